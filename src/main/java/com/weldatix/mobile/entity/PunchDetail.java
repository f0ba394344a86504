/*
 * Holds one attendance punch record: where and when it was made, its coordinates and IP address,
 * attached photos, the client type and a numeric status label. It implements Serializable, so the
 * photo list and its ReportAttchEntity elements are written out with each instance. getDes derives
 * its text from StatusLabel, so the label should be set before the description is read.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class PunchDetail implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized under the old id unreadable.
     */
    private static final long serialVersionUID = 2478026210036926554L;
    // 外勤
    private boolean Fieldwork;
    // 签到地点
    private String LAddress;
    // 异常地点(差多远)
    private String ErrorAddress;
    // 打卡时间
    private String PunchTime;
    // 打卡标签
    private double StatusLabel;
    // 图片
    private List<ReportAttchEntity> Photos;
    // ip
    private String IPAddress;
    /**
     * Coordinates are kept as strings, and no numeric checks are made on them here.
     */
    private String Lat;
    private String Lng;
    private int ClientType;
    // 打卡描述
    private String des;
    private String Remark;

    public int getClientType() {
        return ClientType;
    }

    /**
     * Maps StatusLabel to a fixed label and stores it in des before returning it: 0 gives 缺卡, 1
     * 正常, 2 补卡, 3 迟到, 4 早退, 5 位置异常, 6 IP异常. The label is a double compared with ==, so only those
     * exact whole values match. For any other value, such as 7 or 1.5, des is left as it was:
     * either the text given to setDes or null.
     */
    public String getDes() {
        if (this.StatusLabel == 1) {
            des = "正常";
        } else if (this.StatusLabel == 2) {
            des = "补卡";
        } else if (this.StatusLabel == 3) {
            des = "迟到";
        } else if (this.StatusLabel == 4) {
            des = "早退";
        } else if (this.StatusLabel == 5) {
            des = "位置异常";
        } else if (this.StatusLabel == 6) {
            des = "IP异常";
        } else if (this.StatusLabel == 0) {
            des = "缺卡";
        }
        return des;
    }

    public String getErrorAddress() {
        return ErrorAddress;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getLAddress() {
        return LAddress;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public List<ReportAttchEntity> getPhotos() {
        return Photos;
    }

    public String getPunchTime() {
        return PunchTime;
    }

    public String getRemark() {
        return Remark;
    }

    public double getStatusLabel() {
        return StatusLabel;
    }

    public boolean isFieldwork() {
        return Fieldwork;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    /**
     * A value set here lasts only until getDes is called with a StatusLabel from 0 to 6, which
     * overwrites it.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public void setErrorAddress(String errorAddress) {
        ErrorAddress = errorAddress;
    }

    public void setFieldwork(boolean fieldwork) {
        Fieldwork = fieldwork;
    }

    public void setIPAddress(String iPAddress) {
        IPAddress = iPAddress;
    }

    public void setLAddress(String lAddress) {
        LAddress = lAddress;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setPhotos(List<ReportAttchEntity> photos) {
        Photos = photos;
    }

    public void setPunchTime(String punchTime) {
        PunchTime = punchTime;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setStatusLabel(double statusLabel) {
        StatusLabel = statusLabel;
    }


}
