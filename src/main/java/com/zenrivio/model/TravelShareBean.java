/*
 * Route fields used for sharing: code, name, description, cover path and file, share URL and type.
 */
package com.zenrivio.model;

/**
 * 分享实体
 * <p/>
 */
public class TravelShareBean {

    public String TravelRouteCode;
    public String TravelRouteName;
    public String TravelRouteDesc;
    public String TravelRouteCoverPath;
    public String TravelRouteCoverFile;
    public String ShareUrl;
    public String ShareType;
}
