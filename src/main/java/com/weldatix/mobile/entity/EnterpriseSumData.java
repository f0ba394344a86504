package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Incoming and outgoing sums for one currency by month, quarter and year. The fields are
 * package-private, so classes in this package can read or write them without the accessors.
 */
public class EnterpriseSumData implements Serializable {
	private static final long serialVersionUID = 8181511371548951805L;
	String CurrencyCode;
	String CurrencyName;
	double Out_Year;
	double Out_Month;
	double Out_Quarter;
	double In_Quarter;
	double In_Month;
	double In_Year;

	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return CurrencyCode;
	}

	/**
	 * @param currencyCode
	 *            the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	/**
	 * @return the currencyName
	 */
	public String getCurrencyName() {
		return CurrencyName;
	}

	/**
	 * @param currencyName
	 *            the currencyName to set
	 */
	public void setCurrencyName(String currencyName) {
		CurrencyName = currencyName;
	}

	/**
	 * @return the out_Year
	 */
	public double getOut_Year() {
		return Out_Year;
	}

	/**
	 * @param out_Year
	 *            the out_Year to set
	 */
	public void setOut_Year(double out_Year) {
		Out_Year = out_Year;
	}

	/**
	 * @return the out_Month
	 */
	public double getOut_Month() {
		return Out_Month;
	}

	/**
	 * @param out_Month
	 *            the out_Month to set
	 */
	public void setOut_Month(double out_Month) {
		Out_Month = out_Month;
	}

	/**
	 * @return the out_Quarter
	 */
	public double getOut_Quarter() {
		return Out_Quarter;
	}

	/**
	 * @param out_Quarter
	 *            the out_Quarter to set
	 */
	public void setOut_Quarter(double out_Quarter) {
		Out_Quarter = out_Quarter;
	}

	/**
	 * @return the in_Quarter
	 */
	public double getIn_Quarter() {
		return In_Quarter;
	}

	/**
	 * @param in_Quarter
	 *            the in_Quarter to set
	 */
	public void setIn_Quarter(double in_Quarter) {
		In_Quarter = in_Quarter;
	}

	/**
	 * @return the in_Month
	 */
	public double getIn_Month() {
		return In_Month;
	}

	/**
	 * @param in_Month
	 *            the in_Month to set
	 */
	public void setIn_Month(double in_Month) {
		In_Month = in_Month;
	}

	/**
	 * @return the in_Year
	 */
	public double getIn_Year() {
		return In_Year;
	}

	/**
	 * @param in_Year
	 *            the in_Year to set
	 */
	public void setIn_Year(double in_Year) {
		In_Year = in_Year;
	}

	/**
	 * Prints every field in declaration order. Unset doubles appear as 0.0 and unset currency
	 * strings as null.
	 */
	@Override
	public String toString() {
		return "EnterpriseSumData [CurrencyCode=" + CurrencyCode + ", CurrencyName=" + CurrencyName + ", Out_Year="
				+ Out_Year + ", Out_Month=" + Out_Month + ", Out_Quarter=" + Out_Quarter + ", In_Quarter=" + In_Quarter
				+ ", In_Month=" + In_Month + ", In_Year=" + In_Year + "]";
	}

}
