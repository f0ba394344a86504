package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.constant.ShareTypes;

import java.util.List;

/**
 * 功能：手势管理
 */
public class GestureLockVO {
	/**
	 * This class does not implement Serializable, so it cannot be put in a Bundle or Intent as a
	 * Serializable extra.
	 */
	private List<ShareTypes.ShareScope> ranges;
	private List<String> rangeApps;
	/**
	 * isInUse and isSetted are independent flags. Nothing here stops one being true while the
	 * other is false.
	 */
	private boolean isInUse;
	private boolean isSetted;
	/**
	 * The array is stored and returned by reference. Changing its elements elsewhere changes the
	 * held password.
	 */
	private String[] password;

	/**
	 * get the password
	 */
	public String[] getPassword() {
		return password;
	}

	/**
	 * get the applications list
	 */
	public List<String> getRangeApps() {
		return rangeApps;
	}

	/**
	 * get the scope list
	 */
	public List<ShareTypes.ShareScope> getRanges() {
		return ranges;

	}

	/**
	 * check if it is in use
	 */
	public boolean isInUse() {
		return isInUse;
	}

	/**
	 * check if it has been set
	 */
	public boolean isSetted() {
		return isSetted;
	}

	/**
	 * set whether it is in use
	 */
	public void setInUse(boolean isInUse) {
		this.isInUse = isInUse;
	}

	/**
	 * set the password
	 */
	public void setPassword(String[] password) {
		this.password = password;
	}

	/**
	 * set the range applications
	 */
	public void setRangeApps(List<String> rangeApps) {
		this.rangeApps = rangeApps;
	}

	/**
	 * set the range scope
	 */
	public void setRanges(List<ShareTypes.ShareScope> ranges) {
		this.ranges = ranges;
	}

	/**
	 * set whether it has been set
	 */
	public void setSetted(boolean isSetted) {
		this.isSetted = isSetted;
	}




}
