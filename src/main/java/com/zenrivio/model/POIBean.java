/*
 * One map point listed in RouteActivityBean.pois; lng and lat are kept as strings, not numbers.
 */
package com.zenrivio.model;

/**
 * 路线活动地图地点实体
 * <p/>
 */
public class POIBean {

    public String poiId;
    public String poiName;
    public String poiPic;
    public String poiType;
    public String poiDesc;
    public String lng;
    public String lat;
    public String contractPhone;
    public String address;
    public String cityName;
}
