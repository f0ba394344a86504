/*
 * Holds one item record as a plain serializable data object. Every field is read and written only
 * through its own getter and setter. There are no derived values, no validation and no rules
 * linking fields. Amounts and budgets are doubles; identifiers, names, times and codes are
 * strings; flags are booleans; and month, year, payment type, status and row index are ints. Two
 * lists carry the selectable WFDataSourceValue options that go with the fsqj and hblx strings, and
 * nothing here keeps the chosen string in step with its list.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class Items_NewEntity implements Serializable {
	/**
	 * Fixed stream identifier for Java serialization: data written by another version of the class
	 * is read back only if this value matches. While it stays unchanged, a renamed field is left
	 * at its default when old data is read, so treat field names as part of the stored form.
	 */
	private static final long serialVersionUID = 6114027950459393383L;
	private String AccountId;
	/**
	 * All money-like values are binary doubles kept without rounding, so for example 0.1 + 0.2
	 * gives 0.30000000000000004; round or format at the point of display or comparison.
	 */
	private double Amount;
	private double AmountMonth;
	private double AmountSummary;
	private String ApplicationId;

	/**
	 * Both default to 0 when never set and accept any int, so a 0 here cannot be told apart from a
	 * missing value.
	 */
	private int BizMonth;
	private int BizYear;

	private double Budget;
	private double BudgetMonth;
	private String bz;
	private String CenterAdminId;
	private String CenterFolio;
	private String CenterId;
	private String CenterName;
	private double Clearing;
	private String ClearingTime;
	private String ClearingUser;
	private String CurrencyCode;
	private String DeptId;
	private String DeptName;
	private String FeeName;
	private String fsqj;// 发生期间

	/**
	 * Every boolean field defaults to false until its setter is called, so missing input reads as
	 * false rather than as unknown.
	 */
	private boolean HasAuth;
	private String hblx;// 合并类型

	/**
	 * The getters are isCleared() and isRed() while the setters are setIsCleared and setIsRed.
	 * JavaBeans introspection therefore reports a read property named cleared and a separate write
	 * property named isCleared, and code that maps by property name must allow for both.
	 */
	private boolean IsCleared;
	private boolean IsRed;
	private String ItemFolio;
	private String ItemId;
	private String ItemName;
	private double OnGoingMonth;// 在途费用金额_月
	private double OnGoingSummary;
	private String ParentItemId;

	/**
	 * PaymentType and Status are raw ints with no named values or range check here; an unset value
	 * reads as 0.
	 */
	private int PaymentType;
	private String ProjectAdminId;
	private String ProjectId;
	private String Remark;

	/**
	 * Position of the row, stored as given; the class never assigns or renumbers it.
	 */
	private int RowIndex;
	private String sqfy;// 申请费用

	private int Status;
	private boolean StatisticVisibility;
	private String SubmitUserId;
	private String SubmitUserName;
	private double VerifiedSummary;

	/**
	 * For Java serialization to succeed, both lists and their WFDataSourceValue elements must be
	 * serializable at write time; either list may be null.
	 */
	private List<WFDataSourceValue> list_fsqj; // 发生期间数据源
	private List<WFDataSourceValue> list_hblx; // 合并类型数据源

	public String getAccountId() {
		return AccountId;
	}

	public double getAmount() {
		return Amount;
	}

	public double getAmountMonth() {
		return AmountMonth;
	}

	public double getAmountSummary() {
		return AmountSummary;
	}

	public String getApplicationId() {
		return ApplicationId;
	}

	public int getBizMonth() {
		return BizMonth;
	}

	public int getBizYear() {
		return BizYear;
	}

	public double getBudget() {
		return Budget;
	}

	public double getBudgetMonth() {
		return BudgetMonth;
	}

	public String getBz() {
		return bz;
	}

	public String getCenterAdminId() {
		return CenterAdminId;
	}

	public String getCenterFolio() {
		return CenterFolio;
	}

	public String getCenterId() {
		return CenterId;
	}

	public String getCenterName() {
		return CenterName;
	}

	public double getClearing() {
		return Clearing;
	}

	public String getClearingTime() {
		return ClearingTime;
	}

	public String getClearingUser() {
		return ClearingUser;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public String getDeptId() {
		return DeptId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public String getFeeName() {
		return FeeName;
	}

	public String getFsqj() {
		return fsqj;
	}

	public String getHblx() {
		return hblx;
	}

	public String getItemFolio() {
		return ItemFolio;
	}

	public String getItemId() {
		return ItemId;
	}

	public String getItemName() {
		return ItemName;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing options through the result
	 * changes this entity; returns null if never set.
	 */
	public List<WFDataSourceValue> getList_fsqj() {
		return list_fsqj;
	}

	public List<WFDataSourceValue> getList_hblx() {
		return list_hblx;
	}

	public double getOnGoingMonth() {
		return OnGoingMonth;
	}

	public double getOnGoingSummary() {
		return OnGoingSummary;
	}

	public String getParentItemId() {
		return ParentItemId;
	}

	public int getPaymentType() {
		return PaymentType;
	}

	public String getProjectAdminId() {
		return ProjectAdminId;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public String getRemark() {
		return Remark;
	}

	public int getRowIndex() {
		return RowIndex;
	}

	public String getSqfy() {
		return sqfy;
	}

	public int getStatus() {
		return Status;
	}

	public String getSubmitUserId() {
		return SubmitUserId;
	}

	public String getSubmitUserName() {
		return SubmitUserName;
	}

	public double getVerifiedSummary() {
		return VerifiedSummary;
	}

	public boolean isCleared() {
		return IsCleared;
	}

	public boolean isHasAuth() {
		return HasAuth;
	}

	public boolean isRed() {
		return IsRed;
	}

	public boolean isStatisticVisibility() {
		return StatisticVisibility;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public void setAmountMonth(double amountMonth) {
		AmountMonth = amountMonth;
	}

	public void setAmountSummary(double amountSummary) {
		AmountSummary = amountSummary;
	}

	public void setApplicationId(String applicationId) {
		ApplicationId = applicationId;
	}

	public void setBizMonth(int bizMonth) {
		BizMonth = bizMonth;
	}

	public void setBizYear(int bizYear) {
		BizYear = bizYear;
	}

	public void setBudget(double budget) {
		Budget = budget;
	}

	public void setBudgetMonth(double budgetMonth) {
		BudgetMonth = budgetMonth;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public void setCenterAdminId(String centerAdminId) {
		CenterAdminId = centerAdminId;
	}

	public void setCenterFolio(String centerFolio) {
		CenterFolio = centerFolio;
	}

	public void setCenterId(String centerId) {
		CenterId = centerId;
	}

	public void setCenterName(String centerName) {
		CenterName = centerName;
	}

	public void setClearing(double clearing) {
		Clearing = clearing;
	}

	public void setClearingTime(String clearingTime) {
		ClearingTime = clearingTime;
	}

	public void setClearingUser(String clearingUser) {
		ClearingUser = clearingUser;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public void setDeptId(String deptId) {
		DeptId = deptId;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public void setFeeName(String feeName) {
		FeeName = feeName;
	}

	public void setFsqj(String fsqj) {
		this.fsqj = fsqj;
	}

	public void setHasAuth(boolean hasAuth) {
		HasAuth = hasAuth;
	}

	public void setHblx(String hblx) {
		this.hblx = hblx;
	}

	public void setIsCleared(boolean isCleared) {
		IsCleared = isCleared;
	}

	public void setIsRed(boolean isRed) {
		IsRed = isRed;
	}

	public void setItemFolio(String itemFolio) {
		ItemFolio = itemFolio;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getList_fsqj;
	 * setList_hblx behaves the same way.
	 */
	public void setList_fsqj(List<WFDataSourceValue> list_fsqj) {
		this.list_fsqj = list_fsqj;
	}

	public void setList_hblx(List<WFDataSourceValue> list_hblx) {
		this.list_hblx = list_hblx;
	}

	public void setOnGoingMonth(double onGoingMonth) {
		OnGoingMonth = onGoingMonth;
	}

	public void setOnGoingSummary(double onGoingSummary) {
		OnGoingSummary = onGoingSummary;
	}

	public void setParentItemId(String parentItemId) {
		ParentItemId = parentItemId;
	}

	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
	}

	public void setProjectAdminId(String projectAdminId) {
		ProjectAdminId = projectAdminId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public void setRowIndex(int rowIndex) {
		RowIndex = rowIndex;
	}

	public void setSqfy(String sqfy) {
		this.sqfy = sqfy;
	}

	public void setStatisticVisibility(boolean statisticVisibility) {
		StatisticVisibility = statisticVisibility;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setSubmitUserId(String submitUserId) {
		SubmitUserId = submitUserId;
	}

	public void setSubmitUserName(String submitUserName) {
		SubmitUserName = submitUserName;
	}

	public void setVerifiedSummary(double verifiedSummary) {
		VerifiedSummary = verifiedSummary;
	}

}
