/*
 * Full route response: the route's base information, its activity list and a status code.
 */
package com.zenrivio.model;

import java.util.List;

/**
 * 路线信息实体
 * <p/>
 */
public class TravelRouteInfoBean {

    public List<RouteActivityBean> lstActivitys;
    public RouteBaseInfoBean routeBaseInfo;
    public String statusCode;
}
