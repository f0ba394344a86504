/*
 * Holds what is needed to start a new instance of one workflow process: action, agents, initial
 * app data, base and extended configuration, data sources, default receivers, form fields, help
 * text, process names, type, version and the server's time. It is a plain holder with no logic. It
 * does not implement Serializable, so Java serialization cannot write it as is.
 */
package com.weldatix.mobile.entity;

import java.util.List;
import java.util.Map;

public class WFProcessCreateDetail {
	private String Action;
	private List<WFAgent> Agent;
	/**
	 * AppInitData and AppInitDataMap are set independently. Nothing here builds the map from the
	 * list or keeps the two consistent, so each stays null until its own setter runs.
	 */
	private List<WFAppInitData> AppInitData;
	private Map<String,WFAppInitData> AppInitDataMap;
	private ConfigEntity BaseConfig;
	private ConfigExtEntity ConfigExt;
	/**
	 * The same holds for DataSource and DataSourceMap: the map is stored as given, not derived
	 * from the list.
	 */
	private List<WFDataSource> DataSource;
	private Map<String,WFDataSource> DataSourceMap;
	private List<ReceiverExtItemEntity> DefaultRecvs;
	private List<WFFieldsEntity> Fields; /*控件列表，唯一的一个表单*/
	private WFProcHelpEntity HelpDesc;
	private String ProcFullName;
	private String ProcName;
	/**
	 * ProcType and Version read 0 until they are set.
	 */
	private int ProcType;
	private int Version;
	/**
	 * Kept as the raw string received; nothing here parses it.
	 */
	private String serverTime;
	
	public String getAction() {
		return Action;
	}
	public List<WFAgent> getAgent() {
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
	public List<WFDataSource> getDataSource() {
		return DataSource;
	}
	public Map<String, WFDataSource> getDataSourceMap() {
		return DataSourceMap;
	}
	public List<ReceiverExtItemEntity> getDefaultRecvs() {
		return DefaultRecvs;
	}
	public List<WFFieldsEntity> getFields() {
		return Fields;
	}
	public WFProcHelpEntity getHelpDesc() {
		return HelpDesc;
	}
	public String getProcFullName() {
		return ProcFullName;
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
	public void setAction(String action) {
		Action = action;
	}
	public void setAgent(List<WFAgent> agent) {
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
	public void setDataSource(List<WFDataSource> dataSource) {
		DataSource = dataSource;
	}
	public void setDataSourceMap(Map<String, WFDataSource> dataSourceMap) {
		DataSourceMap = dataSourceMap;
	}
	public void setDefaultRecvs(List<ReceiverExtItemEntity> defaultRecvs) {
		DefaultRecvs = defaultRecvs;
	}
	public void setFields(List<WFFieldsEntity> fields) {
		Fields = fields;
	}
	public void setHelpDesc(WFProcHelpEntity helpDesc) {
		HelpDesc = helpDesc;
	}
	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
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
	
}
