/*
 * Describes one person's attendance for one scheduled date: who they are, their department,
 * whether the day is a working day, and the schedule in force. It also holds the lists that make
 * up the day: schedule periods (each with a punch-in and punch-out), raw punch records, leave
 * entries, field-work entries and status label strings. All of it is plain get/set state with no
 * validation, and isScheduleTypeFree is the only derived value.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class PunchEntity implements Serializable {

    private static final long serialVersionUID = -2143647945060718204L;
    // 日期
    private String ScheduleDate;
    // 姓名
    private String UserName;
    // id
    private String UserId;
    // 部门id
    private int DeptId;
    // 部门名称
    private String DeptName;
    // 是否工作日
    private boolean IsWorkingDay;
    // 状态
    private List<String> Labels;
    private String ScheduleId;
    private int ScheduleType;
    private String ScheduleName;
    // 外勤
    private List<Fieldworks> Fieldworks;

    /**
     * The field and its element type share the name Fieldworks. Java resolves the name as the type
     * in type positions and as the field in expressions, so both uses compile.
     */
    public List<Fieldworks> getFieldworks() {
        return Fieldworks;
    }

    public void setFieldworks(List<Fieldworks> fieldworks) {
        Fieldworks = fieldworks;
    }

    private List<PunchPeriods> Periods;
    private String AccountId;
    // 打卡记录
    private List<PunchDetail> Punchs;
    // 请假
    private List<VacationEntity> Vacations;

    public String getAccountId() {
        return AccountId;
    }

    public int getDeptId() {
        return DeptId;
    }

    public String getDeptName() {
        return DeptName;
    }

    public List<String> getLabels() {
        return Labels;
    }

    public List<PunchPeriods> getPeriods() {
        return Periods;
    }

    /**
     * Returns the list reference itself, so changes made through it alter this entity.
     */
    public List<PunchDetail> getPunchs() {
        return Punchs;
    }

    public String getScheduleDate() {
        return ScheduleDate;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public String getScheduleName() {
        return ScheduleName;
    }

    public int getScheduleType() {
        return ScheduleType;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public List<VacationEntity> getVacations() {
        return Vacations;
    }

    public boolean isIsWorkingDay() {
        return IsWorkingDay;
    }

    /**
     * Returns true only for ScheduleType -1, so the default 0 of a new instance counts as not
     * free.
     */
    public boolean isScheduleTypeFree() {
        return ScheduleType == -1;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public void setDeptId(int deptId) {
        DeptId = deptId;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public void setIsWorkingDay(boolean isWorkingDay) {
        IsWorkingDay = isWorkingDay;
    }

    public void setLabels(List<String> labels) {
        Labels = labels;
    }

    public void setPeriods(List<PunchPeriods> periods) {
        Periods = periods;
    }

    public void setPunchs(List<PunchDetail> punchs) {
        Punchs = punchs;
    }

    public void setScheduleDate(String scheduleDate) {
        ScheduleDate = scheduleDate;
    }

    public void setScheduleId(String scheduleId) {
        ScheduleId = scheduleId;
    }

    public void setScheduleName(String scheduleName) {
        ScheduleName = scheduleName;
    }

    public void setScheduleType(int scheduleType) {
        ScheduleType = scheduleType;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setVacations(List<VacationEntity> vacations) {
        Vacations = vacations;
    }

    @Override
    public String toString() {
        // Only the date and user name appear, so logged output of this object omits the punch,
        // period and leave lists.
        return "PunchEntity [ScheduleDate=" + ScheduleDate + ", UserName="
                + UserName + "]";
    }

}
