/*
 * Holds one workflow process as read back for handling: its identity (name, full name, version,
 * type, instance id), the current activity and work item, the creator and agent, form fields, base
 * and extended configuration, and lookup data in both list and keyed form. It has no logic. Every
 * member is a plain getter or setter that reads or replaces one field. Collections are stored and
 * returned by reference, so a caller that changes a returned list or map changes this object's own
 * state.
 */
package com.weldatix.mobile.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WFProcessDetail {

	
	private String Action;
	private WFActivityEntity Activity;
	private WFAgent Agent;
	/**
	 * This list and the map on the next line are separate fields. Nothing here builds one from the
	 * other, so they agree only if whoever fills this object sets both.
	 */
	private List<WFAppInitData> AppInitData ;
	private Map<String ,WFAppInitData> AppInitDataMap;
	private ConfigEntity BaseConfig;
	private ConfigExtEntity ConfigExt;
	private OrgManagerVO Creator;
	private List<WFDataSource> DataSource;
	/**
	 * Same pairing as AppInitData and AppInitDataMap: the list and the keyed map are set
	 * independently.
	 */
	private Map<String ,WFDataSource> DataSourceMap;
	private List<WFFieldsEntity> Fields;
	private WFInstanceEntity Instance;
	/**
	 * Declared as the concrete ArrayList of ArrayList, so the setter accepts only that type and
	 * not any List.
	 */
	private ArrayList<ArrayList<String>> OriginalDests;
	private List<String> Participates;
	private String ProcFullName;
	/**
	 * A numeric instance id here, while WFProcessSubmitVO carries it as a String, so moving it
	 * between the two needs a conversion these classes do not do.
	 */
	private long ProcInstID;
	private String ProcName;
	private int ProcType;
	private int Version;
	private WFWorkItemEntity WorkItem;
	/**
	 * Kept apart from WorkItem, so setting one does not update the other's ID.
	 */
	private long WorkItemID;
	/**
	 * Lower-case unlike the other fields, and held as a String rather than a parsed time.
	 */
	private String serverTime;//系统当前时间
	public String getAction() {
		return Action;
	}
	public WFActivityEntity getActivity() {
		return Activity;
	}
	public WFAgent getAgent() {
		return Agent;
	}
	
	public List<WFAppInitData> getAppInitData() {
		return AppInitData;
	}
	
	public Map<String, WFAppInitData> getAppInitDataMap() {
		return AppInitDataMap;
	}
	public ConfigEntity getBaseConfig() {
		return BaseConfig;
	}
	public ConfigExtEntity getConfigExt() {
		return ConfigExt;
	}
	public OrgManagerVO getCreator() {
		return Creator;
	}
	public List<WFDataSource> getDataSource() {
		return DataSource;
	}
	public Map<String, WFDataSource> getDataSourceMap() {
		return DataSourceMap;
	}
	public List<WFFieldsEntity> getFields() {
		return Fields;
	}
	public WFInstanceEntity getInstance() {
		return Instance;
	}
	public ArrayList<ArrayList<String>> getOriginalDests() {
		return OriginalDests;
	}
	public List<String> getParticipates() {
		return Participates;
	}
	public String getProcFullName() {
		return ProcFullName;
	}
	public long getProcInstID() {
		return ProcInstID;
	}
	public String getProcName() {
		return ProcName;
	}
	public int getProcType() {
		return ProcType;
	}
	
	public String getServerTime() {
		return serverTime;
	}
	public int getVersion() {
		return Version;
	}
	public WFWorkItemEntity getWorkItem() {
		return WorkItem;
	}
	public long getWorkItemID() {
		return WorkItemID;
	}
	public void setAction(String action) {
		Action = action;
	}
	public void setActivity(WFActivityEntity activity) {
		Activity = activity;
	}
	public void setAgent(WFAgent agent) {
		Agent = agent;
	}
	public void setAppInitData(List<WFAppInitData> appInitData) {
		AppInitData = appInitData;
	}
	public void setAppInitDataMap(Map<String, WFAppInitData> appInitDataMap) {
		AppInitDataMap = appInitDataMap;
	}
	public void setBaseConfig(ConfigEntity baseConfig) {
		BaseConfig = baseConfig;
	}
	public void setConfigExt(ConfigExtEntity configExt) {
		ConfigExt = configExt;
	}
	public void setCreator(OrgManagerVO creator) {
		Creator = creator;
	}
	public void setDataSource(List<WFDataSource> dataSource) {
		DataSource = dataSource;
	}
	public void setDataSourceMap(Map<String, WFDataSource> dataSourceMap) {
		DataSourceMap = dataSourceMap;
	}
	public void setFields(List<WFFieldsEntity> fields) {
		Fields = fields;
	}
	public void setInstance(WFInstanceEntity instance) {
		Instance = instance;
	}
	public void setOriginalDests(ArrayList<ArrayList<String>> originalDests) {
		OriginalDests = originalDests;
	}
	public void setParticipates(List<String> participates) {
		Participates = participates;
	}
	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
	}
	public void setProcInstID(long procInstID) {
		ProcInstID = procInstID;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public void setProcType(int procType) {
		ProcType = procType;
	}
	
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public void setVersion(int version) {
		Version = version;
	}
	public void setWorkItem(WFWorkItemEntity workItem) {
		WorkItem = workItem;
	}
	public void setWorkItemID(long workItemID) {
		WorkItemID = workItemID;
	}
	
	
	
	

}
