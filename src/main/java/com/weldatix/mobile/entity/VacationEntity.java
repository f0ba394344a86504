/*
 * Holds one vacation record as a Serializable bean. It carries begin and end times as strings, an
 * hour span and direction, a vacation type, and the id, folio and URL of a linked process
 * instance. Nothing here derives HourSpan from the two times, so the two can disagree.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class VacationEntity implements Serializable {
    /**
     * A fixed, non-default serial version. Changing it stops previously serialized instances from
     * loading.
     */
    private static final long serialVersionUID = -46498398957548547L;

    private String BeginTime;
    private String EndTime;
    private int HourDirection;
    /**
     * HourSpan is a double, so it can hold fractional hours such as 1.5. HourDirection is a
     * separate int code, and neither value is checked here.
     */
    private double HourSpan;
    private String Label;
    private String ProcFolio;
    /**
     * ProcInstId is a long, unlike the string ids in this class, and it reads 0 when unset.
     */
    private long ProcInstId;
    private String ProcUrl;
    private String VacationId;
    private int VacationType;

    public String getBeginTime() {
        return BeginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public int getHourDirection() {
        return HourDirection;
    }

    public double getHourSpan() {
        return HourSpan;
    }

    public String getLabel() {
        return Label;
    }

    public String getProcFolio() {
        return ProcFolio;
    }

    public long getProcInstId() {
        return ProcInstId;
    }

    public String getProcUrl() {
        return ProcUrl;
    }

    public String getVacationId() {
        return VacationId;
    }

    public int getVacationType() {
        return VacationType;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setHourDirection(int hourDirection) {
        HourDirection = hourDirection;
    }

    public void setHourSpan(double hourSpan) {
        HourSpan = hourSpan;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public void setProcFolio(String procFolio) {
        ProcFolio = procFolio;
    }

    public void setProcInstId(long procInstId) {
        ProcInstId = procInstId;
    }

    public void setProcUrl(String procUrl) {
        ProcUrl = procUrl;
    }

    public void setVacationId(String vacationId) {
        VacationId = vacationId;
    }

    public void setVacationType(int vacationType) {
        VacationType = vacationType;
    }

}
