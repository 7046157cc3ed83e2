/*
 * Notification response: a status code, message text and the list of notification entries.
 */
package com.zenrivio.model;

import java.util.List;

/**
 * 获取通知信息返回
 * <p/>
 */
public class InfomationNotifyBean {

    public String statusCode;
    public String msg;
    public List<NotifyBean> msgList;
}
