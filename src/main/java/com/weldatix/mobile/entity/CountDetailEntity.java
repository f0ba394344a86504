/*
 * Carries one count record as plain fields, each set and read through a matching accessor with no
 * checks or conversion.
 */
package com.weldatix.mobile.entity;

public class CountDetailEntity {
    /**
     * Boxed Double, so it stays null until set, and auto-unboxing a null result into a double
     * throws.
     */
    private Double Count;
    private String Folio;
    private String HappendTime;
    /**
     * Kept apart from HappendTime; neither setter updates the other.
     */
    private String HappendTimeStr;
    private String SourceType;
    public Double getCount() {
        return Count;
    }
    public String getFolio() {
        return Folio;
    }
    public String getHappendTime() {
        return HappendTime;
    }
    public String getHappendTimeStr() {
        return HappendTimeStr;
    }
    public String getSourceType() {
        return SourceType;
    }
    public void setCount(Double count) {
        Count = count;
    }
    public void setFolio(String folio) {
        Folio = folio;
    }
    public void setHappendTime(String happendTime) {
        HappendTime = happendTime;
    }
    public void setHappendTimeStr(String happendTimeStr) {
        HappendTimeStr = happendTimeStr;
    }
    public void setSourceType(String sourceType) {
        SourceType = sourceType;
    }

    
}
