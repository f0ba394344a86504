/*
 * Pairs a String Item1 with a list of strings Item2 in a Serializable bean. Item1 is a String
 * here, not an int as in ViewOrgsEntity.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ViewUsersEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Item1;
    private List<String> Item2;
    public String getItem1() {
        return Item1;
    }
    public List<String> getItem2() {
        return Item2;
    }
    public void setItem1(String item1) {
        Item1 = item1;
    }
    public void setItem2(List<String> item2) {
        Item2 = item2;
    }
}
