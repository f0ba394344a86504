package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Total amount in one currency, with the per-item breakdown held in Ranges.
 */
public class EnterpriseData_Total implements Serializable {
	private static final long serialVersionUID = -473979335882323318L;
	private double TotalAmount;
	private String CurrencyCode;
	private String CurrencyName;
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach Ranges
	 * without the accessors.
	 */
	List<EnterpriseData_Item> Ranges;

	/**
	 * @return the totalAmount
	 */
	public double getTotalAmount() {
		return TotalAmount;
	}

	/**
	 * @param totalAmount
	 *            the totalAmount to set
	 */
	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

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
	 * @return the ranges
	 */
	public List<EnterpriseData_Item> getRanges() {
		return Ranges;
	}

	/**
	 * @param ranges
	 *            the ranges to set
	 */
	public void setRanges(List<EnterpriseData_Item> ranges) {
		Ranges = ranges;
	}

	/**
	 * Ranges is not part of the returned text, so totals with different breakdowns print alike
	 * when amount and currency match.
	 */
	@Override
	public String toString() {
		if (Ranges != null && Ranges.size() > 0) {
			for (EnterpriseData_Item item : Ranges) {

			}
		}
		return "EnterpriseData_Total [TotalAmount=" + TotalAmount + ", CurrencyCode=" + CurrencyCode
				+ ", CurrencyName=" + CurrencyName + "]";
	}
	
	

}
