/*
 * Carries monthly budget and spending totals as display-ready strings, for example "2,312" with a
 * grouping comma, plus a flag marking a negative value.
 */
package com.weldatix.mobile.entity;

public class RecordsEntity {
    /**
     * Budget_Month": "0",
     * "IsRed": true,
     * "TotalAmount_Month": "2,312",
     * "TotalAmount_OnGoing": "0"
     */
    private String Budget_Month;
    // 负数
    private boolean IsRed;
    private String TotalAmount_Month;
    private String TotalAmount_OnGoing;

    public String getBudget_Month() {
        return Budget_Month;
    }

    public String getTotalAmount_Month() {
        return TotalAmount_Month;
    }

    public String getTotalAmount_OnGoing() {
        return TotalAmount_OnGoing;
    }

    /**
     * The getter is named isRed and the setter setIsRed; both work on the same IsRed field.
     */
    public boolean isRed() {
        return IsRed;
    }

    public void setBudget_Month(String budget_Month) {
        Budget_Month = budget_Month;
    }

    public void setIsRed(boolean isRed) {
        IsRed = isRed;
    }

    public void setTotalAmount_Month(String totalAmount_Month) {
        TotalAmount_Month = totalAmount_Month;
    }

    public void setTotalAmount_OnGoing(String totalAmount_OnGoing) {
        TotalAmount_OnGoing = totalAmount_OnGoing;
    }


}
