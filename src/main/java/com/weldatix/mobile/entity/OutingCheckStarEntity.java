package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Groups one day's records into two lists, dogs and chicken. Either list is null until set. The
 * getters return the stored list itself, so edits by a caller change this object.
 */
public class OutingCheckStarEntity implements Serializable {
	private static final long serialVersionUID = -7678399407212566754L;
	private String day;
	private List<OutingCheckStarEntity_Dog> dogs;
	private List<OutingCheckStarEntity_Chicken> chicken;
	/**
	 * @return the day
	 */
	public String getDay() {
		return day;
	}
	/**
	 * @return the chicken
	 */
	public List<OutingCheckStarEntity_Chicken> getChicken() {
		return chicken;
	}
	/**
	 * @return the dogs
	 */
	public List<OutingCheckStarEntity_Dog> getDogs() {
		return dogs;
	}
	/**
	 * @param chicken the chicken to set
	 */
	public void setChicken(List<OutingCheckStarEntity_Chicken> chicken) {
		this.chicken = chicken;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}
	/**
	 * @param dogs the dogs to set
	 */
	public void setDogs(List<OutingCheckStarEntity_Dog> dogs) {
		this.dogs = dogs;
	}
}
