package com.zenrivio.model;

import java.io.Serializable;

/**
 * 用户信息实体
 * <p/>
 */
public class MemberInfoBean implements Serializable {

    private static final long serialVersionUID = -1579323666221583744L;

    /**
     * memberNo starts as an empty string, not null, unlike the other fields, which start null.
     */
    public String memberNo = "";       // 用户ID
    public String memberName;       // 用户名
    public String mobilePhone;      // 手机号
    public String memberPhoto;      // 用户头像地址
    public String memberSign;      // 用户签名
    public String memberEmail ; //用户 email
    public String accessToken; // 用户的access token
}
