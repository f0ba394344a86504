/*
 * Holds one currency exchange rate record: an account, foreign and standard currency codes and
 * names, a numeric rate, an id, a status, and who created and last updated it and when. Each field
 * is assigned and returned directly, with no conversion between the currency fields and the rate.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * any change to its members can break reading older serialized data.
 */
public class ExchangeRatesEntity implements Serializable {
    private String AccountId;
    private String CreateTime;
    private String CreateUser;
    private String CurrencyCode_Foreign;
    private String CurrencyCode_Standard;
    private String CurrencyName_Foreign;
    private String CurrencyName_Standard;
    /**
     * Stored as a double, so rates pick up binary rounding, e.g. 0.1 is not exact; compare with a
     * tolerance rather than with ==.
     */
    private double Rate;
    private int RateId;
    private int Status;
    /**
     * Create and update times are plain strings; nothing parses them or checks that the update
     * does not come before the creation.
     */
    private String UpdateTime;
    private String UpdateUser;
    public String getAccountId() {
        return AccountId;
    }
    public String getCreateTime() {
        return CreateTime;
    }
    public String getCreateUser() {
        return CreateUser;
    }
    public String getCurrencyCode_Foreign() {
        return CurrencyCode_Foreign;
    }
    public String getCurrencyCode_Standard() {
        return CurrencyCode_Standard;
    }
    public String getCurrencyName_Foreign() {
        return CurrencyName_Foreign;
    }
    public String getCurrencyName_Standard() {
        return CurrencyName_Standard;
    }
    public double getRate() {
        return Rate;
    }
    public int getRateId() {
        return RateId;
    }
    public int getStatus() {
        return Status;
    }
    public String getUpdateTime() {
        return UpdateTime;
    }
    public String getUpdateUser() {
        return UpdateUser;
    }
    public void setAccountId(String accountId) {
        AccountId = accountId;
    }
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }
    public void setCurrencyCode_Foreign(String currencyCode_Foreign) {
        CurrencyCode_Foreign = currencyCode_Foreign;
    }
    public void setCurrencyCode_Standard(String currencyCode_Standard) {
        CurrencyCode_Standard = currencyCode_Standard;
    }
    public void setCurrencyName_Foreign(String currencyName_Foreign) {
        CurrencyName_Foreign = currencyName_Foreign;
    }
    public void setCurrencyName_Standard(String currencyName_Standard) {
        CurrencyName_Standard = currencyName_Standard;
    }
    public void setRate(double rate) {
        Rate = rate;
    }
    public void setRateId(int rateId) {
        RateId = rateId;
    }
    public void setStatus(int status) {
        Status = status;
    }
    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
    public void setUpdateUser(String updateUser) {
        UpdateUser = updateUser;
    }
    
    
}
