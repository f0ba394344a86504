/*
 * Holds the parts of a composite identifier (timestamp, machine, process id, increment and
 * creation time) as plain serializable fields. It has accessors and a toString that prints all
 * five. Nothing here combines the parts into one value.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OrgTreeDetailsIDEntity implements Serializable {

	private static final long serialVersionUID = 7138373774603142988L;
	/**
	 * Timestamp, Machine and Increment are longs and Pid is an int, and each reads 0 until set.
	 */
	private long Timestamp;
	private long Machine;
	private int Pid;
	private long Increment;
	private String CreationTime;

	public String getCreationTime() {
		return CreationTime;
	}

	public long getIncrement() {
		return Increment;
	}

	public long getMachine() {
		return Machine;
	}

	public int getPid() {
		return Pid;
	}

	public long getTimestamp() {
		return Timestamp;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public void setIncrement(long increment) {
		Increment = increment;
	}

	public void setMachine(long machine) {
		Machine = machine;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public void setTimestamp(long timestamp) {
		Timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "OrgTreeDetailsIDEntity [Timestamp=" + Timestamp + ", Machine=" + Machine + ", Pid=" + Pid
				+ ", Increment=" + Increment + ", CreationTime=" + CreationTime + "]";
	}

}
