/*
 * Exposes a set of local SQLite tables through Android's content-provider interface. Each table
 * has a list URI and an item URI that ends in a numeric segment, and the static matcher maps both
 * to integer codes. Each URI-based callback first matches the URI: list codes act on the whole
 * table under the caller's selection, while item codes add a test on one key column taken from the
 * last path segment. Insert accepts only list URIs and checks the required columns for each table
 * before writing. Successful inserts, and every update and delete, notify observers. The static
 * database handle is opened in onCreate and shared with the two static batch helpers, so those
 * helpers rely on the provider having been created first.
 */
package com.weldatix.mobile.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * The provider instance owns dbHelper, but the opened database is kept in a static field, so all
 * instances and the static helpers share one handle, namely the last one any onCreate assigned.
 */
public class MobileProvider extends ContentProvider {

	// 联系人表
	public static final Uri contactUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/mycontact");
	// 个人通讯录表
	public static final Uri imFriendsUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/my_im_friends");
	// 好友请求表
	public static final Uri friendRequestUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/my_friend_request");
	// 组织架构表
	public static final Uri orgUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myorg");
	// 组织架构详情表
	public static final Uri orgDetailsUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myorg_details");
	// 手势密码数据表
	public static final Uri gestureRecordUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/mygesture_record");
	// 待办工作流数据表
	public static final Uri workflowTodoRecordUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myworkflow_todo_record");
	// 参数表
	public static final Uri argumentUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myargument");
	// 配置表
	public static final Uri configUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myconfig");
	// 上一级缓存
	public static final Uri lastDataUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/mylastdata");
	// 会话消息列表
	public static final Uri messageUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/mymessage");
	// 历史人员联系人表
	public static final Uri historyContactUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myhistorycontact");
	// 群组历史记录表
	public static final Uri groupEntityUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/mygroupentity");
	// 会话列表用户头像等数据
	public static final Uri imTipsUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/myimtips");

	// 本地附件缓存表
	public static final Uri attchCacheTableUri = Uri
			.parse("content://com.weldatix.newmobile.db.MobileProvider/attchcachetable");


	// 参数表
	private static final int ARGUMENT_LIST = 3;
	/**
	 * Match codes only need to differ from each other and from UriMatcher.NO_MATCH (-1); they are
	 * not contiguous, for example the attachment list code is 19 while its item code is 29.
	 */
	private static final int ARGUMENT_LIST_ITEM = 4;

	// 联系人表
	private static final int CONTACT_LIST = 1;
	private static final int CONTACT_LIST_ITEM = 2;

	// 配置表
	private static final int CONFIG_LIST = 5;
	private static final int CONFIG_LIST_ITEM = 6;

	// 上一级缓存
	private static final int LASTDATA_LIST = 7;
	private static final int LASTDATA_LIST_ITEM = 8;

	// 会话消息列表
	private static final int MESSAGE_LIST = 9;
	/**
	 * Message item URIs are the only item URIs whose id reaches SQL as a bound ? argument in
	 * query, update and delete; the others splice the path segment into the WHERE text.
	 */
	private static final int MESSAGE_LIST_TIM = 10;

	// 历史人员联系人查询
	private static final int HISTORYCONTACT_LIST = 11;
	private static final int HISTORYCONTACT_LIST_ITEM = 12;

	// 群组历史记录
	private static final int GROUP_LIST = 13;
	private static final int GROUP_LIST_ITEM = 14;

	// 组织架构表
	private static final int ORG_LIST = 15;
	private static final int ORG_LIST_ITEM = 16;

	// 会话列表头像数据表
	private static final int IM_TIPS_LIST = 17;
	private static final int IM_TIPS_LIST_ITEM = 18;

	// 附件缓存表
	private static final int ATTCH_CACHE_LIST = 19;
	/**
	 * Item URIs for the attachment table filter on the attchkey column rather than _id in query,
	 * update and delete, so the number in the path is matched against attchkey.
	 */
	private static final int ATTCH_CACHE_TABLE_ITEM = 29;
	
	// 组织架构详情表
	private static final int ORG_DETAILS_LIST = 40;
	private static final int ORG_DETAILS_LIST_ITEM = 41;
	
	// 手势密码数据表
	private static final int GESTURE_LIST = 50;
	/**
	 * Gesture item URIs, like workflow item URIs, key on passportid instead of _id, so gesture/123
	 * addresses rows whose passportid is 123.
	 */
	private static final int GESTURE_LIST_ITEM = 51;
	
	/**
	 * These codes map to the myworkflow_todo_record table; its item code, like the gesture one,
	 * filters on passportid.
	 */
	private static final int WORKFLOW_TODO_LIST = 52;
	private static final int WORKFLOW_TODO_ITEM = 53;
	
	/**
	 * These codes map to the my_im_friends table; item URIs filter on _id.
	 */
	private static final int IM_FRIENDS_LIST = 54;
	private static final int IM_FRIENDS_LIST_ITEM = 55;
	
	/**
	 * These codes map to the my_friend_request table; item URIs filter on _id.
	 */
	private static final int FRIENDS_REQUEST_LIST = 56;
	private static final int FRIENDS_REQUEST_LIST_ITEM = 57;


	/**
	 * Built once in the static block and read by every callback and by resolveMatchCode; for any
	 * path not registered there it returns NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Assigned only in onCreate and null before that; execBatch and insertBatch read it directly
	 * rather than through an instance.
	 */
	private static SQLiteDatabase database;

	/**
	 * Opens the database in onCreate; only the handle it returns is used afterwards.
	 */
	private DatabaseHelper dbHelper;

