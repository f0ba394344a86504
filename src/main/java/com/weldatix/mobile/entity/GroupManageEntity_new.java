/*
 * Holds one team record and turns it into a JSONObject. The record covers names, counts, status
 * codes, timestamps kept as strings, creator and manager data, and the member list. Values come in
 * through the full constructor or the setters, and go out through the getters, toJSON and
 * toString. toJSON hands each member to GroupMember_new.toJSON, so the member list is the only
 * nested state. The join field is client-side list data: toJSON never writes it, while toString
 * does.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializes as a whole only when the Members list object and every element in it can be
 * serialized; GroupMember_new itself implements Serializable.
 */
public class GroupManageEntity_new implements Serializable {
	private static final long serialVersionUID = 1L;
	private String NamePinYin;	//团队首字母拼音
	private int Amount;			//人数
	private String Description;	//描述
	private String AccountID;	//公司ID
	private int Type;		
	private int DeleteStatus;
	/**
	 * May be null or empty; toJSON treats both cases the same and writes an empty array.
	 */
	private List<GroupMember_new> Members;	//团队成员信息
	private String ManagerNames;			//团队管理员昵称
	private String LastUpdateTime;			//最后一次修改时间
	private String CoverImg;
	private String Name;					//团队名称
	private String CreaterName;				//创建人名字
	private int Status;						//状态
	private String CreateTime;				//创建时间
	private String Notice;					//公告
	private String ID;						//团队ID
	private String CreaterID;				//创建人ID
	/**
	 * No constructor sets it, so it stays null until setManagerIDs is called.
	 */
	private String ManagerIDs;
	private String RefuseReason;
	private String Icon;

	/**
	 * No constructor sets it, so it is 0 until setJoin runs.
	 */
	private int join;		//该团队在列表中的类型
	
	public GroupManageEntity_new() {
	}

	/**
	 * Assigns each argument to its field by reference. The members list is kept as given, so later
	 * changes to that list show up here. ManagerIDs and join are not among the arguments.
	 */
	public GroupManageEntity_new(String namePinYin, int amount,
			String description, String accountID, int type, int deleteStatus,
			List<GroupMember_new> members, String managerNames,
			String lastUpdateTime, String coverImg, String name,
			String createrName, int status, String createTime, String notice,
			String iD, String createrID,String RefuseReason, String Icon 
			) {
		super();
		NamePinYin = namePinYin;
		Amount = amount;
		Description = description;
		AccountID = accountID;
		Type = type;
		DeleteStatus = deleteStatus;
		Members = members;
		ManagerNames = managerNames;
		LastUpdateTime = lastUpdateTime;
		CoverImg = coverImg;
		Name = name;
		CreaterName = createrName;
		Status = status;
		CreateTime = createTime;
		Notice = notice;
		ID = iD;
		CreaterID = createrID;
		this.RefuseReason = RefuseReason;
		this.Icon = Icon;
	}
	
	public String getAccountID() {
		return AccountID;
	}

	public int getAmount() {
		return Amount;
	}

