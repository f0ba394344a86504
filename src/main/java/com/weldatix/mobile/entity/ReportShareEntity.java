package com.weldatix.mobile.entity;

/**
 * 用户和分享人 实体bean
* @类名： ReportShareEntity 
 */
public class ReportShareEntity {
	
	/**
	 * 用户id
	 */
	private String Guid;
	/**
	 * 用户姓名
	 */
	private String Name;
	/**
	 * 构造函数
	 */
	public ReportShareEntity(){
		
	}
	/**
	 * 构造函数
	 * @param id
	 * @param name
	 */
	public ReportShareEntity(String id,String name){
		// Unlike the other report beans, this class is not Serializable. The first argument is
		// stored as Guid and the second as Name, both as given, null included.
		this.Guid = id;
		this.Name = name;
	}
	
	/**
	 * 获取用户id
	 * @return
	 */
	public String getGuid() {
		return Guid;
	}
	
	/**
	 * 获取姓名
	 * @return
	 */
	public String getName() {
		return Name;
	}
	
   
	/**
	 * 设置用户id
	 * @param id
	 */
	public void setGuid(String id) {
		this.Guid = id;
	}
	
	/**
	 * 设置姓名
	 * @param name
	 */
	public void setName(String name) {
		this.Name = name;
	}
	@Override
	public String toString() {
		return "ReportShareEntity [Guid=" + Guid + ", Name=" + Name + "]";
	}
	
	
	
}
