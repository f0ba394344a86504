/*
 * Callback delivering a chosen date-time with a destination name and type.
 */
package com.weldatix.mobile.util;

import java.util.Date;

public interface OnDateTimeSetListener {
    /**
     * @param date 选择后的日期时间
     */
    void onDateTimeSet(Date date, String destinationView, int type);
}
