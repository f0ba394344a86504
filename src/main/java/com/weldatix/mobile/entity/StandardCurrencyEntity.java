/*
 * Holds an account's base currency as an account ID, currency code and currency name.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/*
 * 出差封装本位币
 */
public class StandardCurrencyEntity implements Serializable {
	
	private String AccountId;
	
	public String getAccountId() {
		return AccountId;
	}
	public void setAccountId(String accountId) {
		AccountId = accountId;
	}
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
	public String getCurrencyName() {
		return CurrencyName;
	}
	public void setCurrencyName(String currencyName) {
		CurrencyName = currencyName;
	}

	private String CurrencyCode;
	private String CurrencyName;
	

}
