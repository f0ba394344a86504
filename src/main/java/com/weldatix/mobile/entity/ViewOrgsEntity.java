/*
 * Pairs an int Item1 with a list of strings Item2 in a Serializable bean. getItem2 returns the
 * stored list itself.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ViewOrgsEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    private int Item1;
    private List<String> Item2;
    public int getItem1() {
        return Item1;
    }
    public List<String> getItem2() {
        return Item2;
    }
    public void setItem1(int item1) {
        Item1 = item1;
    }
    public void setItem2(List<String> item2) {
        Item2 = item2;
    }

}