	static {
		// With NO_MATCH as the root code, unknown URIs match as -1, which every switch below sends
		// to its default branch and which insert rejects through its first check.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myargument", ARGUMENT_LIST);
		// '#' matches a single segment made only of digits, so myargument/12 gets the item code
		// while myargument/abc or myargument/12/x matches nothing.
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myargument/#", ARGUMENT_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mycontact", CONTACT_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mycontact/#", CONTACT_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myconfig", CONFIG_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myconfig/#", CONFIG_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mylastdata", LASTDATA_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mylastdata/#", LASTDATA_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mymessage", MESSAGE_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mymessage/#", MESSAGE_LIST_TIM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myhistorycontact", HISTORYCONTACT_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myhistorycontact/#", HISTORYCONTACT_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mygroupentity", GROUP_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mygroupentity/#", GROUP_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myorg", ORG_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myorg/#", ORG_LIST_ITEM);

		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myimtips", IM_TIPS_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myimtips/#", IM_TIPS_LIST_ITEM);

		// This table's path has no "my" prefix, unlike the other registered paths, and it must
		// match the path inside attchCacheTableUri.
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"attchcachetable", ATTCH_CACHE_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"attchcachetable/#", ATTCH_CACHE_TABLE_ITEM);
		
		// myorg_details is a separate first segment, so it does not collide with myorg or myorg/#,
		// because matching is done segment by segment.
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myorg_details", ORG_DETAILS_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myorg_details/#", ORG_DETAILS_LIST_ITEM);
		
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mygesture_record", GESTURE_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"mygesture_record/#", GESTURE_LIST_ITEM);
		
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myworkflow_todo_record", WORKFLOW_TODO_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"myworkflow_todo_record/#", WORKFLOW_TODO_ITEM);
		
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"my_im_friends", IM_FRIENDS_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"my_im_friends/#", IM_FRIENDS_LIST_ITEM);
		
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"my_friend_request", FRIENDS_REQUEST_LIST);
		uriMatcher.addURI("com.weldatix.newmobile.db.MobileProvider",
				"my_friend_request/#", FRIENDS_REQUEST_LIST_ITEM);
	}

	/**
	 * Returns the matcher code of a registered URI unchanged and throws IllegalArgumentException
	 * for anything else, so it works as uriMatcher.match with a check; insert uses it to pick a
	 * branch. For example, contactUri resolves to 1 and contactUri with "/5" appended resolves to
	 * 2.
	 */
	public static int resolveMatchCode(Uri uri){
		// The starting -1 is never returned: every listed case overwrites it, and the default case
		// throws.
		int matchcode = -1;
		switch (uriMatcher.match(uri)) {
		case ARGUMENT_LIST:
			matchcode = ARGUMENT_LIST;
			break;
		case ARGUMENT_LIST_ITEM:
			matchcode = ARGUMENT_LIST_ITEM;
			break;

		case CONTACT_LIST:
			matchcode = CONTACT_LIST;
			break;
		case CONTACT_LIST_ITEM:
			matchcode = CONTACT_LIST_ITEM;
			break;

		case CONFIG_LIST:
			matchcode = CONFIG_LIST;
			break;
		case CONFIG_LIST_ITEM:
			matchcode = CONFIG_LIST_ITEM;
			break;

		case LASTDATA_LIST:
			matchcode = LASTDATA_LIST;
			break;
		case LASTDATA_LIST_ITEM:
			matchcode = LASTDATA_LIST_ITEM;
			break;

		case MESSAGE_LIST:
			matchcode = MESSAGE_LIST;
			break;
		case MESSAGE_LIST_TIM:
			matchcode = MESSAGE_LIST_TIM;
			break;
		case HISTORYCONTACT_LIST:
			matchcode = HISTORYCONTACT_LIST;
			break;
		case HISTORYCONTACT_LIST_ITEM:
			matchcode = HISTORYCONTACT_LIST_ITEM;
			break;

		case GROUP_LIST:
			matchcode = GROUP_LIST;
			break;
		case GROUP_LIST_ITEM:
			matchcode = GROUP_LIST_ITEM;
			break;
		case ORG_LIST:
			matchcode = ORG_LIST;
			break;
		case ORG_LIST_ITEM:
			matchcode = ORG_LIST_ITEM;
			break;
		case IM_TIPS_LIST:
			matchcode = IM_TIPS_LIST;
			break;
		case IM_TIPS_LIST_ITEM:
			matchcode = IM_TIPS_LIST_ITEM;

			break;

		case ATTCH_CACHE_LIST:
			matchcode = ATTCH_CACHE_LIST;
			break;
		case ATTCH_CACHE_TABLE_ITEM:
			matchcode = ATTCH_CACHE_TABLE_ITEM;
			break;
			
		case ORG_DETAILS_LIST:
			matchcode = ORG_DETAILS_LIST;
			break;
		case ORG_DETAILS_LIST_ITEM:
			matchcode = ORG_DETAILS_LIST_ITEM;
			break;
			
		case GESTURE_LIST:
			matchcode = GESTURE_LIST;
			break;
		case GESTURE_LIST_ITEM:
			matchcode = GESTURE_LIST_ITEM;
			break;
		case IM_FRIENDS_LIST:
			matchcode = IM_FRIENDS_LIST;
			break;
		case IM_FRIENDS_LIST_ITEM:
			matchcode = IM_FRIENDS_LIST_ITEM;
			break;
		case FRIENDS_REQUEST_LIST:
			matchcode = FRIENDS_REQUEST_LIST;
			break;
			
		case FRIENDS_REQUEST_LIST_ITEM:
			matchcode = FRIENDS_REQUEST_LIST_ITEM;
			break;
			
		case WORKFLOW_TODO_LIST:
			matchcode = WORKFLOW_TODO_LIST;
			break;
		case WORKFLOW_TODO_ITEM:
			matchcode = WORKFLOW_TODO_ITEM;
			break;

		default:
			// Reached for NO_MATCH, which covers unregistered paths and item paths whose last
			// segment is not all digits.
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return matchcode;
	}
	
	
	
	/**
	 * Runs one compiled statement once per inner list, all inside a single transaction, and
	 * returns true only when every row ran and the transaction was marked successful. Values in
	 * each inner list bind to placeholders 1..n in order; for example ["a", 3, null] binds text a,
	 * integer 3 and an empty string. Any exception, including a null database before onCreate,
	 * makes it return false.
	 */
	public static boolean execBatch(String sql, List<List<Object>> bindArgsList) {
		boolean flag = false;
		try {
			// The statement is compiled before the transaction begins, so an SQL syntax error
			// fails here without opening a transaction.
			SQLiteStatement sqLiteStatement = database.compileStatement(sql);
			// One transaction around all rows means that either every row is applied or, if any
			// row throws, none of them is.
			database.beginTransaction();
			try {
			for (List<Object> bindArgs : bindArgsList) {
				// SQLite bind indexes start at 1, hence i + 1; the order of values in each inner
				// list must follow the order of the ? marks in sql.
				for (int i = 0; i < bindArgs.size(); i++) {
					Object obj = bindArgs.get(i);
					// Only String, Integer, Long, Double and null are bound; a value of any other
					// type binds nothing at this index.
					if(obj instanceof String){
						sqLiteStatement.bindString(i + 1, obj.toString());
					}
					if(obj instanceof Integer){
						// Integer and Long both pass through their decimal text and bind as 64-bit
						// integers, so Integer 7 binds as 7L.
						sqLiteStatement.bindLong(i + 1, Long.parseLong(obj.toString()));
					}
					if(obj instanceof Long){
						sqLiteStatement.bindLong(i + 1, Long.parseLong(obj.toString()));
					}
					if(obj instanceof Double){
						sqLiteStatement.bindDouble(i + 1, Double.parseDouble(obj.toString()));
					}
					// null binds as an empty string, not SQL NULL, just as query, update and
					// delete turn null selection arguments into empty strings.
					if(obj == null){
						sqLiteStatement.bindString(i + 1, "");
					}	
				}
				// The same compiled statement is reused for the next inner list, and its bindings
				// are overwritten index by index.
				sqLiteStatement.execute();
			}
			database.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached and rolls
				// back otherwise; closing the statement here releases it on both paths.
				database.endTransaction();
				sqLiteStatement.close();
			}
			// Reached only when the loop and the commit finished without throwing; a thrown
			// exception skips straight to the catch with flag still false.
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Same flow as execBatch, except that each row runs through executeInsert and a failure prints
	 * its stack trace before returning false. Null is checked first here, which gives the same
	 * result as in execBatch because null matches none of the instanceof tests.
	 */
	public static boolean insertBatch(String sql, List<List<Object>> bindArgsList) {
		boolean flag = false;
		try {
			SQLiteStatement sqLiteStatement = database.compileStatement(sql);
			database.beginTransaction();
			try {
			for (List<Object> bindArgs : bindArgsList) {
				for (int i = 0; i < bindArgs.size(); i++) {
					Object obj = bindArgs.get(i);
					if(obj == null){
						sqLiteStatement.bindString(i + 1, "");
					}
					if(obj instanceof String){
						sqLiteStatement.bindString(i + 1, obj.toString());
					}
					if(obj instanceof Integer){
						sqLiteStatement.bindLong(i + 1, Long.parseLong(obj.toString()));
					}
					if(obj instanceof Long){
						sqLiteStatement.bindLong(i + 1, Long.parseLong(obj.toString()));
					}
					if(obj instanceof Double){
						sqLiteStatement.bindDouble(i + 1, Double.parseDouble(obj.toString()));
					}		
				}
				// executeInsert returns the new row id, but it is discarded; success is judged
				// only by the absence of an exception.
				sqLiteStatement.executeInsert();
			}
			database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				sqLiteStatement.close();
			}
			flag = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Deletes rows from the table the URI names, returns the count and then notifies observers of
	 * the request URI. List URIs pass the selection straight to SQLite; item URIs put a key test
	 * in front of it, so mycontact/5 with selection name=? becomes _id=5 AND (name=?).
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		// null转为空串
		if(selectionArgs != null && selectionArgs.length >0 ){
			// Nulls are replaced in the caller's own array, so the caller sees empty strings in
			// place of those nulls after the call.
			for(int i=0;i<selectionArgs.length;i++){
				if(selectionArgs[i]==null){
					selectionArgs[i] = "";
				}
			}
			
		}
		
		// -1 is never returned: each matched case overwrites it, and the default case throws.
		int count = -1;
		switch (uriMatcher.match(uri)) {
		case ARGUMENT_LIST:
			count = database.delete("myargument", selection,
					selectionArgs);
			break;
		case ARGUMENT_LIST_ITEM:
			// Segment 0 is the table path and segment 1 is the number that '#' matched, so it is
			// always a run of digits here.
			String id = uri.getPathSegments().get(1);
			count = database.delete("myargument",
					"_id"
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		case CONTACT_LIST:
			count = database.delete("mycontact", selection,
					selectionArgs);
			break;
		case CONTACT_LIST_ITEM:
			String idContact = uri.getPathSegments().get(1);
			count = database.delete("mycontact",
					"_id"
							+ "="
							+ idContact
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		case CONFIG_LIST:
			count = database.delete("myconfig", selection, selectionArgs);
			break;
		case CONFIG_LIST_ITEM:
			String idConfig = uri.getPathSegments().get(1);
			count = database.delete("myconfig",
					"_id"
							+ "="
							+ idConfig
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		case LASTDATA_LIST:
			count = database.delete("mylastdata", selection, selectionArgs);
			break;
		case LASTDATA_LIST_ITEM:
			String idLastData = uri.getPathSegments().get(1);
			count = database.delete("mylastdata",
					"_id"
							+ "="
							+ idLastData
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		case MESSAGE_LIST:
			count = database.delete("mymessage", selection, selectionArgs);
			break;
		case MESSAGE_LIST_TIM:
			// concatenateWhere gives (selection) AND (_id=?), or just _id=? when the selection is
			// empty; appendSelectionArgs adds the id after the caller's arguments, so the final ?
			// receives the id.
			count = database.delete("mymessage", DatabaseUtils.concatenateWhere(selection, "_id=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) }));
			break;
		case HISTORYCONTACT_LIST:
			count = database.delete("myhistorycontact", selection, selectionArgs);
			break;
		case HISTORYCONTACT_LIST_ITEM:
			String idHistoryContact = uri.getPathSegments().get(1);
			count = database.delete("myhistorycontact",
					"_id"
							+ "="
							+ idHistoryContact
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;
		case GROUP_LIST:
			count = database.delete("mygroupentity", selection, selectionArgs);
			break;
		case GROUP_LIST_ITEM:
			String idGroup = uri.getPathSegments().get(1);
			count = database.delete("mygroupentity",
					"_id"
							+ "="
							+ idGroup
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;
		case ORG_LIST:
			count = database.delete("myorg", selection, selectionArgs);
			break;
		case ORG_LIST_ITEM:
			String idOrg = uri.getPathSegments().get(1);
			count = database.delete("myorg",
					"_id"
							+ "="
							+ idOrg
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case IM_TIPS_LIST:
			count = database.delete("myimtips", selection, selectionArgs);
			break;
			
		case IM_TIPS_LIST_ITEM:
			String imTipsId = uri.getPathSegments().get(1);
			count = database.delete("myimtips",
					"_id"
							+ "="
							+ imTipsId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		case ATTCH_CACHE_LIST:
			count = database.delete("attchcachetable", selection, selectionArgs);
			break;
		case ATTCH_CACHE_TABLE_ITEM:
			String idAttchCache = uri.getPathSegments().get(1);
			// The attachment item number is compared with attchkey, not _id, which mirrors the
			// query and update branches for the same code.
			count = database.delete("attchcachetable",
					"attchkey" + "="
							+ idAttchCache
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		case ORG_DETAILS_LIST:
			count = database.delete("myorg_details", selection, selectionArgs);
			break;
		case ORG_DETAILS_LIST_ITEM:
			String idOrgDetails = uri.getPathSegments().get(1);
			count = database.delete("myorg_details",
					"_id"
							+ "="
							+ idOrgDetails
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		case GESTURE_LIST:
			count = database.delete("mygesture_record", selection, selectionArgs);
			break;
		case GESTURE_LIST_ITEM:
			String passportidGes = uri.getPathSegments().get(1);
			// Gesture items delete by passportid, so every gesture row with that passport id is
			// removed, not just one row.
			count = database.delete("mygesture_record",
					"passportid"
							+ "="
							+ passportidGes
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		
		case WORKFLOW_TODO_LIST:
			count = database.delete("myworkflow_todo_record", selection, selectionArgs);
			break;
		case WORKFLOW_TODO_ITEM:
			String passportidWF = uri.getPathSegments().get(1);
			count = database.delete("myworkflow_todo_record",
					"passportid"
							+ "="
							+ passportidWF
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case IM_FRIENDS_LIST:
			count = database.delete("my_im_friends", selection, selectionArgs);
			break;
		case IM_FRIENDS_LIST_ITEM:
			String idImFriends = uri.getPathSegments().get(1);
			count = database.delete("my_im_friends",
					"_id"
							+ "="
							+ idImFriends
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		case FRIENDS_REQUEST_LIST:
			count = database.delete("my_friend_request", selection, selectionArgs);
			break;
		case FRIENDS_REQUEST_LIST_ITEM:
			String idFriendsRequest = uri.getPathSegments().get(1);
			count = database.delete("my_friend_request",
					"_id"
							+ "="
							+ idFriendsRequest
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers of the request URI are notified even when count is 0 and nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns a directory MIME type for list URIs and an item MIME type for single-row URIs, one
	 * pair per table, and throws for unknown URIs, so it never returns null.
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {

		// 联系人
		case CONTACT_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.contact";
			break;
		case CONTACT_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.contact";
			break;
			// 参数
		case ARGUMENT_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.argument";
			break;
		case ARGUMENT_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.argument";
			break;

			// 配置
		case CONFIG_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.config";
			break;
		case CONFIG_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.config";
			break;
		case LASTDATA_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.lastdata";
			break;
		case LASTDATA_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.lastdata";
			break;
			// 消息
		case MESSAGE_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.message";
			break;
		case MESSAGE_LIST_TIM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.message";
			break;

			// 历史人员contact
		case HISTORYCONTACT_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.historycontact";
			break;
		case HISTORYCONTACT_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.historycontact";
			break;

		// group
		case GROUP_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.groupentity";
			break;
		case GROUP_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.groupentity";
			break;

		// org
		case ORG_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.org";
			break;
		case ORG_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.org";
			break;
			
		// im_tips
		case IM_TIPS_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.imtips";
			break;
		case IM_TIPS_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.imtips";
			break;

		// attchcache
		case ATTCH_CACHE_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.attchcache";
			break;
		case ATTCH_CACHE_TABLE_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.attchcache";
			break;
			
		// orgdetail
		case ORG_DETAILS_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.orgdetail";
			break;
		case ORG_DETAILS_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.orgdetail";
			break;
			
		// gesture
		case GESTURE_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.gesture";
			break;
		case GESTURE_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.gesture";
			break;
			
		// workflow_todo
		case WORKFLOW_TODO_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.workflow_todo";
			break;
		case WORKFLOW_TODO_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.workflow_todo";
			break;
			
		// im_friends
		case IM_FRIENDS_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.my_im_friends";
			break;
		case IM_FRIENDS_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.my_im_friends";
			break;
			
		case FRIENDS_REQUEST_LIST:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.my_friend_request";
			break;
		case FRIENDS_REQUEST_LIST_ITEM:
			type = "vnd.android.cursor.item/vnd.weldatix.android.my_friend_request";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return type;
	}

	/**
	 * Inserts one row into the table named by a list URI and returns that URI with the new row id
	 * appended; for example, contactUri with id 12 returns .../mycontact/12. Checks on required
	 * columns throw IllegalAccessError, which is an Error, so a caller's catch (Exception) does
	 * not catch it.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Only list codes pass; an item URI such as myorg/3 or an unknown URI throws
		// IllegalArgumentException whose message ends with the match code, for example 16 or -1.
		if (uriMatcher.match(uri) != CONTACT_LIST
				&& uriMatcher.match(uri) != ARGUMENT_LIST
				&& uriMatcher.match(uri) != CONFIG_LIST
				&& uriMatcher.match(uri) != ORG_LIST
				&& uriMatcher.match(uri) != ORG_DETAILS_LIST
				// lastdata
				&& uriMatcher.match(uri) != LASTDATA_LIST
				// message
				&& uriMatcher.match(uri) != MESSAGE_LIST
				// historycontact
				&& uriMatcher.match(uri) != HISTORYCONTACT_LIST
				// group
				&& uriMatcher.match(uri) != GROUP_LIST
				// imtips
				&& uriMatcher.match(uri) != IM_TIPS_LIST
				// 附件缓存表
				&& uriMatcher.match(uri) != ATTCH_CACHE_LIST
				// 手势记录
				&& uriMatcher.match(uri) != GESTURE_LIST
				// 待办工作流表
				&& uriMatcher.match(uri) != WORKFLOW_TODO_LIST
				// IM好友列表
				&& uriMatcher.match(uri) != IM_FRIENDS_LIST
				// 好友请求列表
				&& uriMatcher.match(uri) != FRIENDS_REQUEST_LIST
				) {
			throw new IllegalArgumentException(" URI " + uri + "非法" + uriMatcher.match(uri));
		}
		ContentValues finalValue;
		if (values != null) {
			// Copying the values keeps the defaults added below out of the caller's ContentValues.
			finalValue = new ContentValues(values);
		} else {
			finalValue = new ContentValues();
		}
		// Each allowed list code has a branch below, so rowId stays -1 only when
		// SQLiteDatabase.insert itself returns -1, which ends in the SQLException at the bottom.
		long rowId = -1;
		// Contact rows must carry accountId, belongId and name; the remaining text columns get
		// defaults when absent.
		if(resolveMatchCode(uri) == CONTACT_LIST){
			if (finalValue.containsKey("accountId") == false) {
				throw new IllegalAccessError("必须有所属帐套ID！");
			}
			if (finalValue.containsKey("belongId") == false) {
				throw new IllegalAccessError("必须有所属账户ID！");
			}
			if (finalValue.containsKey("name") == false) {
				throw new IllegalAccessError("联系人必须有名字！");
			}
			// Defaults are written only for missing keys, so a caller's explicit value, even an
			// empty one, is kept: status becomes "0", xihuan becomes "uncommon" and other becomes
			// "{}".
			if (finalValue.containsKey("touxiang") == false) {
				finalValue.put("touxiang", "");
			}
			if (finalValue.containsKey("zhiwei") == false) {
				finalValue.put("zhiwei", "");
			}
			if (finalValue.containsKey("pingyin") == false) {
				finalValue.put("pingyin", "");
			}
			if (finalValue.containsKey("first_letter") == false) {
				finalValue.put("first_letter", "");
			}
			if (finalValue.containsKey("bumen") == false) {
				finalValue.put("bumen", "");
			}
			if (finalValue.containsKey("status") == false) {
				finalValue.put("status", "0");
			}
			if (finalValue.containsKey("xihuan") == false) {
				finalValue.put("xihuan",
						"uncommon");
			}
			if (finalValue.containsKey("other") == false) {
				finalValue.put("other", "{}");
			}

			// The null column hack is unused because finalValue always holds at least the three
			// required keys by this point.
			rowId = database.insert("mycontact", null, finalValue);
		}
		else if(resolveMatchCode(uri) == ORG_LIST){
			// Org rows require all seven keys; any single missing key stops the insert before
			// SQLite is called.
			if (finalValue.containsKey("account") == false) {
				throw new IllegalAccessError("参数必须有account！");
			}
			if (finalValue.containsKey("passport") == false) {
				throw new IllegalAccessError("参数必须有passport！");
			}
			if (finalValue.containsKey("id") == false) {
				throw new IllegalAccessError("参数必须有组织机构代码！");
			}
			if (finalValue.containsKey("orgname") == false) {
				throw new IllegalAccessError("参数必须有组织机构名称！");
			}
			if (finalValue.containsKey("managerid") == false) {
				throw new IllegalAccessError("参数必须有管理员ID！");
			}
			if (finalValue.containsKey("parentorgid") == false) {
				throw new IllegalAccessError("参数必须有上级机构代码！");
			}
			if (finalValue.containsKey("members") == false) {
				throw new IllegalAccessError("参数必须有机构内成员名单！");
			}

			rowId = database.insert("myorg", null, finalValue);
		}
		else if(resolveMatchCode(uri) == ORG_DETAILS_LIST){
			// Org detail rows use the lowercase key accountid, not account as in myorg, and need
			// orgid, name and parentid as well.
			if (finalValue.containsKey("accountid") == false) {
				throw new IllegalAccessError("参数必须有account！");
			}
			if (finalValue.containsKey("orgid") == false) {
				throw new IllegalAccessError("参数必须有组织机构代码！");
			}
			if (finalValue.containsKey("name") == false) {
				throw new IllegalAccessError("参数必须有组织机构名称！");
			}
			if (finalValue.containsKey("parentid") == false) {
				throw new IllegalAccessError("参数必须有上级机构代码！");
			}

			rowId = database.insert("myorg_details", null, finalValue);
		}
		else if(resolveMatchCode(uri) == CONFIG_LIST){
			// Config rows need both key and value; any other columns pass through unchecked.
			if (finalValue.containsKey("key") == false) {
				throw new IllegalAccessError("参数必须有key！");
			}
			if (finalValue.containsKey("value") == false) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			rowId = database.insert("myconfig", null, finalValue);
		}
		else if(resolveMatchCode(uri) == GESTURE_LIST){
			// Gesture rows need passportid and accountid; passportid is also the column that
			// gesture item URIs filter on.
			if (finalValue.containsKey("passportid") == false) {
				throw new IllegalAccessError("GESTURE参数必须有PASSPORTID！");
			}
			if (finalValue.containsKey("accountid") == false) {
				throw new IllegalAccessError("GESTURE参数必须有ACCOUNTID！");
			}
			rowId = database.insert("mygesture_record", null, finalValue);
		}
		else if(resolveMatchCode(uri) == IM_FRIENDS_LIST){
			// Friend rows need passportid, passportid_belong and name before they are written.
			if (finalValue.containsKey("passportid") == false) {
				throw new IllegalAccessError("IM_FRIENDS参数必须有PASSPORTID！");
			}
			if (finalValue.containsKey("passportid_belong") == false) {
				throw new IllegalAccessError("IM_FRIENDS参数必须有PASSPORTID_BELONG！");
			}
			if (finalValue.containsKey("name") == false) {
				throw new IllegalAccessError("IM_FRIENDS参数必须有NAME！");
			}
			rowId = database.insert("my_im_friends", null, finalValue);
		}
		else if(resolveMatchCode(uri) == FRIENDS_REQUEST_LIST){
			// Friend request rows need six keys, and no defaults are filled in, so callers must
			// send each one explicitly.
			if (finalValue.containsKey("name") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_NAME！");
			}
			if (finalValue.containsKey("fromcontact_or_not") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_FROM_CONTACT_OR_NOT！");
			}
			if (finalValue.containsKey("is_deleted") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_IS_DELETED！");
			}
			if (finalValue.containsKey("belong") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_BELONG！");
			}
			if (finalValue.containsKey("status") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_STATUS！");
			}
			if (finalValue.containsKey("phone_or_email") == false) {
				throw new IllegalAccessError("FRIENDS_REQUEST参数必须有FRIEND_REQUEST_PHONE_OR_EMAIL！");
			}
			rowId = database.insert("my_friend_request", null, finalValue);
		}
		else if(resolveMatchCode(uri) == WORKFLOW_TODO_LIST){
			// Workflow rows need passportid and accountid, matching the passportid key used by
			// workflow item URIs.
			if (finalValue.containsKey("passportid") == false) {
				throw new IllegalAccessError("WORKFLOW参数必须有PASSPORTID！");
			}
			if (finalValue.containsKey("accountid") == false) {
				throw new IllegalAccessError("WORKFLOW参数必须有ACCOUNTID！");
			}
			rowId = database.insert("myworkflow_todo_record", null, finalValue);
		}
		else if(resolveMatchCode(uri) == LASTDATA_LIST){
			// Last-data rows need account, passport, type and value.
			if (finalValue.containsKey("account") == false) {
				throw new IllegalAccessError("参数必须有所属帐套！");
			}
			if (finalValue.containsKey("passport") == false) {
				throw new IllegalAccessError("参数必须有所属用户！");
			}
			if (finalValue.containsKey("type") == false) {
				throw new IllegalAccessError("参数必须有type！");
			}
			if (finalValue.containsKey("value") == false) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			rowId = database.insert("mylastdata", null, finalValue);
		}
		else if(resolveMatchCode(uri) == ARGUMENT_LIST){
			// Argument rows need key and value, and other defaults to "{}" as it does for
			// contacts.
			if (finalValue.containsKey("key") == false) {
				throw new IllegalAccessError("参数必须有key！");
			}
			if (finalValue.containsKey("value") == false) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			if (finalValue.containsKey("other") == false) {
				finalValue.put("other", "{}");
			}

			rowId = database.insert("myargument", null, finalValue);
		}
		else if(resolveMatchCode(uri) == MESSAGE_LIST){
			// Message rows are written as given, with no column checks; an absent values argument
			// becomes an empty set.
			rowId = database.insert("mymessage", null, finalValue);
		}
		else if(resolveMatchCode(uri) == HISTORYCONTACT_LIST){
			// History contact rows need accountid, passportid, referid and type; group rows below
			// need the same keys except type.
			if (finalValue.containsKey("accountid") == false) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (finalValue.containsKey("passportid") == false) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (finalValue.containsKey("referid") == false) {
				throw new IllegalAccessError("参数必须有群组id！");
			}
			if (finalValue.containsKey("type") == false) {
				throw new IllegalAccessError("参数必须有群组类型！");
			}
			rowId = database.insert("myhistorycontact", null, finalValue);
		}
		else if(resolveMatchCode(uri) == GROUP_LIST){
			if (finalValue.containsKey("accountid") == false) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (finalValue.containsKey("passportid") == false) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (finalValue.containsKey("referid") == false) {
				throw new IllegalAccessError("参数必须有群组id！");
			}
			rowId = database.insert("mygroupentity", null, finalValue);
		}
		else if(resolveMatchCode(uri) == IM_TIPS_LIST){
			// Tip rows need the imtips-prefixed account, passport and message id columns.
			if (finalValue.containsKey("imtipsaccount") == false) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (finalValue.containsKey("imtipspassport") == false) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (finalValue.containsKey("imtipsmid") == false) {
				throw new IllegalAccessError("参数必须有消息id！");
			}
			rowId = database.insert("myimtips", null, finalValue);
		}
		else if(resolveMatchCode(uri) == ATTCH_CACHE_LIST){
			// Attachment rows are written as given, with no required columns.
			rowId = database.insert("attchcachetable", null,
					finalValue);
		}
		// Only a positive id counts as success, and observers are notified with the new row's URI
		// rather than the list URI.
		if (rowId > 0) {
			Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			return insertedUri;
		}
		// Reached when SQLite reported -1 for the insert, for example on a constraint failure,
		// which SQLiteDatabase.insert reports by returning -1 instead of throwing.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Opens the writable database when the provider is created and stores it in the static field;
	 * returning false reports that the provider failed to load.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// Assumes that any failures will be reported by a thrown exception.
		database = dbHelper.getWritableDatabase();
		// getWritableDatabase reports failure by throwing, so this check only covers a null
		// return.
		return database == null ? false : true;
	}

	/**
	 * Builds the query in two passes over the match code: the first pass picks the table and
	 * rejects unknown URIs, and the second adds the item filter. Rows are ordered by _id unless
	 * the caller gives a sort order. Null selection arguments become empty strings first, as in
	 * update and delete.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// null转为空串
		if(selectionArgs != null && selectionArgs.length >0 ){
			for(int i=0;i<selectionArgs.length;i++){
				if(selectionArgs[i]==null){
					selectionArgs[i] = "";
				}
			}
			
		}

		Cursor c = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case ARGUMENT_LIST:
		case ARGUMENT_LIST_ITEM:
			qb.setTables("myargument");
			break;
		case CONTACT_LIST:
		case CONTACT_LIST_ITEM:
			qb.setTables("mycontact");
			break;
		case CONFIG_LIST:
		case CONFIG_LIST_ITEM:
			qb.setTables("myconfig");
			break;
		case LASTDATA_LIST:
		case LASTDATA_LIST_ITEM:
			qb.setTables("mylastdata");
			break;
		case MESSAGE_LIST:
		case MESSAGE_LIST_TIM:
			qb.setTables("mymessage");
			break;
		case HISTORYCONTACT_LIST:
		case HISTORYCONTACT_LIST_ITEM:
			qb.setTables("myhistorycontact");
			break;
		case GROUP_LIST:
		case GROUP_LIST_ITEM:
			qb.setTables("mygroupentity");
			break;
		case ORG_LIST:
		case ORG_LIST_ITEM:
			qb.setTables("myorg");
			break;
		case IM_TIPS_LIST:
		case IM_TIPS_LIST_ITEM:
			qb.setTables("myimtips");
			break;
		case ATTCH_CACHE_LIST:
		case ATTCH_CACHE_TABLE_ITEM:
			qb.setTables("attchcachetable");
			break;
		case ORG_DETAILS_LIST:
		case ORG_DETAILS_LIST_ITEM:
			qb.setTables("myorg_details");
			break;
		case GESTURE_LIST:
		case GESTURE_LIST_ITEM:
			qb.setTables("mygesture_record");
			break;
		case WORKFLOW_TODO_LIST:
		case WORKFLOW_TODO_ITEM:
			qb.setTables("myworkflow_todo_record");
			break;
		case IM_FRIENDS_LIST:
		case IM_FRIENDS_LIST_ITEM:
			qb.setTables("my_im_friends");
			break;
		case FRIENDS_REQUEST_LIST:
		case FRIENDS_REQUEST_LIST_ITEM:
			qb.setTables("my_friend_request");
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// This switch needs no default case, because unknown URIs already threw in the first
		// switch and list codes add no filter.
		switch (uriMatcher.match(uri)) {
		case ARGUMENT_LIST_ITEM:
			// appendWhere fills the builder's own WHERE part, which the builder combines with the
			// caller's selection, so mycontact/5 with name=? queries _id=5 AND (name=?).
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case CONTACT_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case CONFIG_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case LASTDATA_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case MESSAGE_LIST_TIM:
			// Message items bind the id instead: concatenateWhere gives (selection) AND (_id=?),
			// and the id is appended after the caller's arguments so it fills the final ?.
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
			break;
		case HISTORYCONTACT_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case GROUP_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case ORG_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case IM_TIPS_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case ATTCH_CACHE_TABLE_ITEM:
			// Attachment items filter on attchkey, consistent with the delete and update branches
			// for the same code.
			qb.appendWhere("attchkey" + "="
					+ uri.getPathSegments().get(1));
			break;
		case ORG_DETAILS_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
			
		case GESTURE_LIST_ITEM:
			// Gesture and workflow items filter on passportid, so one item URI can return several
			// rows.
			qb.appendWhere("passportid" + "="
					+ uri.getPathSegments().get(1));
			break;
		case WORKFLOW_TODO_ITEM:
			qb.appendWhere("passportid" + "="
					+ uri.getPathSegments().get(1));
			break;
		case IM_FRIENDS_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case FRIENDS_REQUEST_LIST_ITEM:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		}


		String orderBy;
		// A null or empty sortOrder orders by _id, so any table read without a sort order must
		// have an _id column.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id";
		} else {
			orderBy = sortOrder;
		}

		// No GROUP BY or HAVING is applied; the projection and sort order from the caller go
		// straight to the builder.
		c = qb.query(database, projection, selection, selectionArgs, null,
				null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		if (c != null) {
			// The cursor watches the request URI, so a later notifyChange on that URI from insert,
			// update or delete tells the cursor's observers that its data changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;

	}

	/**
	 * Mirrors delete, with the same table mapping and the same key column for each item URI; it
	 * returns the number of changed rows and then notifies observers of the request URI, even when
	 * nothing changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		// null转为空串
		if(selectionArgs != null && selectionArgs.length >0 ){
			for(int i=0;i<selectionArgs.length;i++){
				if(selectionArgs[i]==null){
					selectionArgs[i] = "";
				}
			}
			
		}
		// A returned 0 means no row matched, because unknown URIs throw in the default case
		// instead of returning.
		int count = 0;

		switch (uriMatcher.match(uri)) {
		case ARGUMENT_LIST:
			count = database.update("myargument", values, selection,
					selectionArgs);
			break;
		case ARGUMENT_LIST_ITEM:
			String idAgument = uri.getPathSegments().get(1);
			count = database.update("myargument", values,
					"_id"
							+ "="
							+ idAgument
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		// 联系人
		case CONTACT_LIST:
			count = database.update("mycontact", values, selection,
					selectionArgs);
			break;
		case CONTACT_LIST_ITEM:
			String idContact = uri.getPathSegments().get(1);
			count = database.update("mycontact", values,
					"_id"
							+ "="
							+ idContact
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		// 配置
		case CONFIG_LIST:
			count = database.update("myconfig", values, selection,
					selectionArgs);
			break;
		case CONFIG_LIST_ITEM:
			String idConfig = uri.getPathSegments().get(1);
			count = database.update("myconfig", values,
					"_id"
							+ "="
							+ idConfig
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

			// last_data
		case LASTDATA_LIST:
			count = database.update("mylastdata", values, selection,
					selectionArgs);
			break;
		case LASTDATA_LIST_ITEM:
			String idLastData = uri.getPathSegments().get(1);
			count = database.update("mylastdata", values,
					"_id"
							+ "="
							+ idLastData
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

			// message
		case MESSAGE_LIST:
			count = database.update("mymessage", values, selection,
					selectionArgs);
			break;
		case MESSAGE_LIST_TIM:
			// Message items bind the id as the last ? after the caller's arguments, in the same
			// way as the delete and query paths.
			count = database.update("mymessage", values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) }));
			break;

		// history
		case HISTORYCONTACT_LIST:
			count = database.update("myhistorycontact", values,
					selection, selectionArgs);
			break;
		case HISTORYCONTACT_LIST_ITEM:
			String idHistory = uri.getPathSegments().get(1);
			count = database.update("myhistorycontact", values,
					"_id"
							+ "="
							+ idHistory
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;

		// group
		case GROUP_LIST:
			count = database.update("mygroupentity", values, selection,
					selectionArgs);
			break;
		case GROUP_LIST_ITEM:
			String idGroup = uri.getPathSegments().get(1);
			count = database.update("mygroupentity", values,
					"_id"
							+ "="
							+ idGroup
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;

		// org
		case ORG_LIST:
			count = database.update("myorg", values, selection,
					selectionArgs);
			break;
		case ORG_LIST_ITEM:
			String idOrg = uri.getPathSegments().get(1);
			count = database.update("myorg", values,
					"_id"
							+ "="
							+ idOrg
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;
			
		// im_tips
		case IM_TIPS_LIST:
			count = database.update("myimtips", values, selection, selectionArgs);
			break;
		case IM_TIPS_LIST_ITEM:
			String imtipsId = uri.getPathSegments().get(1);
			count = database.update("myimtips", values,
					"_id"
							+ "="
							+ imtipsId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		case ATTCH_CACHE_LIST:
			count = database.update("attchcachetable", values, selection,
					selectionArgs);
			break;
		case ATTCH_CACHE_TABLE_ITEM:
			String attchKey = uri.getPathSegments().get(1);
			count = database.update("attchcachetable", values,
					"attchkey" + "="
							+ attchKey
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		case ORG_DETAILS_LIST:
			count = database.update("myorg_details", values, selection,
					selectionArgs);
			break;
		case ORG_DETAILS_LIST_ITEM:
			String orgDetailsId = uri.getPathSegments().get(1);
			count = database.update("myorg_details", values,
					"_id"
							+ "="
							+ orgDetailsId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		
		case GESTURE_LIST:
			count = database.update("mygesture_record", values, selection,
					selectionArgs);
			break;
		case GESTURE_LIST_ITEM:
			String gestureId = uri.getPathSegments().get(1);
			// Gesture item updates match on passportid, so every row with that passport id
			// receives the new values.
			count = database.update("mygesture_record", values,
					"passportid"
							+ "="
							+ gestureId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case WORKFLOW_TODO_LIST:
			count = database.update("myworkflow_todo_record", values, selection,
					selectionArgs);
			break;
		case WORKFLOW_TODO_ITEM:
			String workflowTodoId = uri.getPathSegments().get(1);
			// Workflow item updates also match on passportid, so one call can change several rows.
			count = database.update("myworkflow_todo_record", values,
					"passportid"
							+ "="
							+ workflowTodoId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
				case IM_FRIENDS_LIST:
					count = database.update("my_im_friends", values,
							selection, selectionArgs);
					break;
				case IM_FRIENDS_LIST_ITEM:
					String idImFriend = uri.getPathSegments().get(1);
					count = database.update("my_im_friends", values,
							"_id"
									+ "="
									+ idImFriend
									+ (!TextUtils.isEmpty(selection) ? " AND ("
											+ selection + ')' : ""), selectionArgs);
					break;
				case FRIENDS_REQUEST_LIST:
					count = database.update("my_friend_request", values,
							selection, selectionArgs);
					break;
				case FRIENDS_REQUEST_LIST_ITEM:
							String idFriendsRequest = uri.getPathSegments().get(1);
					count = database.update("my_friend_request", values,
							"_id"
									+ "=" + idFriendsRequest
									+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
									+ ')' : ""), selectionArgs);
					break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Notifies registered observers that row were updated and attempt
		// to sync changes
		// to the network.
		getContext().getContentResolver().notifyChange(uri, null);
		// The count comes from SQLiteDatabase.update, which counts only the rows the WHERE clause
		// matched.
		return count;

	}

}
