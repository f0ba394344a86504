/*
 * Holds one extension item's account id, category, ext type and string value, each assigned and
 * returned directly.
 */
package com.weldatix.mobile.entity;

public class ExtItemEntity {
    private String AccountId;
    private String Category;
    private String ExtType;
    /**
     * Kept as a String whatever the data type; any conversion is left to callers.
     */
    private String ExtValue;

    public String getAccountId() {
        return AccountId;
    }

    public String getCategory() {
        return Category;
    }

    public String getExtType() {
        return ExtType;
    }

    public String getExtValue() {
        return ExtValue;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setExtType(String extType) {
        ExtType = extType;
    }

    public void setExtValue(String extValue) {
        ExtValue = extValue;
    }

}
