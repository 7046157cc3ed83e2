/*
 * One activity within a route, held in TravelRouteInfoBean.lstActivitys and linked back by
 * TravelRouteCode. Its map points come as the pois list; every other field, day and time range
 * included, is plain text.
 */
package com.zenrivio.model;

import java.util.List;

/**
 * 路线活动实体
 * <p/>
 */
public class RouteActivityBean {

    public String TravelRouteCode;
    public String TravelActivityDestName;
    public String TravelActivityCoverPath;
    public String TravelActivityDesc;
    public String TravelActivityTimeArea;
    public String travelActivityCode;
    public String TravelActivityDay;
    public String TravelActivityDestCode;
    public String TravelActivityName;
    public String ActivityInfoUrl;
    public String TravelActivityTypeCode;
    public List<POIBean> pois;
    public String KindlyTip;
    public String activityDetail;
}
