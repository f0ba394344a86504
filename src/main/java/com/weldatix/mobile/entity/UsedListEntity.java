/*
 * Holds one named usage total with detail and time breakdown lists and a system flag. It has plain
 * accessors and no logic.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class UsedListEntity {
    /**
     * Count is a boxed Double, so it starts as null. Unboxing it before it is set throws
     * NullPointerException.
     */
    private Double Count;
    private List<CountDetailEntity> CountDetail;
    private List<CountTimeEntity> CountTime;
    private String ItemName;
    /**
     * The boolean accessors for IsSys are named isSys and setSys.
     */
    private boolean IsSys;
    public Double getCount() {
        return Count;
    }
    public List<CountDetailEntity> getCountDetail() {
        return CountDetail;
    }
    public List<CountTimeEntity> getCountTime() {
        return CountTime;
    }
    public String getItemName() {
        return ItemName;
    }
    public boolean isSys() {
        return IsSys;
    }
    public void setCount(Double count) {
        Count = count;
    }
    public void setCountDetail(List<CountDetailEntity> countDetail) {
        CountDetail = countDetail;
    }
    public void setCountTime(List<CountTimeEntity> countTime) {
        CountTime = countTime;
    }
    public void setItemName(String itemName) {
        ItemName = itemName;
    }
    public void setSys(boolean sys) {
        IsSys = sys;
    }
    
}
