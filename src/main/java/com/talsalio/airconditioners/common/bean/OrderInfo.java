/*
 * Holds one order's flat input fields with plain getters and setters, with the groups kept as one
 * String in strGroups rather than as objects. Its first eight fields share names and types with
 * top-level OrderDetail fields; nothing here copies values between the two classes.
 */
package com.talsalio.airconditioners.common.bean;

/**
 * Not Serializable, unlike OrderDetail, so it cannot be written with Java serialization.
 */
public class OrderInfo {

    private String MobilePhone;
    private String ContactUserName;
    private String AddressID;
    private String AddressDetail;
    /**
     * TotalPrice is whatever the caller sets; this class does not derive it from the groups in
     * strGroups.
     */
    private double TotalPrice;
    private String RequireArrivalTime;
    private String Longitude;
    private String Latitude;
    /**
     * strGroups is one String that this class neither builds nor parses; it is null until set.
     */
    private String strGroups;

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getContactUserName() {
        return ContactUserName;
    }

    public void setContactUserName(String ContactUserName) {
        this.ContactUserName = ContactUserName;
    }

    public String getAddressID() {
        return AddressID;
    }

    public void setAddressID(String AddressID) {
        this.AddressID = AddressID;
    }

    public String getAddressDetail() {
        return AddressDetail;
    }

    public void setAddressDetail(String AddressDetail) {
        this.AddressDetail = AddressDetail;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getRequireArrivalTime() {
        return RequireArrivalTime;
    }

    public void setRequireArrivalTime(String RequireArrivalTime) {
        this.RequireArrivalTime = RequireArrivalTime;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getStrGroups() {
        return strGroups;
    }

    public void setStrGroups(String strGroups) {
        this.strGroups = strGroups;
    }
}
