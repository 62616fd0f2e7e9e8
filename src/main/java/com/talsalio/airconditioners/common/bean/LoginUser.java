/*
 * A plain mutable holder for one user's fields, exposed as getter and setter pairs with no logic
 * between them. Setters overwrite unconditionally and never check ranges, nulls or formats, so
 * every int accepts any value and every String may be null or empty. Fields never set keep Java
 * defaults: 0 for the int fields, 0.0 for Balance and null for the Strings. Nothing in the class
 * ties fields to each other, so callers must keep related values consistent themselves.
 */
package com.talsalio.airconditioners.common.bean;

public class LoginUser {

    /**
     * Because this is an int, an unset value reads back as 0 and cannot be told apart from an
     * explicit 0; the same holds for IntroductionUserID.
     */
    private int UserID;
    private String MobilePhone;
    private String AccountName;
    private String UserName;
    /**
     * Stored and returned exactly as given, with no transformation applied in this class.
     */
    private String Pwd;
    private String HeadImg;
    /**
     * Sex, UserType and UserState are plain ints with no range check, so any int is kept as is.
     */
    private int Sex;
    private int UserAge;
    private String OpenID;
    private int UserType;
    private int UserState;
    private String InvitationCode;
    private int IntroductionUserID;
    private int UserIntegral;
    /**
     * A double, so amounts carry binary floating-point rounding; 0.1 + 0.2 summed by a caller
     * gives 0.30000000000000004.
     */
    private double Balance;
    /**
     * Held as text, so no date parsing or format check happens here.
     */
    private String CreateDateTime;
    /**
     * IDImages and HoldIDImages are single String values, returned exactly as they were set.
     */
    private String IDImages;
    private String HoldIDImages;
    private String UserAddress;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String Pwd) {
        this.Pwd = Pwd;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public int getUserAge() {
        return UserAge;
    }

    public void setUserAge(int UserAge) {
        this.UserAge = UserAge;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String OpenID) {
        this.OpenID = OpenID;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int UserState) {
        this.UserState = UserState;
    }

    public String getInvitationCode() {
        return InvitationCode;
    }

    public void setInvitationCode(String InvitationCode) {
        this.InvitationCode = InvitationCode;
    }

    public int getIntroductionUserID() {
        return IntroductionUserID;
    }

    public void setIntroductionUserID(int IntroductionUserID) {
        this.IntroductionUserID = IntroductionUserID;
    }

    public int getUserIntegral() {
        return UserIntegral;
    }

    public void setUserIntegral(int UserIntegral) {
        this.UserIntegral = UserIntegral;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String CreateDateTime) {
        this.CreateDateTime = CreateDateTime;
    }

    public String getIDImages() {
        return IDImages;
    }

    public void setIDImages(String IDImages) {
        this.IDImages = IDImages;
    }

    public String getHoldIDImages() {
        return HoldIDImages;
    }

    public void setHoldIDImages(String HoldIDImages) {
        this.HoldIDImages = HoldIDImages;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String UserAddress) {
        this.UserAddress = UserAddress;
    }
}
