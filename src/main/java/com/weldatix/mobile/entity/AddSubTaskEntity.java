/*
 * Pairs one new task item with the IDs of its joiners and stores both references as given, so
 * later changes to the passed list show through the getter.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class AddSubTaskEntity implements Serializable {
	/**
	 * 新增子任务
	 */
	private static final long serialVersionUID = 1L;
	private List<String> JoinerIDs; // 新增任务参与人
	private Items_Task_Entity AddedItem; // 新增任务项

	public List<String> getJoinerIDs() {
		return JoinerIDs;
	}

	public void setJoinerIDs(List<String> joinerIDs) {
		JoinerIDs = joinerIDs;
	}

	public Items_Task_Entity getAddedItem() {
		return AddedItem;
	}

	public void setAddedItem(Items_Task_Entity addedItem) {
		AddedItem = addedItem;
	}

}
