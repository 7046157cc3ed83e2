package com.zenrivio.model;

/**
 * 导航步行类型实体
 * <p/>
 */
public class NavigationGDWalkingDefineBean {

    public String     roadName;          //道路名称
    public String     roadInstruction;   //步行指示说明
    public String     roadOrientation;   //道路方向
    /**
     * Both are whole longs, so fractions of a second or metre are not kept.
     */
    public long roadDuration;      //路段花费时间（单位：秒）
    public long roadDistance;      //路段距离（单位：米）
}
