/*
 * Holds fixed lists of database column names as shared public arrays, one per table or projection,
 * and defines no tables or queries itself. Implementing BaseColumns brings in the _ID and _COUNT
 * constants, and every array except orgProjectionColumns starts with "_id", the name _ID holds.
 */
package com.weldatix.mobile.db;

import android.provider.BaseColumns;

public class DatabaseColumns implements BaseColumns {
	/**
	 * If an array is passed as a query projection, cursor column indexes follow its order, so
	 * inserting a name shifts the index of every name after it.
	 */
	public static final String[] orgTableColumns = new String[] { "_id",
			"orgid", "timestamp", "machine", "pid", "increment",
			"creationtime", "name", "pinyingname", "parentid", "idpath",
			"rootid", "deepth", "managertype", "managerid", "morder", "status",
			"managername", "lastupdatetime", "createtime", "accountid" };

	/**
	 * Matches orgTableColumns from its third name on, in the same order, so a column added there
	 * must also be added here to be read through this list.
	 */
	public static final String[] orgProjectionColumns = new String[] {
			"timestamp", "machine", "pid", "increment", "creationtime", "name",
			"pinyingname", "parentid", "idpath", "rootid", "deepth",
			"managertype", "managerid", "morder", "status", "managername",
			"lastupdatetime", "createtime", "accountid" }; // 不含 _id 和 orgid 的列
	public static final String[] contactColumns = new String[] { "_id",
			"contact_id", "name", "touxiang", "zhiwei", "bumen", "passport",
			"email", "maindomain", "xihuan", "allfirstnames", "first_letter",
			"mphone", "other", "tel", "type", "status", "qq", "pingyin",
			"accountId", "belongId" };
	public static final String[] organizationColumns = new String[] { "_id",
			"account", "passport", "id", "orgname", "managerid", "parentorgid",
			"rootorgid", "type", "orgtype", "createby", "deepth", "accountid",
			"createtime", "lastupdatetime", "vkey", "members", "count",
			"total", "imageurl" };
	public static final String[] settingColumns = new String[] { "_id", "key",
			"value", "other" };
	public static final String[] keyValueColumns = new String[] { "_id", "key",
			"account", "passport", "value", "type" };
	public static final String[] accountValueColumns = new String[] { "_id",
			"account", "passport", "type", "value" };
	/**
	 * Repeats accountValueColumns name for name and adds value2 last, while keyValueColumns has
	 * those names plus key, in a different order.
	 */
	public static final String[] lastDataColumns = new String[] { "_id",
			"account", "passport", "type", "value", "value2" };
	public static final String[] messageColumns = new String[] { "_id",
			"message_id", "passport_id", "accountid", "senderid", "receiverid",
			"type", "attachment", "content", "messageDate", "lastUpdateTime",
			"isreaded", "issuccess" };
	public static final String[] chatSessionColumns = new String[] { "_id",
			"accountid", "passportid", "referid",
			"type", "unreadnum", "lastmessage", "groupname", "lastupdate" };
	public static final String[] groupColumns = new String[] { "_id",
			"accountid", "passportid", "name", "adminid", "referid",
			"createtime", "lastupdatetime", "type", "issubmit", "memberids" };

	public static final String[] imTipsColumns = new String[] { "_id",
			"imtipsaccount", "imtipspassport", "imtipsmid", "imtipsstate" };

	public static final String[] attachmentColumns = new String[] { "_id",
			"attchkey", "attchname" };

}
