/*
 * Plain holder for the phone, password, repeated password, real name and SMS code entered when
 * registering or resetting a password. It checks nothing itself, so comparing Pwd with RePwd and
 * validating the phone are up to its users.
 */
package com.talsalio.airconditioners.common.bean;

/**
 * 注册、找回密码时填写的用户信息。
 */
public class UserInfo {

    private String Phone;
    private String Pwd;
    private String RePwd;
    private String RealName;
    private String SmsCode;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String Pwd) {
        this.Pwd = Pwd;
    }

    public String getRePwd() {
        return RePwd;
    }

    public void setRePwd(String RePwd) {
        this.RePwd = RePwd;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getSmsCode() {
        return SmsCode;
    }

    public void setSmsCode(String SmsCode) {
        this.SmsCode = SmsCode;
    }
}
