/*
 * Holds a sign-in point as X and Y coordinates, a scale and a label, and can print itself for
 * logging.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 签到实体
 */
public class SigninEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private double X;
	private double Y;
	private int Scale;
	private String Label;

	public double getX() {
		return X;
	}

	public void setX(double x) {
		X = x;
	}

	public double getY() {
		return Y;
	}

	public void setY(double y) {
		Y = y;
	}

	public int getScale() {
		return Scale;
	}

	public void setScale(int scale) {
		Scale = scale;
	}
	

	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}

	/**
	 * Builds the text by concatenation, so a null Label prints as null. For example, X=1.5, Y=2.0,
	 * Scale=3 gives "SigninEntity [X=1.5, Y=2.0, Scale=3, Label=null]".
	 */
	@Override
	public String toString() {
		return "SigninEntity [X=" + X + ", Y=" + Y + ", Scale=" + Scale
				+ ", Label=" + Label + "]";
	}
	
	
	
	
}
