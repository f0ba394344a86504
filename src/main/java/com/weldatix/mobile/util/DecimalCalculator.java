package com.weldatix.mobile.util;

import java.math.BigDecimal;

public class DecimalCalculator {

	/**
	 * Null or empty input becomes "0", so the arithmetic methods treat missing values as zero.
	 * Other non-numeric text makes the BigDecimal constructor throw NumberFormatException.
	 */
	private String trans(String val) {
		return ((val == null) || "".equals(val)) ? "0" : val;
	}

	/**
	 * 两个数相加，空值按0计算
	 */
	public String add(String v1, String v2) {
		v1 = trans(v1);
		v2 = trans(v2);
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).toString();
	}

	/**
	 * 两个数相除，除数为0时返回"0"
	 */
	public String divide(String v1, String v2, int div_scale) {
		if (div_scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		v1 = trans(v1);
		v2 = trans(v2);
		// The zero check compares the numeric value, so any spelling of zero (including null or
		// empty) returns "0" here instead of reaching BigDecimal.divide.
		BigDecimal b2 = new BigDecimal(v2);
		if (b2.signum() == 0)
			return "0";
		BigDecimal b1 = new BigDecimal(v1);
		// Rounds half up at div_scale digits. For example, divide("2", "3", 2) gives "0.67".
		return b1.divide(b2, div_scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 两个数相减，空值按0计算
	 */
	public String subtract(String v1, String v2) {
		v1 = trans(v1);
		v2 = trans(v2);
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).toString();
	}

	/**
	 * 两个数相乘，空值按0计算
	 */
	public String multiply(String v1, String v2) {
		v1 = trans(v1);
		v2 = trans(v2);
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).toString();
	}
}
