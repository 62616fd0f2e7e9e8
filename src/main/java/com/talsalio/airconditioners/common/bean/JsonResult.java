/*
 * A holder for three String values, Result, ResultDesc and Data, filled either all at once through
 * the three-argument constructor or piecewise through setters after the empty constructor. Data is
 * a String, so any structured payload must already be text.
 */
package com.talsalio.airconditioners.common.bean;

public class JsonResult {
    private String Result;
    private String ResultDesc;
    private String Data;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public JsonResult(String result, String resultDesc, String data) {
        Result = result;
        ResultDesc = resultDesc;
        Data = data;

    }

    /**
     * Leaves all three fields null until setters run.
     */
    public JsonResult() {
    }

    @Override
    public String toString() {
        // Result is printed unquoted and the other two in single quotes; Result "1", ResultDesc
        // "ok" and a null Data print as JsonResult{, Result=1, ResultDesc='ok', Data='null'}.
        return "JsonResult{" +
                ", Result=" + Result +
                ", ResultDesc='" + ResultDesc + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
