/*
 * Response wrapping a status code, a message and one MemberExtraInfo.
 */
package com.zenrivio.model;

/**
 * 获得会员额外信息
 * <p/>
 */
public class MemberExtraInfoBean {

    public String statusCode;
    public String msg;
    public MemberExtraInfo memberExtraInfo;
}
