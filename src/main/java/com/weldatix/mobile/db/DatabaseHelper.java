/*
 * Creates and versions the app's local SQLite store through Android's SQLiteOpenHelper. The base
 * class calls onCreate when the file has no schema yet, and onUpgrade when the stored version is
 * below the 10 passed to the constructor. onCreate issues one CREATE TABLE per table. onUpgrade
 * picks at most one branch by the stored version and replays part of the same statements. Each
 * CREATE TABLE text is written out in onCreate and again in every upgrade branch that creates that
 * table, so a column change must be made in all of them or fresh and upgraded installs end up with
 * different columns.
 */
package com.weldatix.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens weldatix.mobile.db and owns its schema. It builds all fifteen tables on first open and moves
 * databases at versions 1 to 9 to version 10.
 */
public class DatabaseHelper
  extends SQLiteOpenHelper
{
  /**
   * Nothing is opened here. The base class creates or opens the file on the first
   * getWritableDatabase or getReadableDatabase call, so the schema work in onCreate or onUpgrade
   * runs then, on the caller's thread.
   */
  public DatabaseHelper(Context context)
  {
    // The null factory gives default cursors. Every upgrade branch tests newVersion == 10, so
    // raising this number without adding branches runs no upgrade statements. Lowering it below
    // the stored version makes the base class call onDowngrade, whose default throws.
    super(context, "weldatix.mobile.db", null, 10);
  }
  
  /**
   * Runs only when the file reports version 0, which means newly created. It runs inside the
   * transaction the base class opens, so if any statement throws, none of the tables persist and
   * the next open tries again from scratch.
   */
  public void onCreate(SQLiteDatabase db)
  {
    // Every table uses _id integer primary key autoincrement, so SQLite hands out growing ids that
    // are not reused after deletes and keeps a sqlite_sequence row per table to track them. Most
    // columns are declared text even when they hold ids or times, so comparing or ordering them
    // follows text rules: '10' sorts before '9'.
    db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");
    db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
    db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
    // myorg keeps deepth, count and total as text, so a numeric filter on them compares strings
    // unless the query casts the column.
    db.execSQL("CREATE TABLE myorg (_id integer primary key autoincrement,account text,passport text,id text,orgname text,managerid text,parentorgid text,rootorgid text,type text,orgtype text,createby text,deepth text,accountid text,createtime text,lastupdatetime text,vkey text,members text,count text,total text,imageurl text);");
    // myorg_details mixes integer ids (orgid, parentid, rootid) with a bigint timestamp. SQLite
    // gives bigint integer affinity with 64-bit storage, so a Java long fits without loss.
    db.execSQL("CREATE TABLE myorg_details (_id integer primary key autoincrement,orgid integer,timestamp bigint,machine integer,pid integer,increment integer,creationtime text,name text,pinyingname text,parentid integer,idpath text,rootid integer,deepth integer,managertype integer,managerid text,morder integer,status integer,managername text,lastupdatetime text,createtime text,accountid text);");
    
    // myargument is created only in onCreate. No onUpgrade branch creates or drops it, so on an
    // upgraded database its presence depends on the schema the older version already had.
    db.execSQL("CREATE TABLE myargument (_id integer primary key autoincrement,key text,other text,value text);");
    // myconfig and mylastdata name their owner columns account and passport, while most other
    // tables use accountid and passportid. Queries must use the name each table declares.
    db.execSQL("CREATE TABLE myconfig (_id integer primary key autoincrement,account text,passport text,key text,value text,type text);");
    db.execSQL("CREATE TABLE mylastdata (_id integer primary key autoincrement,account text,passport text,type text,value text,value2 text);");
    // mymessage spells its column passport_id and uses mixed-case names such as messageDate.
    // SQLite matches column names without regard to case, so lastupdatetime also finds
    // lastUpdateTime.
    db.execSQL("CREATE TABLE mymessage (_id integer primary key autoincrement,accountid text,passport_id text,message_id text,senderid text,receiverid text,type text,attachment text,content text,messageDate text,lastUpdateTime text,isreaded text,issuccess text);");
    db.execSQL("CREATE TABLE myhistorycontact (_id integer primary key autoincrement,accountid text,passportid text,referid text,type text,unreadnum text,lastmessage text,lastupdate text,groupname text);");
    db.execSQL("CREATE TABLE mygroupentity (_id integer primary key autoincrement,accountid text,passportid text,name text,adminid text,referid text,createtime text,lastupdatetime text,type text,issubmit text,memberids text);");
    db.execSQL("CREATE TABLE myimtips (_id integer primary key autoincrement,imtipsaccount text,imtipspassport text,imtipsmid text,imtipsstate text);");
    db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
    
    
    db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
    // fromcontact_or_not, is_deleted and status are integer columns. Everything else here,
    // including backup1 to backup5, is text.
    db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
    
    
  }
  
  /**
   * Each branch tests an exact (oldVersion, newVersion) pair, so at most one branch runs per call
   * and steps are not chained. An install at version 3 runs only the version-3 block, not 3 to 4
   * to 10. Any pair not listed runs nothing, and the base class still records the new version.
   * Branches 1 to 6 have no try, so a failing statement escapes and the base class's transaction
   * rolls everything back. Branches 7 to 9 catch and discard exceptions.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {	  
	  // Drops mycontact, myconfig and mylastdata, deleting their rows, then creates fourteen
	  // tables: the three it dropped plus eleven more. The eleven must not exist yet, because
	  // these CREATE TABLE statements have no IF NOT EXISTS and would throw. myargument is not
	  // among them.
	  if(oldVersion ==1 && newVersion==10){
		    // The drops come first so the CREATE TABLE for the same names below can succeed. IF
		    // EXISTS keeps a missing table from raising an error.
		    db.execSQL("DROP TABLE IF EXISTS mycontact");	
		    db.execSQL("DROP TABLE IF EXISTS myconfig");	
		    db.execSQL("DROP TABLE IF EXISTS mylastdata");	
		    // Recreated empty. Rows from the dropped tables are not copied across.
		    db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");		
		    db.execSQL("CREATE TABLE myconfig (_id integer primary key autoincrement,account text,passport text,key text,value text,type text);");
		    db.execSQL("CREATE TABLE mylastdata (_id integer primary key autoincrement,account text,passport text,type text,value text,value2 text);");
		    // From here down, tables are created without a preceding drop. If any already exists,
		    // execSQL throws SQLiteException, and with no catch in this branch the whole upgrade
		    // is rolled back, dropped tables included.
		    db.execSQL("CREATE TABLE myorg (_id integer primary key autoincrement,account text,passport text,id text,orgname text,managerid text,parentorgid text,rootorgid text,type text,orgtype text,createby text,deepth text,accountid text,createtime text,lastupdatetime text,vkey text,members text,count text,total text,imageurl text);");
		    db.execSQL("CREATE TABLE myorg_details (_id integer primary key autoincrement,orgid integer,timestamp bigint,machine integer,pid integer,increment integer,creationtime text,name text,pinyingname text,parentid integer,idpath text,rootid integer,deepth integer,managertype integer,managerid text,morder integer,status integer,managername text,lastupdatetime text,createtime text,accountid text);");
		    
		    // mymessage, myhistorycontact and mygroupentity are created only in the branches for
		    // versions 1 and 2.
		    db.execSQL("CREATE TABLE mymessage (_id integer primary key autoincrement,accountid text,passport_id text,message_id text,senderid text,receiverid text,type text,attachment text,content text,messageDate text,lastUpdateTime text,isreaded text,issuccess text);");
		    db.execSQL("CREATE TABLE myhistorycontact (_id integer primary key autoincrement,accountid text,passportid text,referid text,type text,unreadnum text,lastmessage text,lastupdate text,groupname text);");
		    db.execSQL("CREATE TABLE mygroupentity (_id integer primary key autoincrement,accountid text,passportid text,name text,adminid text,referid text,createtime text,lastupdatetime text,type text,issubmit text,memberids text);");
		    db.execSQL("CREATE TABLE myimtips (_id integer primary key autoincrement,imtipsaccount text,imtipspassport text,imtipsmid text,imtipsstate text);");
		    db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		    
		    db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		    db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		    db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");  
		    db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
		 
		 }
	  // Runs the same statements as the version-1 branch in the same order, so a version-2
	  // database faces the same requirement: the eleven tables created without a drop must be
	  // absent.
	  if(oldVersion ==2 && newVersion==10){
		  
		  // As for version 1, the contents of these three tables are discarded.
		  db.execSQL("DROP TABLE IF EXISTS mycontact");	
		  db.execSQL("DROP TABLE IF EXISTS myconfig");	
		  db.execSQL("DROP TABLE IF EXISTS mylastdata");	
		  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	  
		  db.execSQL("CREATE TABLE myconfig (_id integer primary key autoincrement,account text,passport text,key text,value text,type text);");
		  db.execSQL("CREATE TABLE mylastdata (_id integer primary key autoincrement,account text,passport text,type text,value text,value2 text);");
		  db.execSQL("CREATE TABLE myorg (_id integer primary key autoincrement,account text,passport text,id text,orgname text,managerid text,parentorgid text,rootorgid text,type text,orgtype text,createby text,deepth text,accountid text,createtime text,lastupdatetime text,vkey text,members text,count text,total text,imageurl text);");
		  db.execSQL("CREATE TABLE myorg_details (_id integer primary key autoincrement,orgid integer,timestamp bigint,machine integer,pid integer,increment integer,creationtime text,name text,pinyingname text,parentid integer,idpath text,rootid integer,deepth integer,managertype integer,managerid text,morder integer,status integer,managername text,lastupdatetime text,createtime text,accountid text);");
		  
		  db.execSQL("CREATE TABLE mymessage (_id integer primary key autoincrement,accountid text,passport_id text,message_id text,senderid text,receiverid text,type text,attachment text,content text,messageDate text,lastUpdateTime text,isreaded text,issuccess text);");
		  db.execSQL("CREATE TABLE myhistorycontact (_id integer primary key autoincrement,accountid text,passportid text,referid text,type text,unreadnum text,lastmessage text,lastupdate text,groupname text);");
		  db.execSQL("CREATE TABLE mygroupentity (_id integer primary key autoincrement,accountid text,passportid text,name text,adminid text,referid text,createtime text,lastupdatetime text,type text,issubmit text,memberids text);");
		  db.execSQL("CREATE TABLE myimtips (_id integer primary key autoincrement,imtipsaccount text,imtipspassport text,imtipsmid text,imtipsstate text);");
		  db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		  
		  db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
		  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
		  
	  }
	  // Drops the same three tables but creates only nine: those three plus myimtips,
	  // attchcachetable, mygesture_record, myworkflow_todo_record, my_friend_request and
	  // my_im_friends. myorg, myorg_details, mymessage, myhistorycontact and mygroupentity are not
	  // touched, so any rows they hold survive.
	  if(oldVersion ==3 && newVersion==10){
		  db.execSQL("DROP TABLE IF EXISTS mycontact");	
		  db.execSQL("DROP TABLE IF EXISTS myconfig");	
		  db.execSQL("DROP TABLE IF EXISTS mylastdata");	
		  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	  
		  db.execSQL("CREATE TABLE myconfig (_id integer primary key autoincrement,account text,passport text,key text,value text,type text);");
		  db.execSQL("CREATE TABLE mylastdata (_id integer primary key autoincrement,account text,passport text,type text,value text,value2 text);");
		  // myimtips is created without a drop, so this branch needs it to be absent from a
		  // version-3 database.
		  db.execSQL("CREATE TABLE myimtips (_id integer primary key autoincrement,imtipsaccount text,imtipspassport text,imtipsmid text,imtipsstate text);");
		  db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		  db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
		  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
	  }
	  // Works like the version-3 branch without myimtips: eight tables are created, three of them
	  // after being dropped.
	  if(oldVersion ==4 && newVersion==10){
		  db.execSQL("DROP TABLE IF EXISTS mycontact");		
		  db.execSQL("DROP TABLE IF EXISTS myconfig");	
		  db.execSQL("DROP TABLE IF EXISTS mylastdata");	
		  
		  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	  
		  db.execSQL("CREATE TABLE myconfig (_id integer primary key autoincrement,account text,passport text,key text,value text,type text);");
		  db.execSQL("CREATE TABLE mylastdata (_id integer primary key autoincrement,account text,passport text,type text,value text,value2 text);");
		  // Everything from attchcachetable onward must not exist yet. For example, if a version-4
		  // database already has attchcachetable, this line throws after mycontact, myconfig and
		  // mylastdata were recreated, and the rollback restores those three with their rows.
		  db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		  db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
		  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
	  }
	  // Only mycontact is dropped, so myconfig and mylastdata keep their data. Six tables are
	  // created: mycontact again plus five new ones. A version-5 install therefore runs these
	  // seven statements, and the base class then sets the version to 10.
	  if(oldVersion ==5 && newVersion==10){
		  // Without this drop, the CREATE TABLE mycontact below would throw, because the table
		  // exists at version 5.
		  db.execSQL("DROP TABLE IF EXISTS mycontact");			  
		  
		  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	  		 
		  db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		  db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
		  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
	  }
	  // Identical to the version-5 branch. Versions 5 and 6 share one required shape:
	  // attchcachetable, mygesture_record, myworkflow_todo_record, my_friend_request and
	  // my_im_friends must all be absent.
	  if(oldVersion ==6 && newVersion==10){
		  db.execSQL("DROP TABLE IF EXISTS mycontact");			  
		  
		  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	  		 
		  db.execSQL("CREATE TABLE attchcachetable (_id  integer primary key autoincrement,attchkey  text,attchname text)");
		  db.execSQL("CREATE TABLE mygesture_record (_id integer primary key autoincrement,accountid text,gesture_status text,passportid text,gesture_password text);");
		  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
		  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
		  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
	  }
	  // Recreates mycontact and adds three tables. attchcachetable and mygesture_record are not
	  // created in this branch.
	  if(oldVersion ==7 && newVersion==10){
		  // The statements run in order inside one try, so an exception skips every statement
		  // after it and is then discarded. For example, if myworkflow_todo_record already exists,
		  // my_friend_request and my_im_friends are not created, yet the call returns normally,
		  // the transaction commits, and the version becomes 10, so this block never runs again.
		  try{
			  db.execSQL("DROP TABLE IF EXISTS mycontact");
			  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");
			  db.execSQL("CREATE TABLE myworkflow_todo_record (_id integer primary key autoincrement,accountid text,passportid text,content text,type text,new_number integer,todo_number integer);");
			  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
			  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
		  }catch (Exception e) {}
	  }
	  // Besides recreating mycontact, adds only my_friend_request and my_im_friends, under the
	  // same catch-all as the version-7 branch.
	  if(oldVersion ==8 && newVersion==10){
		  // A failure on the first CREATE leaves mycontact dropped and not recreated, and that
		  // state is committed because the exception is swallowed.
		  try{
			  db.execSQL("DROP TABLE IF EXISTS mycontact");	 
			  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	 	
			  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
			  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
		  }catch (Exception e) {}
	  }
	  // Performs the same three operations as the version-8 branch.
	  if(oldVersion ==9 && newVersion==10){
		  try{
			  // Every upgrade path from 1 to 9 begins by dropping mycontact, so the table is empty
			  // after any upgrade, whatever it held before.
			  db.execSQL("DROP TABLE IF EXISTS mycontact");	 
			  db.execSQL("CREATE TABLE mycontact (_id integer primary key autoincrement,accountId text,belongId text,name text,touxiang text,zhiwei text,contact_id text,passport text,email text,maindomain text,bumen text,org_id text,lastupdate_time text,mphone text,qq text,pingyin text,allfirstnames text,tel text,type text,status text,xihuan text,first_letter text,other text);");	 	
			  db.execSQL("CREATE TABLE my_friend_request (_id integer primary key autoincrement,belong text,name text,passportid text,requestid text,first_letter text,all_letter text,full_letter text,headimage text,lastupdatetime text,createtime text,fromcontact_or_not integer,is_deleted integer,phone_or_email text,status integer,backup1 text,backup2 text,backup3 text,backup4 text,backup5 text);");
			  db.execSQL("CREATE TABLE my_im_friends (_id integer primary key autoincrement,accountid text,passportid text,passportid_belong text,remark_name text,remark_pinyin text,name text,sort_pinyin text,sort_fullpinyin text,sort_allpinyin text,headimage text,comment1 text,comment2 text,comment3 text,comment4 text);");
		  }catch (Exception e) {}
	  }
  }
}
