/*
 * One entry of InfomationNotifyBean.msgList. Every field is a string, so codes such as
 * MessageTargetType, MessageTargetNum and MessageStatus are compared as text like "0" or "1", and
 * MessageTime stays unparsed.
 */
package com.zenrivio.model;

/**
 * 信息通知返回内容
 * <p/>
 */
public class NotifyBean {

    public String SysMessgeID;
    public String MessageTitle;         // 消息标题
    public String MessageContent;       // 消息内容
    public String MessageContentURL;    // 链接地址
    public String MessageTarget;        // 消息指向系统ID
    public String MessageTargetType;    // 消息指向目标类型：0路线，1用户
    public String MessageTargetNum;     // 消息指向目标个数：0不确定，1单一，
    public String MessageTargetName;    // 消息指向目标名称：按类型说明消息指向名称，如路线指向的是路线名，机票指向起飞地与目的地等（目前机票用不到）
    public String MessageTime;          // 消息产生的时间
    public String MessageSource;        // 消息源：如发送者等
    public String MessageStatus;        // 消息状态：0未读，1已读（目前用不到）
    public String MapJson;              // 地图Json地址
}
