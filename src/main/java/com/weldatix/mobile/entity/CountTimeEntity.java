/*
 * Holds a begin and an end date as unparsed strings; nothing checks that the begin comes before
 * the end.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class.
 */
public class CountTimeEntity implements Serializable {
    private String BeginDate;
    private String EndDate;
    public String getBeginDate() {
        return BeginDate;
    }
    public String getEndDate() {
        return EndDate;
    }
    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }
    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
    
    
}
