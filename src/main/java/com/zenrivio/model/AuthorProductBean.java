/*
 * Response pairing a status code, an author's profile and that author's routes.
 */
package com.zenrivio.model;

import java.util.List;

/**
 * 作者的产品集合
 * <p/>
 */
public class AuthorProductBean {

    public String statusCode;
    public MemberInfoBean authorInfo; // 作者资料
    public List<HomeDataBean> lstRoute; // 路线信息
}
