/*
 * Base data of a single route, held as TravelRouteInfoBean.routeBaseInfo. Creation and update
 * times arrive as strings, and routePreInfo carries ordered text entries for the route. The Main
 * destination pair is kept separately from TravelRouteDestName and TravelRouteDestCode.
 */
package com.zenrivio.model;

import java.util.List;

/**
 * 路线基本信息实体
 * <p/>
 */
public class RouteBaseInfoBean {

    public String TravelRouteCode;
    public String TravelRouteName;
    public String TravelRouteDestName;
    public String TravelRouteCreateTime;
    public String TravelRouteDesc;
    public String TravelRouteCoverPath;
    public String TravelRouteCreatorName;
    public String TravelRouteCreatorNo;
    public String TravelRouteDestCode;
    public String TravelRouteCoverFile;
    public String ShareUrl;
    public String TravelRouteUpdateTime;
    public List<RoutePreInfoBean> routePreInfo;
    public String TravelRouteMainDestName;    // 路线目的地名称
    public String TravelRouteMainDestCode;    // 路线目的地代码
}
