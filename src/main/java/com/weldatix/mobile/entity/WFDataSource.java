/*
 * Bundles two strings, Item1 and Item2, with a list of WFDataSourceValue entries, all read and
 * written through plain accessors with no checks.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFDataSource {

    private String Item1;
    private String Item2;
    private List<WFDataSourceValue> Item3;


    public String getItem1() {
        return Item1;
    }


    public String getItem2() {
        return Item2;
    }


    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<WFDataSourceValue> getItem3() {
        return Item3;
    }


    public void setItem1(String item1) {
        Item1 = item1;
    }


    public void setItem2(String item2) {
        Item2 = item2;
    }


    public void setItem3(List<WFDataSourceValue> item3) {
        Item3 = item3;
    }


}
