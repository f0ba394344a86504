/*
 * Holds an int agent type code and a member id string through plain accessors. It has no
 * validation and is not Serializable.
 */
package com.weldatix.mobile.entity;

public class WFAgentSubmitVO {
    private int AgentType;
    private String MemberId;
    public int getAgentType() {
        return AgentType;
    }
    public String getMemberId() {
        return MemberId;
    }
    public void setAgentType(int agentType) {
        AgentType = agentType;
    }
    public void setMemberId(String memberId) {
        MemberId = memberId;
    }
    
}
