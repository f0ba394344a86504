/*
 * Holds one approval record of a workflow step: step name, approver, comment text, time, agent and
 * related IDs, plus an array of users joined in or redirected to. Apart from plain accessors, the
 * only logic is compareTo, which orders records by DisplayIndex so that a list of them can be
 * sorted into display order with Collections.sort or List.sort.
 */
package com.weldatix.mobile.entity;

public class WFCommentEntity implements Comparable<WFCommentEntity> {

    private String    ActName;         //意见步骤名称
    private String    Action;
    private String    ActionDesc;
    private String    ActivityID;
    private int       ActivityType;
    private String    AgentID;
    private String    AgentName;
    private String    Approver;        //审批人姓名
    private String    ApproverID;      //审批人成员ID
    private String    Comment;         //审批内容
    private int       DisplayIndex;
    /**
     * The setter stores this array reference and the getter returns the same reference. Changes a
     * caller makes to the array therefore show in this entity.
     */
    private String[]  JoinOrRedirectUsers;
    private String    Operator;
    private long      ProcInstID;
    private String    TaskGroup;
    private String    Time;            //审批时间
    private int       Type;

    /**
     * Compares with < and == rather than subtracting, so extreme DisplayIndex values cannot
     * overflow. Example: this has DisplayIndex 3 and another has 5. 5 < 3 is false and 5 == 3 is
     * false, so the result is -1 and this sorts first. With another at 1 the result is 1. Records
     * with equal DisplayIndex give 0, and because Collections.sort is stable they keep their
     * existing list order.
     */
    @Override
    public int compareTo(WFCommentEntity another) {
        // Ascending by DisplayIndex; null sorts before this entity
        if ((null == another) || (another.getDisplayIndex() < this.DisplayIndex)) {
            return 1;
        } else if (another.getDisplayIndex() == this.DisplayIndex) {
            return 0;
        }
        return -1;
    }


    public String getActName() {
        return this.ActName;
    }


    public String getAction() {
        return this.Action;
    }


    public String getActionDesc() {
        return this.ActionDesc;
    }


    public String getActivityID() {
        return this.ActivityID;
    }


    public int getActivityType() {
        return this.ActivityType;
    }


    public String getAgentID() {
        return this.AgentID;
    }


    public String getAgentName() {
        return this.AgentName;
    }


    public String getApprover() {
        return this.Approver;
    }


    public String getApproverID() {
        return this.ApproverID;
    }


    public String getComment() {
        return this.Comment;
    }


    public int getDisplayIndex() {
        return this.DisplayIndex;
    }


    public String[] getJoinOrRedirectUsers() {
        return this.JoinOrRedirectUsers;
    }


    public String getOperator() {
        return this.Operator;
    }


    public long getProcInstID() {
        return this.ProcInstID;
    }


    public String getTaskGroup() {
        return this.TaskGroup;
    }


    public String getTime() {
        return this.Time;
    }


    public int getType() {
        return this.Type;
    }


    public void setActName(String actName) {
        this.ActName = actName;
    }


    public void setAction(String action) {
        this.Action = action;
    }


    public void setActionDesc(String actionDesc) {
        this.ActionDesc = actionDesc;
    }


    public void setActivityID(String activityID) {
        this.ActivityID = activityID;
    }


    public void setActivityType(int activityType) {
        this.ActivityType = activityType;
    }


    public void setAgentID(String agentID) {
        this.AgentID = agentID;
    }


    public void setAgentName(String agentName) {
        this.AgentName = agentName;
    }


    public void setApprover(String approver) {
        this.Approver = approver;
    }


    public void setApproverID(String approverID) {
        this.ApproverID = approverID;
    }


    public void setComment(String comment) {
        this.Comment = comment;
    }


    public void setDisplayIndex(int displayIndex) {
        this.DisplayIndex = displayIndex;
    }


    public void setJoinOrRedirectUsers(String[] joinOrRedirectUsers) {
        this.JoinOrRedirectUsers = joinOrRedirectUsers;
    }


    public void setOperator(String operator) {
        this.Operator = operator;
    }


    public void setProcInstID(long procInstID) {
        this.ProcInstID = procInstID;
    }


    public void setTaskGroup(String taskGroup) {
        this.TaskGroup = taskGroup;
    }


    public void setTime(String time) {
        this.Time = time;
    }


    public void setType(int type) {
        this.Type = type;
    }

}
