/*
 * A plain mutable holder for one brand's fields, with no logic of its own: each getter returns
 * exactly what its matching setter last stored, and fields never set keep Java defaults (0 for
 * ints, 0.0 for the price, null for Strings and the list). No setter checks ranges, nulls or
 * formats, so any validation must happen before values are stored. The setters take their values
 * in any order, and there are no constructors beyond the default one.
 */
package com.talsalio.airconditioners.common.bean;

import java.util.List;

public class Brand {

    private int BrandID;
    private String BrandName;
    private int BrandType;
    private String BrandDesc;
    private int State;
    /**
     * Kept as a String, so no date parsing or format check happens here; whatever text the caller
     * supplies is returned unchanged.
     */
    private String CreateDateTime;
    private int ParentID;
    private int Sort;
    /**
     * A double, so prices carry binary floating-point rounding; for example, 0.1 + 0.2 summed by a
     * caller gives 0.30000000000000004.
     */
    private double BrandPrice;
    private String BrandImg;
    private String BrandInnerImg;
    private String BrandBannerImg;
    private String ParentName;
    /**
     * Typed List<?>, so any list is accepted and readers get elements only as Object and must cast
     * them themselves.
     */
    private List<?> ChildList;

    public int getBrandID() {
        return BrandID;
    }

    public void setBrandID(int BrandID) {
        this.BrandID = BrandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public int getBrandType() {
        return BrandType;
    }

    public void setBrandType(int BrandType) {
        this.BrandType = BrandType;
    }

    public String getBrandDesc() {
        return BrandDesc;
    }

    public void setBrandDesc(String BrandDesc) {
        this.BrandDesc = BrandDesc;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String CreateDateTime) {
        this.CreateDateTime = CreateDateTime;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int ParentID) {
        this.ParentID = ParentID;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public double getBrandPrice() {
        return BrandPrice;
    }

    public void setBrandPrice(double BrandPrice) {
        this.BrandPrice = BrandPrice;
    }

    public String getBrandImg() {
        return BrandImg;
    }

    public void setBrandImg(String BrandImg) {
        this.BrandImg = BrandImg;
    }

    public String getBrandInnerImg() {
        return BrandInnerImg;
    }

    public void setBrandInnerImg(String BrandInnerImg) {
        this.BrandInnerImg = BrandInnerImg;
    }

    public String getBrandBannerImg() {
        return BrandBannerImg;
    }

    public void setBrandBannerImg(String BrandBannerImg) {
        this.BrandBannerImg = BrandBannerImg;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String ParentName) {
        this.ParentName = ParentName;
    }

    public List<?> getChildList() {
        return ChildList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getChildList.
     */
    public void setChildList(List<?> ChildList) {
        this.ChildList = ChildList;
    }

    /**
     * Declared after the other accessors but behaves like every other field here, defaulting to 0
     * until setCount runs.
     */
    private int Count;

    public int getCount() {
        return Count;
    }

    /**
     * The parameter is lowercase while the field is capitalised, so the bare assignment needs no
     * this qualifier.
     */
    public void setCount(int count) {
        Count = count;
    }
}
