/*
 * Plain holder for one installation accessory: id, name, unit and model as listed, plus Number,
 * the quantity selected.
 */
package com.talsalio.airconditioners.common.bean;

/**
 * 安装配件（GetProductList 返回的列表项）；Number 为选择的数量。
 */
public class Product {

    private int ProductID;
    private String ProductName;
    private String ProductUnit;
    private String ProductModel;
    /**
     * An int, so a freshly created product reads as 0 selected until set.
     */
    private int Number;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String ProductUnit) {
        this.ProductUnit = ProductUnit;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public void setProductModel(String ProductModel) {
        this.ProductModel = ProductModel;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }
}
