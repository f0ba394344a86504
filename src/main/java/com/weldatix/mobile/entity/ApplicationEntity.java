package com.weldatix.mobile.entity;

/**
 * An application entry of the work list; entries sort by their show position.
 */
public class ApplicationEntity implements Comparable<ApplicationEntity> {

	private String ID;
	private int showPosition;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setShowPosition(int showPosition) {
		this.showPosition = showPosition;
	}

	@Override
	public int compareTo(ApplicationEntity another) {
		return showPosition < another.showPosition ? -1 : (showPosition == another.showPosition ? 0 : 1);
	}
}
