/*
 * Mutable holder of a member's extra data, carried in MemberExtraInfoBean, with each kind kept as
 * one string behind a plain setter and getter. Setters store whatever they receive, null included,
 * without checks or parsing, so any structure inside a string is left to the caller.
 */
package com.zenrivio.model;

public class MemberExtraInfo {

    /**
     *
     *收货地址，设置，确认订单，
     */
    private String memberExtraInfoID; // 1 :个人信息，2 receiveInfo 3 发票信息， 4 ： 入住身份信息
    private  String receiveInfo; // 收货地址
    private  String invoiceInfo; // 发票信息
    private String checkinpersons; // 入住人信息
    private  String orderContactsInfo; // 订单联系人信息
    private  String idcardInfo ;// 证件信息
    private String nameAndIdcard; // 添加身份证信息



    public void setMemberExtraInfoID(String memberExtraInfoID) {
        this.memberExtraInfoID = memberExtraInfoID;
    }

    public String getMemberExtraInfoID () {
        return  this.memberExtraInfoID;
    }
    public void setReceiveInfo(String receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public String getReceiveInfo() {
        return  this.receiveInfo;
    }



    public void setInvoiceInfo(String  invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public String getInvoiceInfo() {
        return  this.invoiceInfo;
    }


    public void setCheckinpersons(String  checkinpersons) {
        this.checkinpersons = checkinpersons;
    }

    public String getCheckinpersons() {
        return  this.checkinpersons;
    }




    public void setOrderContactsInfo(String orderContactsInfo) {
        this.orderContactsInfo = orderContactsInfo;
    }

    public  String getOrderContactsInfo() {
        return this.orderContactsInfo;
    }


    public void setIdcardInfo(String idcardInfo) {
        this.idcardInfo = idcardInfo;
    }

    public String getIdcardInfo() {
        return this.idcardInfo;
    }


    /**
     * Unlike the other pairs, these accessors are not named after their field: nameAndIdcard is
     * reached only through setIdCardNameAndIdcard and getIdCardNameAndIdcard.
     */
    public void setIdCardNameAndIdcard (String nameAndIdcard){
        this.nameAndIdcard  = nameAndIdcard;
    }

    public String getIdCardNameAndIdcard() {
        return  this.nameAndIdcard;
    }


}
