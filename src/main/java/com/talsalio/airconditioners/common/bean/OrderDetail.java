/*
 * Holds one order as a tree of plain beans: the top-level order fields, one DriverOrderInfoBean,
 * and three lists of LstOrderGroupBean, LstWorkOrderInfoBean and LstOrderPartsBean. Each group
 * nests one OurdoorDetailBean and a list of LstIndoorDetailBean, and each work order info nests
 * two image lists. Every class only stores and returns what callers set: nothing here computes
 * prices, checks states, validates strings or keeps the many repeated OrderID fields equal, so
 * whoever fills the tree must keep it consistent. Every class in the tree implements Serializable
 * and the nested ones are static, so the whole order can be written and read with Java
 * serialization.
 */
package com.talsalio.airconditioners.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes that ID and makes instances serialized before the change fail to
 * read back with an InvalidClassException.
 */
public class  OrderDetail implements Serializable {

    /**
     * Fields start upper-case while accessors follow bean naming, so introspection of getOrderID
     * yields the property orderID; a library that binds by field name and one that binds by
     * property therefore see different names, and renaming either side can change what binds.
     */
    private int OrderID;
    /**
     * Unset int fields read back as 0, so an order whose UserID was never filled cannot be told
     * apart from one explicitly set to 0.
     */
    private int UserID;
    /**
     * OrderNumber is a String kept apart from the int OrderID; nothing here derives one from the
     * other or checks that they match.
     */
    private String OrderNumber;
    private String MobilePhone;
    private String ContactUserName;
    /**
     * AddressID is a String although the other IDs are ints, so code that needs a number must
     * parse it and handle null or non-numeric text itself.
     */
    private String AddressID;
    private String AddressDetail;
    /**
     * TotalPrice is a double while group and model prices below are ints, and nothing here sums
     * those into it; it holds only what the caller set, and double arithmetic on it is inexact,
     * e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double TotalPrice;
    /**
     * The Require*Time fields, like every date-time field in this tree, are raw Strings; no format
     * is enforced and nothing checks their order relative to one another or to CreateDateTime.
     */
    private String RequireArrivalTime;
    private String RequireSendTime;
    private String RequirePunchTime;
    private String RequireInstallTime;
    /**
     * OrderState and PayState are stored as plain ints with no range check; the values they may
     * take are not defined in this class, and both read 0 until set.
     */
    private int OrderState;
    private String CreateDateTime;
    /**
     * Longitude and Latitude are Strings, so numeric use needs parsing: Double.parseDouble throws
     * NumberFormatException on text such as "abc" and NullPointerException when the field was
     * never set.
     */
    private String Longitude;
    private String Latitude;
    private int PayState;
    /**
     * IsDelete is an int rather than a boolean, so any value is stored as given; nothing here
     * limits it to 0 or 1.
     */
    private int IsDelete;
    /**
     * Unlike its siblings this field starts lower-case, so its field name and its property name
     * from getOutTradeNo are the same, outTradeNo.
     */
    private String outTradeNo;
    private String PayDateTime;
    private String UserName;
    /**
     * Null until setDriverOrderInfo is called; callers reading driver data must check for null
     * first.
     */
    private DriverOrderInfoBean driverOrderInfo;
    /**
     * All three lists start null, not empty; the setter stores the given reference and the getter
     * returns it, so changes made to the list after either call show up in this bean. For
     * serialization to succeed the list object and every element must be serializable (ArrayList
     * is), otherwise writeObject throws NotSerializableException.
     */
    private List<LstOrderGroupBean> lstOrderGroup;
    private List<LstWorkOrderInfoBean> lstWorkOrderInfo;
    private List<LstOrderPartsBean> lstOrderParts;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String OrderNumber) {
        this.OrderNumber = OrderNumber;
    }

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

    public String getRequireSendTime() {
        return RequireSendTime;
    }

    public void setRequireSendTime(String RequireSendTime) {
        this.RequireSendTime = RequireSendTime;
    }

    public String getRequirePunchTime() {
        return RequirePunchTime;
    }

    public void setRequirePunchTime(String RequirePunchTime) {
        this.RequirePunchTime = RequirePunchTime;
    }

    public String getRequireInstallTime() {
        return RequireInstallTime;
    }

    public void setRequireInstallTime(String RequireInstallTime) {
        this.RequireInstallTime = RequireInstallTime;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int OrderState) {
        this.OrderState = OrderState;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String CreateDateTime) {
        this.CreateDateTime = CreateDateTime;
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

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int PayState) {
        this.PayState = PayState;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayDateTime() {
        return PayDateTime;
    }

    public void setPayDateTime(String PayDateTime) {
        this.PayDateTime = PayDateTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public DriverOrderInfoBean getDriverOrderInfo() {
        return driverOrderInfo;
    }

    public void setDriverOrderInfo(DriverOrderInfoBean driverOrderInfo) {
        this.driverOrderInfo = driverOrderInfo;
    }

    /**
     * Returns the stored list itself, which may be null or empty; callers iterating it must handle
     * both, and adding to the returned list changes this order.
     */
    public List<LstOrderGroupBean> getLstOrderGroup() {
        return lstOrderGroup;
    }

    public void setLstOrderGroup(List<LstOrderGroupBean> lstOrderGroup) {
        this.lstOrderGroup = lstOrderGroup;
    }

    public List<LstWorkOrderInfoBean> getLstWorkOrderInfo() {
        return lstWorkOrderInfo;
    }

    public void setLstWorkOrderInfo(List<LstWorkOrderInfoBean> lstWorkOrderInfo) {
        this.lstWorkOrderInfo = lstWorkOrderInfo;
    }

    public List<LstOrderPartsBean> getLstOrderParts() {
        return lstOrderParts;
    }

    /**
     * Replaces the whole list reference; passing null clears it, and the previous list is not
     * merged.
     */
    public void setLstOrderParts(List<LstOrderPartsBean> lstOrderParts) {
        this.lstOrderParts = lstOrderParts;
    }

    /**
     * Static nested, so it holds no reference to an enclosing OrderDetail and can be created and
     * serialized on its own; its OrderID is a separate copy that nothing ties to the outer one.
     */
    public static class DriverOrderInfoBean implements Serializable {

        private int DriverOrderID;
        private int OrderID;
        private int DriverID;
        private String DriverName;
        /**
         * DriverState is stored as given with no range check and reads 0 until set.
         */
        private int DriverState;
        private String CreateDateTime;
        /**
         * ArrivedDateTime stays null until set, so it can be null while CreateDateTime is filled;
         * readers must not assume both are present.
         */
        private String ArrivedDateTime;

        public int getDriverOrderID() {
            return DriverOrderID;
        }

        public void setDriverOrderID(int DriverOrderID) {
            this.DriverOrderID = DriverOrderID;
        }

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public int getDriverID() {
            return DriverID;
        }

        public void setDriverID(int DriverID) {
            this.DriverID = DriverID;
        }

        public int getDriverState() {
            return DriverState;
        }

        public void setDriverState(int DriverState) {
            this.DriverState = DriverState;
        }

        public String getCreateDateTime() {
            return CreateDateTime;
        }

        public void setCreateDateTime(String CreateDateTime) {
            this.CreateDateTime = CreateDateTime;
        }

        public String getArrivedDateTime() {
            return ArrivedDateTime;
        }

        public void setArrivedDateTime(String ArrivedDateTime) {
            this.ArrivedDateTime = ArrivedDateTime;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String DriverName) {
            this.DriverName = DriverName;
        }
    }

    /**
     * One group pairs a single ourdoorDetail with a list of lstIndoorDetail entries plus its own
     * GroupPrice; OrderID and the OrderGroupID values inside the nested details are not checked
     * against this group.
     */
    public static class LstOrderGroupBean implements Serializable {

        private int OrderGroupID;
        private int OrderID;
        /**
         * A single object, not a list, so a group holds at most one OurdoorDetailBean, and it is
         * null until set.
         */
        private OurdoorDetailBean ourdoorDetail;
        /**
         * GroupPrice is an int, so it holds whole amounts only; nothing here derives it from the
         * nested ModelPrice and Number values, e.g. a ModelPrice of 3000 with Number 2 does not
         * make GroupPrice 6000 unless the caller sets it.
         */
        private int GroupPrice;
        private List<LstIndoorDetailBean> lstIndoorDetail;

        public int getOrderGroupID() {
            return OrderGroupID;
        }

        public void setOrderGroupID(int OrderGroupID) {
            this.OrderGroupID = OrderGroupID;
        }

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public OurdoorDetailBean getOurdoorDetail() {
            return ourdoorDetail;
        }

        public void setOurdoorDetail(OurdoorDetailBean ourdoorDetail) {
            this.ourdoorDetail = ourdoorDetail;
        }

        public int getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(int GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public List<LstIndoorDetailBean> getLstIndoorDetail() {
            return lstIndoorDetail;
        }

        public void setLstIndoorDetail(List<LstIndoorDetailBean> lstIndoorDetail) {
            this.lstIndoorDetail = lstIndoorDetail;
        }

        /**
         * Has the same ten fields as LstIndoorDetailBean yet is a separate type, so instances of
         * one cannot be assigned to the other and a field added to one is not added to the other.
         */
        public static class OurdoorDetailBean implements Serializable {

            private int OrderDetailID;
            private int OrderID;
            private int OrderGroupID;
            private int BrandID;
            private int ModelID;
            private int BrandType;
            /**
             * Number and ModelPrice are independent ints; no method multiplies them, so any line
             * total must be computed by the caller, and a large product can overflow int.
             */
            private int Number;
            private int ModelPrice;
            private String BrandName;
            private String ModelName;

            public int getOrderDetailID() {
                return OrderDetailID;
            }

            public void setOrderDetailID(int OrderDetailID) {
                this.OrderDetailID = OrderDetailID;
            }

            public int getOrderID() {
                return OrderID;
            }

            public void setOrderID(int OrderID) {
                this.OrderID = OrderID;
            }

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

            public int getModelPrice() {
                return ModelPrice;
            }

            /**
             * The parameter differs from the field only in first-letter case, which Java treats as
             * distinct names, so this assignment writes the field.
             */
            public void setModelPrice(int modelPrice) {
                this.ModelPrice = modelPrice;
            }

            public String getBrandName() {
                return BrandName;
            }

            public void setBrandName(String BrandName) {
                this.BrandName = BrandName;
            }

            public String getModelName() {
                return ModelName;
            }

            public void setModelName(String ModelName) {
                this.ModelName = ModelName;
            }
        }

        /**
         * Each entry repeats OrderID and OrderGroupID from its parent group; they are set
         * separately and can disagree with the enclosing objects if filled carelessly.
         */
        public static class LstIndoorDetailBean implements Serializable {

            private int OrderDetailID;
            private int OrderID;
            private int OrderGroupID;
            private int BrandID;
            private int ModelID;
            private int BrandType;
            private int Number;
            private int ModelPrice;
            private String BrandName;
            private String ModelName;

            public int getOrderDetailID() {
                return OrderDetailID;
            }

            public void setOrderDetailID(int OrderDetailID) {
                this.OrderDetailID = OrderDetailID;
            }

            public int getOrderID() {
                return OrderID;
            }

            public void setOrderID(int OrderID) {
                this.OrderID = OrderID;
            }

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

            public int getModelPrice() {
                return ModelPrice;
            }

            public void setModelPrice(int modelPrice) {
                this.ModelPrice = modelPrice;
            }

            public String getBrandName() {
                return BrandName;
            }

            public void setBrandName(String BrandName) {
                this.BrandName = BrandName;
            }

            public String getModelName() {
                return ModelName;
            }

            public void setModelName(String ModelName) {
                this.ModelName = ModelName;
            }
        }
    }

    /**
     * One work order info carries a worker's ids and state, four date-time strings and two image
     * lists; State, SureFinished and the date-time fields are stored independently, so nothing
     * keeps, for instance, SureFinished and SureFinishedDateTime in step.
     */
    public static class LstWorkOrderInfoBean implements Serializable {

        private int WorkerOrderID;
        private int OrderID;
        private int WorkerID;
        /**
         * State and SureFinished are plain ints read as 0 until set; no values are defined or
         * checked here.
         */
        private int State;
        private int SureFinished;
        /**
         * Grab, arrival, finish and sure-finished times are separate Strings that may each be
         * null; nothing checks they are in time order.
         */
        private String GrabDateTime;
        private String ArrivalDateTime;
        private String FinishDateTime;
        private String SureFinishedDateTime;
        private String WorkerName;
        /**
         * WorkerUserType is an int stored as given, separate from WorkerID, with no check on its
         * values.
         */
        private int WorkerUserType;
        /**
         * Both image lists start null and are stored by reference, as with the top-level lists.
         */
        private List<LstWorkingImgsBean> lstWorkingImgs;
        private List<LstSureImgsBean> lstSureImgs;

        public int getWorkerOrderID() {
            return WorkerOrderID;
        }

        public void setWorkerOrderID(int WorkerOrderID) {
            this.WorkerOrderID = WorkerOrderID;
        }

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public int getWorkerID() {
            return WorkerID;
        }

        public void setWorkerID(int WorkerID) {
            this.WorkerID = WorkerID;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getSureFinished() {
            return SureFinished;
        }

        public void setSureFinished(int SureFinished) {
            this.SureFinished = SureFinished;
        }

        public String getGrabDateTime() {
            return GrabDateTime;
        }

        public void setGrabDateTime(String GrabDateTime) {
            this.GrabDateTime = GrabDateTime;
        }

        public String getArrivalDateTime() {
            return ArrivalDateTime;
        }

        public void setArrivalDateTime(String ArrivalDateTime) {
            this.ArrivalDateTime = ArrivalDateTime;
        }

        public String getFinishDateTime() {
            return FinishDateTime;
        }

        public void setFinishDateTime(String FinishDateTime) {
            this.FinishDateTime = FinishDateTime;
        }

        public String getSureFinishedDateTime() {
            return SureFinishedDateTime;
        }

        public void setSureFinishedDateTime(String SureFinishedDateTime) {
            this.SureFinishedDateTime = SureFinishedDateTime;
        }

        public String getWorkerName() {
            return WorkerName;
        }

        public void setWorkerName(String WorkerName) {
            this.WorkerName = WorkerName;
        }

        public int getWorkerUserType() {
            return WorkerUserType;
        }

        public void setWorkerUserType(int WorkerUserType) {
            this.WorkerUserType = WorkerUserType;
        }

        public List<LstWorkingImgsBean> getLstWorkingImgs() {
            return lstWorkingImgs;
        }

        public void setLstWorkingImgs(List<LstWorkingImgsBean> lstWorkingImgs) {
            this.lstWorkingImgs = lstWorkingImgs;
        }

        public List<LstSureImgsBean> getLstSureImgs() {
            return lstSureImgs;
        }

        public void setLstSureImgs(List<LstSureImgsBean> lstSureImgs) {
            this.lstSureImgs = lstSureImgs;
        }

        /**
         * Has the same five fields as LstSureImgsBean; the two are told apart only by which list
         * holds them, and ImgType is stored separately, so nothing checks that an image's ImgType
         * matches its list.
         */
        public static class LstWorkingImgsBean implements Serializable {

            private int OrderImgID;
            private int WorkerOrderID;
            private int OrderID;
            private int ImgType;
            /**
             * ImgUrl is held as a plain String; it is neither validated nor resolved here.
             */
            private String ImgUrl;

            public int getOrderImgID() {
                return OrderImgID;
            }

            public void setOrderImgID(int OrderImgID) {
                this.OrderImgID = OrderImgID;
            }

            public int getOrderID() {
                return OrderID;
            }

            public void setOrderID(int OrderID) {
                this.OrderID = OrderID;
            }

            public int getWorkerOrderID() {
                return WorkerOrderID;
            }

            public void setWorkerOrderID(int WorkerOrderID) {
                this.WorkerOrderID = WorkerOrderID;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public int getImgType() {
                return ImgType;
            }

            public void setImgType(int ImgType) {
                this.ImgType = ImgType;
            }
        }

        /**
         * Same shape as LstWorkingImgsBean but a distinct type, so the two lists cannot share
         * element objects.
         */
        public static class LstSureImgsBean implements Serializable {

            private int OrderImgID;
            private int WorkerOrderID;
            private int OrderID;
            private int ImgType;
            private String ImgUrl;

            public int getOrderImgID() {
                return OrderImgID;
            }

            public void setOrderImgID(int OrderImgID) {
                this.OrderImgID = OrderImgID;
            }

            public int getOrderID() {
                return OrderID;
            }

            public void setOrderID(int OrderID) {
                this.OrderID = OrderID;
            }

            public int getWorkerOrderID() {
                return WorkerOrderID;
            }

            public void setWorkerOrderID(int WorkerOrderID) {
                this.WorkerOrderID = WorkerOrderID;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public int getImgType() {
                return ImgType;
            }

            public void setImgType(int ImgType) {
                this.ImgType = ImgType;
            }
        }
    }

    /**
     * One part line with product id, name, model, unit and Count; nothing here links ProductID to
     * the name or model text.
     */
    public static class LstOrderPartsBean implements Serializable {

        private int OrderPartsID;
        private int OrderID;
        private int ProductID;
        private String ProductName;
        private String ProductModel;
        private String ProductUnit;
        /**
         * Count is an int with no lower bound, so zero or negative values are stored as given.
         */
        private int Count;

        public int getOrderPartsID() {
            return OrderPartsID;
        }

        public void setOrderPartsID(int OrderPartsID) {
            this.OrderPartsID = OrderPartsID;
        }

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public int getProductID() {
            return ProductID;
        }

        public void setProductID(int ProductID) {
            this.ProductID = ProductID;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getProductModel() {
            return ProductModel;
        }

        public void setProductModel(String ProductModel) {
            this.ProductModel = ProductModel;
        }

        public String getProductUnit() {
            return ProductUnit;
        }

        public void setProductUnit(String ProductUnit) {
            this.ProductUnit = ProductUnit;
        }
    }
}
