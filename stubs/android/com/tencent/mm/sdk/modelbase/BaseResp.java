/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which no registry
 * serves. A small replacement written from the app's callers: the result handed to
 * IWXAPIEventHandler.onResp. It travels to the app's WXPayEntryActivity as two intent extras.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** intent extra (int) carrying errCode to WXPayEntryActivity */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    /** intent extra (String) carrying errStr to WXPayEntryActivity */
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
