/*
 * Holds one workflow instance as the app shows it: title, folio, creation time, status, form data,
 * attachments, approval comments, related instances and receivers. Most accessors just store and
 * return values. getReceivers instead derives the receiver list from ReceiverExt on every call.
 */
package com.weldatix.mobile.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App端流程实例
 *
 */
public class WFInstanceEntity {
	
	private List<FilesEntity>	Attachments;                //申请附件列表
	private List<WFCommentEntity>		Comments;                   //流程审批过程记录
	private String	CreateTime;                 //创建时间
	private List<WFFormsEntity>		FormData;                   //流程体系结构字段列表
	private List<WFInstRelationsEntity>	InstRelations;              //流程关联
	private String	ProcFolio;                  //流程文号，例如请假申请 20140008
	private String	ProcTitle;                 //流程标题，申请人+申请表单名+申请标题
	private List<ReceiverExtItemEntity>	ReceiverExt;                //接收人及接收人扩展信息
	private List<String>	Receivers;                  //接收人
	private int Status;                    //流程状态，运行中、挂起、结束、作废、终止
	
	public List<FilesEntity> getAttachments() {
		return Attachments;
	}
	public List<WFCommentEntity> getComments() {
		return Comments;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public List<WFFormsEntity> getFormData() {
		return FormData;
	}
	public List<WFInstRelationsEntity> getInstRelations() {
		return InstRelations;
	}
	public String getProcFolio() {
		return ProcFolio;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public List<ReceiverExtItemEntity> getReceiverExt() {
		return ReceiverExt;
	}
	/**
	 * Rebuilds the list on every call. It clears the existing list or creates one, then adds each
	 * non-empty member ID from ReceiverExt in order. Example: members with IDs "a", "" and null
	 * give ["a"], and duplicates are kept. The same list object is reused, so a list returned
	 * earlier, or one passed to setReceivers, is emptied and refilled here. A null or empty
	 * ReceiverExt yields an empty list, never null.
	 */
	public List<String> getReceivers() {
		if (null != Receivers) {
			Receivers.clear();
		}
		else {
			Receivers = new ArrayList<String>();
		}
		if((null != this.ReceiverExt) && (this.ReceiverExt.size() > 0)){
			for (ReceiverExtItemEntity item : this.ReceiverExt) {
				// TextUtils.isEmpty is true for null or zero length, so both are skipped.
				if(!TextUtils.isEmpty(item.getMemberId())){
					Receivers.add(item.getMemberId());
				}
			}
		}
		return Receivers;
	}
	public int getStatus() {
		return Status;
	}
	public void setAttachments(List<FilesEntity> attachments) {
		Attachments = attachments;
	}
	public void setComments(List<WFCommentEntity> comments) {
		Comments = comments;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setFormData(List<WFFormsEntity> formData) {
		FormData = formData;
	}
	public void setInstRelations(List<WFInstRelationsEntity> instRelations) {
		InstRelations = instRelations;
	}
	public void setProcFolio(String procFolio) {
		ProcFolio = procFolio;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public void setReceiverExt(List<ReceiverExtItemEntity> receiverExt) {
		ReceiverExt = receiverExt;
	}
	public void setReceivers(List<String> receivers) {
		Receivers = receivers;
	}
	public void setStatus(int status) {
		Status = status;
	}
}
