/*
 * Bundles an int Item1, a WFAppInitDataVacation Item2 and an org.json JSONObject in a mutable
 * holder. Nothing here keeps the JSONObject consistent with Item2.
 */
package com.weldatix.mobile.entity;

import org.json.JSONObject;

public class WFAppInitData {
    private int Item1;
    private WFAppInitDataVacation Item2;
    private JSONObject jsonString;

    public int getItem1() {
        return Item1;
    }

    public WFAppInitDataVacation getItem2() {
        return Item2;
    }

    public JSONObject getJsonString() {
        return jsonString;
    }

    public void setItem1(int item1) {
        Item1 = item1;
    }

    public void setItem2(WFAppInitDataVacation vacation) {
        Item2 = vacation;
    }

    public void setJsonString(JSONObject jsonString) {
        this.jsonString = jsonString;
    }
}
