package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * "NewTaskAlert": true, 
   "NewScheduleAlert": true, 
   "NewReport": true, 
   "NewIM": true, 
   "NewAtCmt": true, 
   "NewWorkflow": true, 
   "ScheduleAlert": true, 
   "TaskAlert": true, 
   "WFReceive": true, 
   "Wall": true 
 */
public class NoticeSwitchEntity implements Serializable {
	
	/*"NewAtCmt": "boolean", //@提及我的,评论提及我的开关(true,false)
	"NewIM": "boolean", //即时消息开关(true,false)
	"NewReport": "boolean", //工作报告开关(true,false)
	"NewScheduleAlert": "boolean", //明日日程提醒(true,false)
	"NewTaskAlert": "boolean", //紧急任务提醒(true,false)
	"NewWorkflow": "boolean", //最新审批通知(true,false)
	"ScheduleAlert": "boolean", //新日程提醒(true,false)
	"TaskAlert": "boolean", //新任务指派提醒(true,false)
	"WFReceive": "boolean", //新待办提醒(true,false)
	"Wall": "boolean" //工作圈最新(true,false)
	未设置时按 true 处理
*/    
	private Boolean NewAtCmt;
	/**
	 * The fields are boxed Boolean so that an absent value stays null instead of becoming false.
	 */
	private Boolean NewIM;
	private Boolean NewReport;
	private Boolean NewScheduleAlert;
	private Boolean NewTaskAlert;
	private Boolean NewWorkflow;
	private Boolean ScheduleAlert;
	private Boolean TaskAlert;
	private Boolean WFReceive;
	private Boolean Wall;
	
	/**
	 * Each getter returns true when its field is null, so getters never return null. An unset
	 * switch cannot be told apart from an explicit true. The field is unboxed only after the null
	 * check, so no NullPointerException is thrown.
	 */
	public Boolean getNewAtCmt() {
		return NewAtCmt==null?true:NewAtCmt;
	}
	public Boolean getNewIM() {
		return NewIM==null?true:NewIM;
	}
	public Boolean getNewReport() {
		return NewReport==null?true:NewReport;
	}
	public Boolean getNewScheduleAlert() {
		return NewScheduleAlert==null?true:NewScheduleAlert;
	}
	public Boolean getNewTaskAlert() {
		return NewTaskAlert==null?true:NewTaskAlert;
	}
	public Boolean getNewWorkflow() {
		return NewWorkflow==null?true:NewWorkflow;
	}
	public Boolean getScheduleAlert() {
		return ScheduleAlert==null?true:ScheduleAlert;
	}
	public Boolean getTaskAlert() {
		return TaskAlert==null?true:TaskAlert;
	}
	public Boolean getWFReceive() {
		return WFReceive==null?true:WFReceive;
	}
	public Boolean getWall() {
		return Wall==null?true:Wall;
	}
	/**
	 * Setters store the value as given. Passing null returns the switch to its default of true.
	 */
	public void setNewAtCmt(Boolean newAtCmt) {
		NewAtCmt = newAtCmt;
	}
	public void setNewIM(Boolean newIM) {
		NewIM = newIM;
	}
	public void setNewReport(Boolean newReport) {
		NewReport = newReport;
	}
	public void setNewScheduleAlert(Boolean newScheduleAlert) {
		NewScheduleAlert = newScheduleAlert;
	}
	public void setNewTaskAlert(Boolean newTaskAlert) {
		NewTaskAlert = newTaskAlert;
	}
	public void setNewWorkflow(Boolean newWorkflow) {
		NewWorkflow = newWorkflow;
	}
	public void setScheduleAlert(Boolean scheduleAlert) {
		ScheduleAlert = scheduleAlert;
	}
	public void setTaskAlert(Boolean taskAlert) {
		TaskAlert = taskAlert;
	}
	public void setWFReceive(Boolean wFReceive) {
		WFReceive = wFReceive;
	}
	public void setWall(Boolean wall) {
		Wall = wall;
	}
	
	
	
}
