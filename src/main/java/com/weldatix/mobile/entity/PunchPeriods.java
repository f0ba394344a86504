/*
 * Models one schedule period: the planned clock-in and clock-out times as strings, the actual
 * punch-in and punch-out records, and the working hours. Both punch records are PunchPeriodsInOut
 * objects, which work out their own displayed label and time.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class PunchPeriods implements Serializable {
    private static final long serialVersionUID = -504287827368010071L;
    private String ClockIn;
    private String ClockOut;
    private PunchPeriodsInOut PunchIn;
    private PunchPeriodsInOut PunchOut;
    /**
     * Stored as a whole int, so fractional hours cannot be held here.
     */
    private int WorkingHours;

    public String getClockIn() {
        return ClockIn;
    }

    public String getClockOut() {
        return ClockOut;
    }

    public PunchPeriodsInOut getPunchIn() {
        return PunchIn;
    }

    public PunchPeriodsInOut getPunchOut() {
        return PunchOut;
    }

    public int getWorkingHours() {
        return WorkingHours;
    }

    public void setClockIn(String clockIn) {
        ClockIn = clockIn;
    }

    public void setClockOut(String clockOut) {
        ClockOut = clockOut;
    }

    public void setPunchIn(PunchPeriodsInOut punchIn) {
        PunchIn = punchIn;
    }

    public void setPunchOut(PunchPeriodsInOut punchOut) {
        PunchOut = punchOut;
    }

    public void setWorkingHours(int workingHours) {
        WorkingHours = workingHours;
    }

}
