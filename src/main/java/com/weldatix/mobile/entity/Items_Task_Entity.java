/*
 * Holds one task's id, name, owner id and owner name, a finished flag and an int display state,
 * each exposed through a plain getter and setter with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
项目任务
 */
public class Items_Task_Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;// 任务ID
	private String Name;// 任务名称
	private String OwnerID;// 任务所有者id
	private String OwnerName;// 任务所有者名字
	private boolean Finished;// 任务有没有完成
	private int type;// 任务完成情况从0开始为渲染方便1表示展开0表示关闭

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getOwnerID() {
		return OwnerID;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public int getType() {
		return type;
	}

	public boolean isFinished() {
		return Finished;
	}

	public void setFinished(boolean finished) {
		Finished = finished;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOwnerID(String ownerID) {
		OwnerID = ownerID;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	/**
	 * Stores any int unchanged; only 0 and 1 are described for this field, and a task never given
	 * a type reads as 0.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
