package com.weldatix.mobile.entity;

import java.util.List;

/**
 * The figures of a task that the finish screen checks: its id, status, creator, owner and how
 * many of its child items are finished. Read off a TaskEntiy.
 */
public class TaskModelEntity {

	private String ID;
	private int status;
	private String creater;
	private String owner;
	private int childNum;
	private int finishNum;

	public TaskModelEntity(TaskEntiy task) {
		ID = task.getID();
		status = task.getStatus();
		creater = task.getCreaterID();
		owner = task.getOwnerID();
		List<Items_Task_Entity> items = task.getItems();
		if (items != null) {
			childNum = items.size();
			for (Items_Task_Entity item : items) {
				if (item.isFinished()) {
					finishNum++;
				}
			}
		}
	}

	public String getID() {
		return ID;
	}

	public int getStatus() {
		return status;
	}

	public String getCreater() {
		return creater;
	}

	public String getOwner() {
		return owner;
	}

	public int getChildNum() {
		return childNum;
	}

	public int getFinishNum() {
		return finishNum;
	}
}
