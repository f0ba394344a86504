package com.weldatix.mobile.entity;

/**
 * A page of full person records and their count.
 */
public class PersonFullList {

	private int count;
	private PersonFullInfo[] list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public PersonFullInfo[] getList() {
		return list;
	}

	public void setList(PersonFullInfo[] list) {
		this.list = list;
	}
}
