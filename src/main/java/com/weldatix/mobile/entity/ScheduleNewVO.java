package com.weldatix.mobile.entity;

/**
 * Collects the fields of one schedule to be created or updated, as flat values with getters and
 * setters and no logic. Unlike the detail entity, people and attachments are carried here as
 * single strings (Notifyids, Attendees, AttarchmentJson, tfiles) rather than lists. How those
 * strings are built or split is left to the code that fills and reads them. The class is not
 * Serializable, so it cannot pass through Java object serialization as it stands.
 */
public class ScheduleNewVO {

	private String ID;
	private String Title;
	private String Place;
	/**
	 * Kept as a raw string. Nothing here parses or validates it, so malformed JSON passes through
	 * unchanged.
	 */
	private String AttarchmentJson;
	private String StartTime;
	private String EndTime;
	private int BeforeTime;
	/**
	 * BeforeTimeType is an int here, matching ScheduleDetailEntity, so values can be copied across
	 * directly. ScheduleRtEntity holds the same value as a String instead.
	 */
	private int BeforeTimeType;
	private String Notifyids;
	/**
	 * The explicit 0 equals Java's default for int, so an instance where setUpdateType is never
	 * called reports 0.
	 */
	private int UpdateType=0;
	private String SContent;
	private int SType;
	private int Seqence;
	/**
	 * IsCycle and CycleType are independent fields. A caller sending a repeating entry must set
	 * both, together with CycleValues, CycleBTime and CycleETime.
	 */
	private boolean IsCycle;
	private String CSID;
	private String Attendees;
	private String MettingRoomID;
	/**
	 * ClientSource and ChangeType are plain ints with no range check, so any value given is
	 * stored.
	 */
	private int ClientSource;
	private String tfiles;
	private String CycleValues;
	private int CycleType;
	private String CycleBTime;
	private String CycleETime;
	private int ChangeType;
	
	public int getChangeType() {
		return ChangeType;
	}
	public void setChangeType(int changeType) {
		ChangeType = changeType;
	}
	public String getCycleBTime() {
		return CycleBTime;
	}
	public void setCycleBTime(String cycleBTime) {
		CycleBTime = cycleBTime;
	}
	public String getCycleETime() {
		return CycleETime;
	}
	public void setCycleETime(String cycleETime) {
		CycleETime = cycleETime;
	}
	public String getCycleValues() {
		return CycleValues;
	}
	public void setCycleValues(String cycleValues) {
		CycleValues = cycleValues;
	}
	public int getCycleType() {
		return CycleType;
	}
	public void setCycleType(int cycleType) {
		CycleType = cycleType;
	}
	public String getTfiles() {
		return tfiles;
	}
	public void setTfiles(String tfiles) {
		this.tfiles = tfiles;
	}
	public int getClientSource() {
		return ClientSource;
	}
	public void setClientSource(int clientSource) {
		ClientSource = clientSource;
	}
	public String getAttarchmentJson() {
		return AttarchmentJson;
	}
	public void setAttarchmentJson(String attarchmentJson) {
		AttarchmentJson = attarchmentJson;
	}
	public String getMettingRoomID() {
		return MettingRoomID;
	}
	public void setMettingRoomID(String mettingRoomID) {
		MettingRoomID = mettingRoomID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		Place = place;
	}
	
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getBeforeTime() {
		return BeforeTime;
	}
	public void setBeforeTime(int beforeTime) {
		BeforeTime = beforeTime;
	}
	public int getBeforeTimeType() {
		return BeforeTimeType;
	}
	public void setBeforeTimeType(int beforeTimeType) {
		BeforeTimeType = beforeTimeType;
	}
	public String getNotifyids() {
		return Notifyids;
	}
	public void setNotifyids(String notifyids) {
		Notifyids = notifyids;
	}
	public int getUpdateType() {
		return UpdateType;
	}
	public void setUpdateType(int updateType) {
		UpdateType = updateType;
	}
	public String getSContent() {
		return SContent;
	}
	public void setSContent(String sContent) {
		SContent = sContent;
	}
	public int getSType() {
		return SType;
	}
	public void setSType(int sType) {
		SType = sType;
	}
	public int getSeqence() {
		return Seqence;
	}
	public void setSeqence(int seqence) {
		Seqence = seqence;
	}
	/**
	 * Returns the stored flag, which stays false until setIsCycle(true) is called.
	 */
	public boolean isIsCycle() {
		return IsCycle;
	}
	public void setIsCycle(boolean isCycle) {
		IsCycle = isCycle;
	}
	public String getCSID() {
		return CSID;
	}
	public void setCSID(String cSID) {
		CSID = cSID;
	}
	public String getAttendees() {
		return Attendees;
	}
	public void setAttendees(String attendees) {
		Attendees = attendees;
	}
	
	
}
