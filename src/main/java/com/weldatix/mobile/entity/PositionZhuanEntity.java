package com.weldatix.mobile.entity;

/**
 * Not Serializable. It is held by PositiveinfoEntity and PositiveinfoValueEntity, which are not
 * Serializable either.
 */
public class PositionZhuanEntity {
	/**
	 * The dates and WorkLength are kept as raw strings and never parsed here, so no format or
	 * ordering between them is enforced.
	 */
	private String ActualObtainmentOfTime;
	/**
	 * EmploymentStatus and Rank are ints and read as 0 until set, so a stored 0 cannot be told
	 * apart from a missing value.
	 */
	private int EmploymentStatus;
	private String JobsSource;
	private String JoinedDate;
	private String NatureOfEmployment;
	private String PlanToPositiveTime;
	private String Position;
	private int Rank;
	private String ReportTo;
	private String WorkLength;
	
	
	/**
	 * @return the actualObtainmentOfTime
	 */
	public String getActualObtainmentOfTime() {
		return ActualObtainmentOfTime;
	}
	/**
	 * @return the employmentStatus
	 */
	public int getEmploymentStatus() {
		return EmploymentStatus;
	}
	/**
	 * @return the jobsSource
	 */
	public String getJobsSource() {
		return JobsSource;
	}
	/**
	 * @return the joinedDate
	 */
	public String getJoinedDate() {
		return JoinedDate;
	}
	/**
	 * @return the natureOfEmployment
	 */
	public String getNatureOfEmployment() {
		return NatureOfEmployment;
	}
	/**
	 * @return the planToPositiveTime
	 */
	public String getPlanToPositiveTime() {
		return PlanToPositiveTime;
	}
	/**
	 * @return the position
	 */
	public String getPosition() {
		return Position;
	}
	/**
	 * @return the rank
	 */
	public int getRank() {
		return Rank;
	}
	/**
	 * @return the reportTo
	 */
	public String getReportTo() {
		return ReportTo;
	}
	/**
	 * @return the workLength
	 */
	public String getWorkLength() {
		return WorkLength;
	}
	/**
	 * @param actualObtainmentOfTime the actualObtainmentOfTime to set
	 */
	public void setActualObtainmentOfTime(String actualObtainmentOfTime) {
		ActualObtainmentOfTime = actualObtainmentOfTime;
	}
	/**
	 * @param employmentStatus the employmentStatus to set
	 */
	public void setEmploymentStatus(int employmentStatus) {
		EmploymentStatus = employmentStatus;
	}
	/**
	 * @param jobsSource the jobsSource to set
	 */
	public void setJobsSource(String jobsSource) {
		JobsSource = jobsSource;
	}
	/**
	 * @param joinedDate the joinedDate to set
	 */
	public void setJoinedDate(String joinedDate) {
		JoinedDate = joinedDate;
	}
	/**
	 * @param natureOfEmployment the natureOfEmployment to set
	 */
	public void setNatureOfEmployment(String natureOfEmployment) {
		NatureOfEmployment = natureOfEmployment;
	}
	/**
	 * @param planToPositiveTime the planToPositiveTime to set
	 */
	public void setPlanToPositiveTime(String planToPositiveTime) {
		PlanToPositiveTime = planToPositiveTime;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		Position = position;
	}
	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		Rank = rank;
	}
	/**
	 * @param reportTo the reportTo to set
	 */
	public void setReportTo(String reportTo) {
		ReportTo = reportTo;
	}
	/**
	 * @param workLength the workLength to set
	 */
	public void setWorkLength(String workLength) {
		WorkLength = workLength;
	}
}
