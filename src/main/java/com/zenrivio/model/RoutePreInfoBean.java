/*
 * One ordered text entry attached to a route through RouteBaseInfoBean.routePreInfo.
 */
package com.zenrivio.model;

/**
 * 路线闲聊实体
 * <p/>
 */
public class RoutePreInfoBean {

    public String TravelRoutePreName;
    public String TravelRoutePreOrder;
    public String TravelRoutePreDesc;
    public String TravelRoutePreDescType;
}
