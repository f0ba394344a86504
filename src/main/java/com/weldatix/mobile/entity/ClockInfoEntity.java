/*
 * Carries a pair of strings, Item1 and Item2, as a serializable bean with plain getters and
 * setters and a fixed serialVersionUID.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ClockInfoEntity implements Serializable {
	private static final long serialVersionUID = 1274428645852457433L;

	private String Item1;
	private String Item2;

	public String getItem1() {
		return Item1;
	}

	public String getItem2() {
		return Item2;
	}

	public void setItem1(String item1) {
		Item1 = item1;
	}

	public void setItem2(String item2) {
		Item2 = item2;
	}

}
