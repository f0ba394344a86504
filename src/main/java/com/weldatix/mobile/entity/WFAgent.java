package com.weldatix.mobile.entity;

/**
 * Agent (deputy) of the current approver / of the process starter.
 */
public class WFAgent {

	private String AgentID;
	private String AgentName;
	private String OrgID;
	private String OrgName;

	public String getAgentID() {
		return AgentID;
	}

	public String getAgentName() {
		return AgentName;
	}

	public String getOrgID() {
		return OrgID;
	}

	public String getOrgName() {
		return OrgName;
	}
}
