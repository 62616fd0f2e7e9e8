/*
 * Describes one group as a brand plus a single OurdoorDetialBean and a list of
 * LstIndoorDetailBean, using only getters and setters with no logic. Unlike the beans in
 * OrderDetail, none of these classes implements Serializable, and the nested types carry display
 * names and, for indoor entries, a double price instead of order and detail IDs. BrandID appears
 * at group level and again in each nested object, and nothing keeps those values equal.
 */
package com.talsalio.airconditioners.common.bean;

import java.util.List;

/**
 * Not Serializable, so Java serialization of this object, or of any object holding it in a
 * serialized field, throws NotSerializableException.
 */
public class OrderGroup {

    private int OrderGroupID;
    private int BrandID;
    private String BrandName;
    private OurdoorDetialBean ourdoorDetial;
    /**
     * Starts null, not empty, and the setter stores the caller's list by reference.
     */
    private List<LstIndoorDetailBean> lstIndoorDetail;

    public int getOrderGroupID() {
        return OrderGroupID;
    }

    public void setOrderGroupID(int OrderGroupID) {
        this.OrderGroupID = OrderGroupID;
    }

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

    public OurdoorDetialBean getOurdoorDetial() {
        return ourdoorDetial;
    }

    public void setOurdoorDetial(OurdoorDetialBean ourdoorDetial) {
        this.ourdoorDetial = ourdoorDetial;
    }

    public List<LstIndoorDetailBean> getLstIndoorDetail() {
        return lstIndoorDetail;
    }

    public void setLstIndoorDetail(List<LstIndoorDetailBean> lstIndoorDetail) {
        this.lstIndoorDetail = lstIndoorDetail;
    }

    /**
     * A different type from OrderDetail.LstOrderGroupBean.OurdoorDetailBean despite the similar
     * role; it has OutdoorName and no price field.
     */
    public static class OurdoorDetialBean {

        private int BrandID;
        private int BrandType;
        private int ModelID;
        private String OutdoorName;
        private int Number;

        public int getBrandID() {
            return BrandID;
        }

        public void setBrandID(int BrandID) {
            this.BrandID = BrandID;
        }

        public int getModelID() {
            return ModelID;
        }

        public void setModelID(int ModelID) {
            this.ModelID = ModelID;
        }

        public int getBrandType() {
            return BrandType;
        }

        public void setBrandType(int BrandType) {
            this.BrandType = BrandType;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int Number) {
            this.Number = Number;
        }

        public String getOutdoorName() {
            return OutdoorName;
        }

        /**
         * Assigns without this because the parameter name differs from the field in case; renaming
         * the parameter to OutdoorName would make this line assign the parameter to itself and
         * leave the field unchanged.
         */
        public void setOutdoorName(String outdoorName) {
            OutdoorName = outdoorName;
        }
    }

    public static class LstIndoorDetailBean {

        private int BrandID;
        private int ModelID;
        private int BrandType;
        private String IndoorName;
        /**
         * IndoorPrice is a double, whereas the ModelPrice fields in OrderDetail are ints, so
         * converting between the two needs explicit rounding.
         */
        private double IndoorPrice;
        private int Number;

        public int getBrandID() {
            return BrandID;
        }

        public void setBrandID(int BrandID) {
            this.BrandID = BrandID;
        }

        public int getModelID() {
            return ModelID;
        }

        public void setModelID(int ModelID) {
            this.ModelID = ModelID;
        }

        public int getBrandType() {
            return BrandType;
        }

        public void setBrandType(int BrandType) {
            this.BrandType = BrandType;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int Number) {
            this.Number = Number;
        }

        public String getIndoorName() {
            return IndoorName;
        }

        /**
         * Same case-only naming as setOutdoorName: the assignment reaches the field only while the
         * parameter name stays lower-case.
         */
        public void setIndoorName(String indoorName) {
            IndoorName = indoorName;
        }

        public double getIndoorPrice() {
            return IndoorPrice;
        }

        public void setIndoorPrice(double indoorPrice) {
            IndoorPrice = indoorPrice;
        }
    }
}