	public String getCoverImg() {
		return CoverImg;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreaterID() {
		return CreaterID;
	}

	public String getCreaterName() {
		return CreaterName;
	}
	
	public int getDeleteStatus() {
		return DeleteStatus;
	}

	public String getDescription() {
		return Description;
	}

	public String getID() {
		return ID;
	}

	public String getIcon() {
		return Icon;
	}

	public int getJoin() {
		return join;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getManagerIDs() {
		return ManagerIDs;
	}
	
	public String getManagerNames() {
		return ManagerNames;
	}

	public List<GroupMember_new> getMembers() {
		return Members;
	}
	
	public String getName() {
		return Name;
	}
	
	public String getNamePinYin() {
		return NamePinYin;
	}
	
	public String getNotice() {
		return Notice;
	}

	public String getRefuseReason() {
		return RefuseReason;
	}

	/**
	 * Returns the literal 1L rather than reading serialVersionUID, so changing the constant alone
	 * leaves this getter out of step.
	 */
	public long getSerialVersionUID() {
		return 1L;
	}

	public int getStatus() {
		return Status;
	}

	public int getType() {
		return Type;
	}
	
	//始终返回false
	public boolean isCreater(){
		if(Members !=null && Members.size()<=0){
			return false;
		}else{
			return false ;
		}
	}
	
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setAmount(int amount) {
		Amount = amount;
	}

	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreaterID(String createrID) {
		CreaterID = createrID;
	}

	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}
	
	public void setDeleteStatus(int deleteStatus) {
		DeleteStatus = deleteStatus;
	}
	
	public void setDescription(String description) {
		Description = description;
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	public void setIcon(String Icon) {
		this.Icon = Icon;
	}
	
	public void setJoin(int join) {
		this.join = join;
	}
	
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setManagerIDs(String managerIDs) {
		ManagerIDs = managerIDs;
	}

	public void setManagerNames(String managerNames) {
		ManagerNames = managerNames;
	}
	
	public void setMembers(List<GroupMember_new> members) {
		Members = members;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public void setNamePinYin(String namePinYin) {
		NamePinYin = namePinYin;
	}
	
	public void setNotice(String notice) {
		Notice = notice;
	}
	
	public void setRefuseReason(String refuseReason) {
		RefuseReason = refuseReason;
	}
	
	public void setStatus(int status) {
		Status = status;
	}
	
	public void setType(int type) {
		Type = type;
	}

	/**
	 * Builds a new JSONObject on each call, with keys spelled like the fields. With org.json,
	 * putting a null value removes the key, so null string fields do not appear, while int fields
	 * always appear (0 by default). Any exception is printed and the partly filled object is still
	 * returned, so a caller cannot tell a failed build from a full one.
	 */
	public JSONObject toJSON(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("NamePinYin", NamePinYin);
			obj.put("Amount", Amount);
			obj.put("Description", Description);
			obj.put("AccountID", AccountID);
			obj.put("Type", Type);
			obj.put("DeleteStatus", DeleteStatus);
			
			// The Members key is always written: an empty array for a null or empty list,
			// otherwise one object per member in list order. For example, two members give an
			// array of two single-key objects, each keyed by that member's UserID.
			JSONArray memberArray = new JSONArray();
			if(Members!=null && Members.size()>0){
				Iterator<GroupMember_new> it = Members.iterator();
				while(it.hasNext()){
					GroupMember_new mem = it.next();
					// A null element makes this call throw. The catch below then ends the loop,
					// and no keys after Members are written.
					JSONObject memObj = mem.toJSON();
					memberArray.put(memObj);
				}
			}
			obj.put("Members", memberArray);
			obj.put("ManagerNames", ManagerNames);
			obj.put("LastUpdateTime", LastUpdateTime);
			obj.put("CoverImg", CoverImg);
			obj.put("Name", Name);
			obj.put("CreaterName", CreaterName);
			obj.put("Status", Status);
			obj.put("CreateTime", CreateTime);
			obj.put("Notice", Notice);
			obj.put("ID", ID);
			obj.put("CreaterID", CreaterID); 
			obj.put("ManagerIDs", ManagerIDs);
			obj.put("RefuseReason", RefuseReason);
			obj.put("Icon", Icon);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return obj;
	}
	
	/**
	 * Prints the scalar fields plus join but leaves out Members and ManagerIDs, so two records
	 * with different members can print identically.
	 */
	public String toString() {
		return "GroupManageEntity_new [NamePinYin=" + NamePinYin + ", Amount="
				+ Amount + ", Description=" + Description + ", AccountID="
				+ AccountID + ", Type=" + Type + ", DeleteStatus="
				+ DeleteStatus + ", ManagerNames=" + ManagerNames
				+ ", LastUpdateTime=" + LastUpdateTime + ", CoverImg="
				+ CoverImg + ", Name=" + Name + ", CreaterName=" + CreaterName
				+ ", Status=" + Status + ", CreateTime=" + CreateTime
				+ ", Notice=" + Notice + ", ID=" + ID + ", CreaterID="
				+ CreaterID + ", RefuseReason=" + RefuseReason + ", Icon="
				+ Icon + ", join=" + join + "]";
	}
}
