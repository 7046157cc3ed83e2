package com.zenrivio.model;

/**
 * 主页面路线返回内容
 * <p/>
 */
public class HomeDataBean {

    public String travelRouteCode;   //路线代码
    public String TravelRouteName;   //路线名称
    public String coverImg;      //路线封面图片地址
    /**
     * Type is a string, "0" or "1", so compare it with equals, not as a number.
     */
    public String myRouteType;   //类型"0"表示默认创建，"1"表示收藏的路线
    public String TravelRouteCreatorName;   //创建者名称(根据该名称显示头像，同时后面显示用户的名称)
    public String mobilePhone; //创建者手机号(通过该字段获取用户的资料：头像，username)
    public String authorPhone; //创建者手机号(通过该字段获取用户的资料：头像，username)
    public String sendTime;      //时间,标注这条路线在用户列表，首页列表上的显示情况
    public String sendMemberNo; //数据不为空即表示为分享数据，如果为用户自己创建的路线该字段为空
    public String memberName;   //发送者名称
    public String memberNo;     //发送者编号(如果memberName为空，be会自动取名为：手机尾号）
    public String aouthorPhote; // 创作者图片信息
}
