/*
 * Holds two strings, app_finacial and app_vacation, set and returned as given with no parsing or
 * checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the ID is computed from the class.
 */
public class ExpireappEntity implements Serializable {
    private String app_finacial;
    private String app_vacation;

    public String getApp_finacial() {
        return app_finacial;
    }

    public String getApp_vacation() {
        return app_vacation;
    }

    public void setApp_finacial(String app_finacial) {
        this.app_finacial = app_finacial;
    }

    public void setApp_vacation(String app_vacation) {
        this.app_vacation = app_vacation;
    }


}
