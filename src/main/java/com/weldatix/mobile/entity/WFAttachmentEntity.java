/*
 * Holds one attachment entry as shown in a list: several id strings (ID, AppID, ReferID, DocID),
 * file naming and path, visibility, image and audio variants, size data, creator details,
 * timestamps, and app name and key. Every field has one plain getter and setter, so values pass in
 * and out exactly as stored, with object fields null and numbers 0 until set.
 */
package com.weldatix.mobile.entity;

/**
 * 列表entity
 */
public class WFAttachmentEntity {

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}


	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getReferID() {
		return ReferID;
	}
	public void setReferID(String referID) {
		ReferID = referID;
	}
	public String getDocID() {
		return DocID;
	}
	public void setDocID(String docID) {
		DocID = docID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	/**
	 * IsDel defaults to false, so an entry whose flag was never set reads as not deleted.
	 */
	public boolean isIsDel() {
		return IsDel;
	}
	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public boolean isIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(boolean isPublic) {
		IsPublic = isPublic;
	}
	public int getShared() {
		return Shared;
	}
	public void setShared(int shared) {
		Shared = shared;
	}
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	/**
	 * FileType is an int here but a String in WFAttachmentDetailEntity; converting between them
	 * needs explicit parsing.
	 */
	public int getFileType() {
		return FileType;
	}
	public void setFileType(int fileType) {
		FileType = fileType;
	}
	public String getImageSmall() {
		return ImageSmall;
	}
	public void setImageSmall(String imageSmall) {
		ImageSmall = imageSmall;
	}
	public String getImageMiddle() {
		return ImageMiddle;
	}
	public void setImageMiddle(String imageMiddle) {
		ImageMiddle = imageMiddle;
	}
	public String getImageLarge() {
		return ImageLarge;
	}
	public void setImageLarge(String imageLarge) {
		ImageLarge = imageLarge;
	}
	/**
	 * AudioMP3 and ClientFile are plain strings like the image fields, with no checks on content.
	 */
	public String getAudioMP3() {
		return AudioMP3;
	}
	public void setAudioMP3(String audioMP3) {
		AudioMP3 = audioMP3;
	}
	public String getClientFile() {
		return ClientFile;
	}
	public void setClientFile(String clientFile) {
		ClientFile = clientFile;
	}
	/**
	 * Size is a String while FileSize and Length are ints; each is stored separately and nothing
	 * keeps them consistent.
	 */
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	/**
	 * Resolution is kept as free text rather than separate width and height numbers.
	 */
	public String getResolution() {
		return Resolution;
	}
	public void setResolution(String resolution) {
		Resolution = resolution;
	}
	/**
	 * Length is an int here, so it tops out at 2,147,483,647, whereas WFAttachmentDetailEntity
	 * keeps Length as a long.
	 */
	public int getLength() {
		return Length;
	}
	public void setLength(int length) {
		Length = length;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	/**
	 * CreatorName is stored next to Creator with no link between them; setting one leaves the
	 * other unchanged.
	 */
	public String getCreatorName() {
		return CreatorName;
	}
	public void setCreatorName(String creatorName) {
		CreatorName = creatorName;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getAppKey() {
		return AppKey;
	}
	public void setAppKey(String appKey) {
		AppKey = appKey;
	}
	/**
	 * FileSize is an int, capped at Integer.MAX_VALUE, and defaults to 0.
	 */
	public int getFileSize() {
		return FileSize;
	}
	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}
	/**
	 * ToStatus is an int with no constants here, so unset and 0 read the same.
	 */
	public int getToStatus() {
		return ToStatus;
	}
	public void setToStatus(int toStatus) {
		ToStatus = toStatus;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	private String ID;
	private String AppID;
	private String ReferID;
	private String DocID;
	private String Title;
	private String Num;
	private boolean IsDel;
	private String FileName;
	private String FilePath;
	private boolean IsPublic;
	private int Shared;
	private String Extension;
	private int FileType;
	private String ImageSmall;
	private String ImageMiddle;
	private String ImageLarge;
	private String AudioMP3;
	private String ClientFile;
	private String Size;
	private String Resolution;
	private int Length;
	private String CreateTime;
	private String Creator;
	private String CreatorName;
	private String LastUpdateTime;
	private String Comment;
	private String AppName;
	private String AppKey;
	private int FileSize;
	private int ToStatus;
	private String AccountID;
}
