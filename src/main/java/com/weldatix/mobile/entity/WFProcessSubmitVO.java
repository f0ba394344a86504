/*
 * Carries the data for a workflow submission: process identity and title, filled form fields,
 * chosen approvers, an agent, attachments both as upload objects and as one string, a receiver, a
 * reference id and related instance ids. It is Serializable and has only plain accessors that
 * store and return references unchanged, so the lists and the array are shared with callers.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class WFProcessSubmitVO implements Serializable{
    
    /**
     * Changing this value makes streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private WFAgentSubmitVO agent;
    private List<CustomApproveEntity> approvers;
    private List<CommonPicUploadVO> attachVOs;
    /**
     * attachVOs and this string are separate fields; setting one leaves the other as it was.
     */
    private String attatchments;
    private List<WFFieldsSubmitVO> fields;
    private String procFullName;
    /**
     * Held as a String here, unlike the long ProcInstID in WFProcessDetail.
     */
    private String procInstId;
    private String procTitle;
    private String procType;
    private String receiver;
    private String referID;
    /**
     * The setter keeps the caller's array itself, so later writes to that array, or to the one
     * getRelationProcInstId returns, change this object.
     */
    private long[] relationProcInstId;
    private int version;
    
    
    public WFAgentSubmitVO getAgent() {
        return agent;
    }
    
    public List<CustomApproveEntity> getApprovers() {
        return approvers;
    }
    
    public List<CommonPicUploadVO> getAttachVOs() {
        return attachVOs;
    }
    
    public String getAttatchments() {
        return attatchments;
    }
    
    public List<WFFieldsSubmitVO> getFields() {
        return fields;
    }
    
    public String getProcFullName() {
        return procFullName;
    }
    
    public String getProcInstId() {
        return procInstId;
    }
    
    public String getProcTitle() {
        return procTitle;
    }
    
    public String getProcType() {
        return procType;
    }
    
    public String getReceiver() {
        return receiver;
    }
    
    
    public String getReferID() {
        return referID;
    }
    
    public long[] getRelationProcInstId() {
        return relationProcInstId;
    }
    
    public int getVersion() {
        return version;
    }
    
    public void setAgent(WFAgentSubmitVO agent) {
        this.agent = agent;
    }
    
    public void setApprovers(List<CustomApproveEntity> approvers) {
        this.approvers = approvers;
    }
    
    public void setAttachVOs(List<CommonPicUploadVO> attachVOs) {
        this.attachVOs = attachVOs;
    }
    
    public void setAttatchments(String attatchments) {
        this.attatchments = attatchments;
    }
    
    public void setFields(List<WFFieldsSubmitVO> fields) {
        this.fields = fields;
    }
    
    public void setProcFullName(String procFullName) {
        this.procFullName = procFullName;
    }
    
    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }
    
    public void setProcTitle(String procTitle) {
        this.procTitle = procTitle;
    }
    
    public void setProcType(String procType) {
        this.procType = procType;
    }
    
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
    
    
    public void setReferID(String referID) {
        this.referID = referID;
    }
    
    public void setRelationProcInstId(long[] relationProcInstId) {
        this.relationProcInstId = relationProcInstId;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
}
