package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * One named line with a budget and an amount. Both are doubles and default to 0.0 when unset.
 */
public class EnterpriseData_Item implements Serializable {
	private static final long serialVersionUID = 6180774068154995399L;
	private String Id;
	private String Name;
	private double Budget;
	private double Amount;

	/**
	 * @return the id
	 */
	public String getId() {
		return Id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		Id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the budget
	 */
	public double getBudget() {
		return Budget;
	}

	/**
	 * @param budget
	 *            the budget to set
	 */
	public void setBudget(double budget) {
		Budget = budget;
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return Amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * Prints all four fields. Id and Name show as the text null when unset, because string
	 * concatenation renders null references that way.
	 */
	@Override
	public String toString() {
		return "EnterpriseData_Item [Id=" + Id + ", Name=" + Name + ", Budget=" + Budget + ", Amount=" + Amount + "]";
	}
	
	

}
