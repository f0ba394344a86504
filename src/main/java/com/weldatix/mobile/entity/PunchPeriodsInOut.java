/*
 * Represents a single punch-in or punch-out within a schedule period, together with any later
 * correction of it. Two labels drive the display logic: PunchLabel comes from the punch itself,
 * and ModifiedLabel from a modification, where -1 means none. Each derived method (label text,
 * time text, late, early, approval button) first takes the modified label when present, else the
 * original. It then tests that label against the codes 0 to 7 that index labelText.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PunchPeriodsInOut implements Serializable {
    private static final long serialVersionUID = 7192018809683082703L;
    /**
     * Label text indexed by label code, from 0 缺卡 to 7 外勤. Each position must match the numbers
     * tested in the is* methods, for example 3 迟到 for isLate and 4 早退 for isEarly.
     */
    private static final String[] labelText = {"缺卡", "正常", "补卡", "迟到",
            "早退", "位置异常", "IP异常", "外勤"};
    private String IPAddress;
    private String LAddress;
    private String ProcFolio;
    private long ProcInstId;
    /**
     * -1 means the punch was not modified; any other value overrides PunchLabel in every derived
     * method.
     */
    private int ModifiedLabel;
    private String ModifyTime;
    private String ModifyUserName;
    private String ModifyUserId;
    private String ProcUrl;
    // 说明
    private String Remark;
    private List<ReportAttchEntity> Photos;
    private String Lng;
    private String Lat;
    // 外勤
    private boolean Fieldwork;
    private int ClientType;
    private String ModifyRemark;
    private String PaintText;
    private boolean PaintRed;
    private String PunchTime;
    private int PunchLabel;

    public int getClientType() {
        return ClientType;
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

    public int getModifiedLabel() {
        return ModifiedLabel;
    }

    public String getModifyRemark() {
        return ModifyRemark;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public String getModifyUserId() {
        return ModifyUserId;
    }

    public String getModifyUserName() {
        return ModifyUserName;
    }

    public String getPaintText() {
        return PaintText;
    }

    public List<ReportAttchEntity> getPhotos() {
        return Photos;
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

    public int getPunchLabel() {
        return PunchLabel;
    }

    /**
     * The chosen code is used directly as an array index, so it must be 0 to 7; any other value
     * throws ArrayIndexOutOfBoundsException. Example: PunchLabel 3 with ModifiedLabel -1 yields
     * 迟到, while ModifiedLabel 2 yields 补卡 whatever PunchLabel holds.
     */
    public String getPunchLabelText() {
        int idx;

        // -1 表示未修改，使用原始打卡标签
        if (ModifiedLabel == -1) {
            idx = PunchLabel;
        } else {
            idx = ModifiedLabel;
        }
        return labelText[idx];
    }

    public String getPunchTime() {
        return PunchTime;
    }

    /**
     * Reduces PunchTime, expected in the form yyyy-MM-dd HH:mm:ss, to its HH:mm:ss part, and
     * blanks it for labels 0 and 2. With no modification the original label decides. With one, the
     * time is blank if the modified label is 0 or 2 or the original label was 0, so a missed punch
     * shows no time even after correction. A parse failure prints the stack trace and returns an
     * empty string.
     */
    public String getPunchTimeText() {
        // New formatters are built on each call; SimpleDateFormat instances are not thread-safe,
        // and none is shared across calls here.
        SimpleDateFormat h = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = "";
        try {
            if (ModifiedLabel == -1) {
                // Parsing runs before the label check, so an unparsable time on a label that would
                // be blanked still prints a stack trace.
                time = h.format(l.parse(PunchTime));
                if (this.PunchLabel == 0 || this.PunchLabel == 2) {
                    time = "";
                }
            } else {
                time = h.format(l.parse(PunchTime));
                if (this.ModifiedLabel == 0 || this.ModifiedLabel == 2
                        || this.PunchLabel == 0) {
                    time = "";
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * 是否早退
     *
     * @return
     */
    public boolean isEarly() {
        boolean result;
        if (ModifiedLabel == -1) {
            result = this.PunchLabel == 4;
        } else {
            result = this.ModifiedLabel == 4;
        }
        return result;
    }

    public boolean isFieldwork() {
        return Fieldwork;
    }

    /**
     * 是否迟到
     *
     * @return
     */
    public boolean isLate() {
        boolean result;
        if (ModifiedLabel == -1) {
            result = this.PunchLabel == 3;
        } else {
            result = this.ModifiedLabel == 3;
        }
        return result;
    }

    public boolean isPaintRed() {
        return PaintRed;
    }

    /**
     * 是否显示审批过程按钮
     *
     * @return
     */
    public boolean isShowProc() {
        // Returns false for effective label 1, 2 or 7, and true for every other code, including 0
        // and 3 to 6. Example: PunchLabel 7 with no modification hides the button, while
        // ModifiedLabel 5 shows it.
        boolean result;
        if (ModifiedLabel == -1) {
            result = !(this.PunchLabel == 1 || this.PunchLabel == 2 || this.PunchLabel == 7);
        } else {
            result = !(this.ModifiedLabel == 1 || this.ModifiedLabel == 2 || this.ModifiedLabel == 7);
        }
        return result;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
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

    public void setModifiedLabel(int modifiedLabel) {
        ModifiedLabel = modifiedLabel;
    }

    public void setModifyRemark(String modifyRemark) {
        ModifyRemark = modifyRemark;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public void setModifyUserId(String modifyUserId) {
        ModifyUserId = modifyUserId;
    }

    public void setModifyUserName(String modifyUserName) {
        ModifyUserName = modifyUserName;
    }

    public void setPaintRed(boolean paintRed) {
        PaintRed = paintRed;
    }

    public void setPaintText(String paintText) {
        PaintText = paintText;
    }

    public void setPhotos(List<ReportAttchEntity> photos) {
        Photos = photos;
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

    public void setPunchLabel(int punchLabel) {
        PunchLabel = punchLabel;
    }

    public void setPunchTime(String punchTime) {
        PunchTime = punchTime;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
