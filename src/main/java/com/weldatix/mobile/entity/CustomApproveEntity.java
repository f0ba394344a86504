package com.weldatix.mobile.entity;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One level of a custom approval chain: the approvers' ids, a unique id for submitting, and the
 * row view that edits it (kept on screen only, never serialized).
 */
public class CustomApproveEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> ids;
	private String uniqueId;
	private transient View view;

	public ArrayList<String> getIds() {
		return ids;
	}

	public void setIds(ArrayList<String> ids) {
		this.ids = ids;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
