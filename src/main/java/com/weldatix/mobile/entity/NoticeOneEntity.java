/*
 * Pairs an int type code with a list of NoticeEntity items. toString builds a numbered, multi-line
 * dump of the list.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * type=0时，Entity为工作待办
 * type=1时，Entity为新公告
 * type=2时，Entity为新工作报告
 * type=3时，Entity为新申请
 */
public class NoticeOneEntity {
	
	
	private int type;
	
	private List<NoticeEntity> entity;

	public List<NoticeEntity> getEntity() {
		return entity;
	}

	public int getType() {
		return type;
	}

	public void setEntity(List<NoticeEntity> entity) {
		this.entity = entity;
	}

	public void setType(int type) {
		this.type = type;
	}


	@Override
	public String toString() {
		// A StringBuilder collects one line per entry, so the list is walked only once.
		StringBuilder builder=new StringBuilder();
		// A null list skips the loop, and the output shows an empty entity section instead of
		// failing.
		if(this.entity!=null){
			int i=1;
			for(NoticeEntity tmp:this.entity){
				// Numbering starts at 1. Two entries give "1     NoticeEntity [...]" and "2
				// NoticeEntity [...]", each ending with a newline.
				builder.append(i+"     "+tmp.toString()+"\n");
				i++;
			}
		}
		
		return "NoticeOneEntity [\ntype=" + type
				+ ", \nentity=\n" + builder.toString() + "]";
	}

}
