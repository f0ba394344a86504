/*
 * Describes one node of a document tree as a serializable bean: identity and path strings, parent
 * and tree links, counters, permission flags, admin maps, scope entries and a local path and size.
 * Every field has a getter and setter that read or assign it directly, with no validation or
 * copying, so the class only holds state and callers decide what the values mean. Unset int and
 * long fields read 0, booleans false and object fields null.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DocumentFileEntity implements Serializable{
	
	/**
	 * Fixed serialization ID: Java checks this value instead of computing one, so adding fields
	 * keeps older serialized data readable, while changing a field's type can still make reading
	 * fail.
	 */
	private static final long serialVersionUID = -2561275772402349713L;

	private String AccountID;
	    private String AppID;
	    
	    /**
	     * Reads FileID, which is declared further down; field order in the class does not affect
	     * access.
	     */
	    public String getFileID() {
			return FileID;
		}
		public void setFileID(String fileID) {
			FileID = fileID;
		}
		private String AppKey;
	    
	    /**
	     * Stored and returned as the same List reference, so edits made through the getter change
	     * this object.
	     */
	    private List<String> CanReadUsers;
	    
	    private int CommentNum;
	    
	    private String CreateTime;
	    
	    private String CreaterID;
	    
	    private String CreaterName;
	    
	    private String CreaterOrgName;

	    /**
	     * Plain int with no range check; defaults to 0 when never set.
	     */
	    private int Deepth;
	    
	    /**
	     * Kept by reference; the Map implementation passed in must itself be serializable for Java
	     * serialization of this object to succeed.
	     */
	    private Map<String, String> DocTreeAdmin;
	    
	    private int DocTreeID;
	    
	    private int DownNum;
	    
	    private String Extension;
	    
	    private int FileCount;
	    
	    private String FileCreateTime;
	    
	    private String FileID;
	    
	    private String FilePath;
	    
	    private int FileType;
	    
	    private String ID;
	    
	    private String IDPath;
	    
	    private String IDPathName;
	    
	    /**
	     * Permission flags are independent booleans; nothing here derives one from another, e.g.
	     * setting IsEditPmt does not set IsReadPmt.
	     */
	    private boolean IsAuthorizePmt;
	    
	    private boolean IsCreateQuick;
	    
	    private boolean IsEditPmt;
	    
	    private boolean IsInherit;
	    
	    private boolean IsPermission;
	    
	    private boolean IsReadPmt;
	    
	    private String LastUpdateTime;
	    
	    private String Name;
	    
	    /**
	     * Handled like DocTreeAdmin: stored by reference and serialized only if the supplied Map
	     * implementation is serializable.
	     */
	    private Map<String, String> ParentAdmin;
	    
	    private int ParentID;
	    
	    private String ParentName;
	    
	    private int ReadNum;
	    
	    /**
	     * DocumentScopeEntity is Serializable, so the list contents can be written as long as the
	     * List implementation also is.
	     */
	    private List<DocumentScopeEntity> Scopes;
	    
	    private String Source;
	    
	    private int Status;
	    
	    private int Type;
	    
	    /**
	     * Lowercase, unlike the capitalized fields, with the accessor pair isParent and setParent,
	     * so its bean property name is parent.
	     */
	    private boolean isParent;
	    
	    /**
	     * The local path and size fields are lowercase, unlike the rest; locateSize is a long, so
	     * sizes past the int range fit.
	     */
	    private String locatePath;
	    
	    private long locateSize;
	    
	    public String getLocatePath() {
			return locatePath;
		}
		public void setLocatePath(String locatePath) {
			this.locatePath = locatePath;
		}
		public boolean isParent() {
			return isParent;
		}
		public void setParent(boolean isParent) {
			this.isParent = isParent;
		}
		public long getLocateSize() {
			return locateSize;
		}
		public void setLocateSize(long locateSize) {
			this.locateSize = locateSize;
		}
		public String getAccountID() {
	        return AccountID;
	    }

	    public String getAppID() {
	        return AppID;
	    }

	    public String getAppKey() {
	        return AppKey;
	    }

	    public List<String> getCanReadUsers() {
	        return CanReadUsers;
	    }

	    public int getCommentNum() {
	        return CommentNum;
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

	    public String getCreaterOrgName() {
	        return CreaterOrgName;
	    }

	    public int getDeepth() {
	        return Deepth;
	    }

	    /**
	     * Returns the stored map itself, so callers that modify it change this object.
	     */
	    public Map<String, String> getDocTreeAdmin() {
	        return DocTreeAdmin;
	    }

	    public int getDocTreeID() {
	        return DocTreeID;
	    }

	    public int getDownNum() {
	        return DownNum;
	    }

	    public String getExtension() {
	        return Extension;
	    }

	    public int getFileCount() {
	        return FileCount;
	    }

	    public String getFileCreateTime() {
	        return FileCreateTime;
	    }

	    public String getFilePath() {
	        return FilePath;
	    }

	    public int getFileType() {
	        return FileType;
	    }

	    public String getID() {
	        return ID;
	    }

	    public String getIDPath() {
	        return IDPath;
	    }

	    public String getIDPathName() {
	        return IDPathName;
	    }

	    /**
	     * Getter names double the Is prefix because the fields start with Is; the bean property
	     * seen through reflection is isAuthorizePmt.
	     */
	    public boolean isIsAuthorizePmt() {
	        return IsAuthorizePmt;
	    }
	    
	    

	    public boolean isIsCreateQuick() {
			return IsCreateQuick;
		}
		public void setIsCreateQuick(boolean isCreateQuick) {
			IsCreateQuick = isCreateQuick;
		}
		public boolean isIsEditPmt() {
	        return IsEditPmt;
	    }

	    public boolean isIsInherit() {
	        return IsInherit;
	    }

	    public boolean isIsPermission() {
	        return IsPermission;
	    }
	    

	    public boolean isIsReadPmt() {
			return IsReadPmt;
		}

	    public void setIsReadPmt(boolean isReadPmt) {
			IsReadPmt = isReadPmt;
		}


	    public String getLastUpdateTime() {
	        return LastUpdateTime;
	    }

	    public String getName() {
	        return Name;
	    }

	    public Map<String, String> getParentAdmin() {
	        return ParentAdmin;
	    }

	    public int getParentID() {
	        return ParentID;
	    }

	    public String getParentName() {
	        return ParentName;
	    }

	    public int getReadNum() {
	        return ReadNum;
	    }

	    /**
	     * Returns the live scope list; null when setScopes was never called.
	     */
	    public List<DocumentScopeEntity> getScopes() {
	        return Scopes;
	    }

	    public String getSource() {
	        return Source;
	    }

	    /**
	     * Status and Type are bare ints whose meaning the caller supplies; no constants are
	     * defined here.
	     */
	    public int getStatus() {
	        return Status;
	    }

	    public int getType() {
	        return Type;
	    }


	    public void setAccountID(String accountID) {
	        AccountID = accountID;
	    }

	    public void setAppID(String appID) {
	        AppID = appID;
	    }

	    public void setAppKey(String appKey) {
	        AppKey = appKey;
	    }

	    /**
	     * Keeps the passed list itself, not a copy.
	     */
	    public void setCanReadUsers(List<String> canReadUsers) {
	        CanReadUsers = canReadUsers;
	    }

	    public void setCommentNum(int commentNum) {
	        CommentNum = commentNum;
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

	    public void setCreaterOrgName(String createrOrgName) {
	        CreaterOrgName = createrOrgName;
	    }

	    /**
	     * Accepts any int, including negatives; nothing ties it to the IDPath contents.
	     */
	    public void setDeepth(int deepth) {
	        Deepth = deepth;
	    }

	    public void setDocTreeAdmin(Map<String, String> docTreeAdmin) {
	        DocTreeAdmin = docTreeAdmin;
	    }

	    public void setDocTreeID(int docTreeID) {
	        DocTreeID = docTreeID;
	    }

	    public void setDownNum(int downNum) {
	        DownNum = downNum;
	    }

	    public void setExtension(String extension) {
	        Extension = extension;
	    }

	    public void setFileCount(int fileCount) {
	        FileCount = fileCount;
	    }

	    public void setFileCreateTime(String fileCreateTime) {
	        FileCreateTime = fileCreateTime;
	    }

	    public void setFilePath(String filePath) {
	        FilePath = filePath;
	    }

	    public void setFileType(int fileType) {
	        FileType = fileType;
	    }

	    /**
	     * ID is a String while ParentID and DocTreeID are ints, so comparing a node's ID with
	     * another node's ParentID needs a conversion.
	     */
	    public void setID(String iD) {
	        ID = iD;
	    }

	    /**
	     * IDPath and IDPathName are set independently; nothing keeps them consistent with ParentID
	     * or with each other.
	     */
	    public void setIDPath(String iDPath) {
	        IDPath = iDPath;
	    }

	    public void setIDPathName(String iDPathName) {
	        IDPathName = iDPathName;
	    }

	    public void setIsAuthorizePmt(boolean isAuthorizePmt) {
	        IsAuthorizePmt = isAuthorizePmt;
	    }

	    public void setIsEditPmt(boolean isEditPmt) {
	        IsEditPmt = isEditPmt;
	    }

	    public void setIsInherit(boolean isInherit) {
	        IsInherit = isInherit;
	    }

	    public void setIsPermission(boolean isPermission) {
	        IsPermission = isPermission;
	    }

	    public void setLastUpdateTime(String lastUpdateTime) {
	        LastUpdateTime = lastUpdateTime;
	    }

	    public void setName(String name) {
	        Name = name;
	    }

	    public void setParentAdmin(Map<String, String> parentAdmin) {
	        ParentAdmin = parentAdmin;
	    }

	    public void setParentID(int parentID) {
	        ParentID = parentID;
	    }

	    public void setParentName(String parentName) {
	        ParentName = parentName;
	    }

	    public void setReadNum(int readNum) {
	        ReadNum = readNum;
	    }

	    public void setScopes(List<DocumentScopeEntity> scopes) {
	        Scopes = scopes;
	    }

	    public void setSource(String source) {
	        Source = source;
	    }

	    public void setStatus(int status) {
	        Status = status;
	    }

	    public void setType(int type) {
	        Type = type;
	    }

}
