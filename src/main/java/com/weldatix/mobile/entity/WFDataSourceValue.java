/*
 * Holds one entry of a WFDataSource list: a display text, a value, an ID with ParentID, a sort
 * index, and optional nested entity objects. An entry is built either empty and then filled by
 * setters, or with the two-argument constructor when only text and value are needed.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes every nested entity it references. Each of those
 * entity types must therefore be Serializable, or writing throws NotSerializableException.
 */
public class WFDataSourceValue implements Serializable {

    private AssetsSearchUserEntity assetsSearchUserEntity;
    private AssetsTypeEntity       assetsTypeEntity;
    private ExchangeRatesEntity    hblx;
    private StandardCurrencyEntity hblx_new;
    private CentersEntity          hszx;

    /**
     * ID and ParentID are stored as given; nothing here checks that a ParentID matches another
     * entry's ID.
     */
    private String        ID;
    private String        ParentID;
    private int           SortIndex;
    private ItemsEntity   szx;
    private String        Text;
    private String        Value;


    /**
     * Leaves every reference field null and SortIndex at 0 until the setters run.
     */
    public WFDataSourceValue() {}


    /**
     * @param text
     * @param value
     */
    public WFDataSourceValue(String text, String value) {
        this.Text = text;
        this.Value = value;
    }


    public AssetsSearchUserEntity getAssetsSearchUserEntity() {
        return assetsSearchUserEntity;
    }


    public AssetsTypeEntity getAssetsTypeEntity() {
        return assetsTypeEntity;
    }


    public ExchangeRatesEntity getHblx() {
        return hblx;
    }


    public StandardCurrencyEntity getHblx_new() {
        return hblx_new;
    }


    public CentersEntity getHszx() {
        return hszx;
    }


    public String getID() {
        return ID;
    }


    public String getParentID() {
        return ParentID;
    }


    public int getSortIndex() {
        return SortIndex;
    }


    public ItemsEntity getSzx() {
        return szx;
    }


    public String getText() {
        return Text;
    }


    public String getValue() {
        return Value;
    }


    public void setAssetsSearchUserEntity(AssetsSearchUserEntity assetsSearchUserEntity) {
        this.assetsSearchUserEntity = assetsSearchUserEntity;
    }


    public void setAssetsTypeEntity(AssetsTypeEntity assetsTypeEntity) {
        this.assetsTypeEntity = assetsTypeEntity;
    }


    public void setHblx(ExchangeRatesEntity hblx) {
        this.hblx = hblx;
    }


    public void setHblx_new(StandardCurrencyEntity hblx_new) {
        this.hblx_new = hblx_new;
    }


    public void setHszx(CentersEntity hszx) {
        this.hszx = hszx;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public void setParentID(String parentID) {
        ParentID = parentID;
    }


    public void setSortIndex(int sortIndex) {
        SortIndex = sortIndex;
    }


    public void setSzx(ItemsEntity szx) {
        this.szx = szx;
    }


    public void setText(String text) {
        Text = text;
    }


    public void setValue(String value) {
        Value = value;
    }

}
