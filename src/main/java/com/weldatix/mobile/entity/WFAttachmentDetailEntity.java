/*
 * Describes a single stored attachment file: ids, title, visibility and sharing, image variants,
 * extension and type, creator, comment, path, size and timestamps, with one plain getter and
 * setter per field and no derived values.
 */
package com.weldatix.mobile.entity;

public class WFAttachmentDetailEntity {

	// 信息ID
	private String ID;
	// 父ID
	private String DocID;
	// 文件名
	private String Title;
	private String Num;
	// 是否公开
	private boolean IsPublic;
	// 共享
	private int Shared;

	/**
	 * Three image strings per file, held separately; none is derived from another or from
	 * FilePath.
	 */
	private String ImageSmall;
	private String ImageMiddle;
	private String ImageLarge;

	private String Extension;
	/**
	 * FileType is a String here but an int in WFAttachmentEntity, so values cannot move between
	 * the two classes without conversion.
	 */
	private String FileType;
	// 创建时间
	private String CreateTime;
	/**
	 * Creator and Comment are free strings with no length or null checks.
	 */
	private String Creator;
	private String Comment;
	// 文件路径
	private String FilePath;
	private String LastUpdateTime;
	// 文件大小
	private long Length;
	/**
	 * ToStatus is an int with no named values, so unset and 0 read the same.
	 */
	private int ToStatus;
	private String VKey;
	/**
	 * size is a String alongside the long Length; nothing here formats one from the other, so they
	 * may disagree.
	 */
	private String size;

	private String AccountID;

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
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
	 * Named isIsPublic because the field itself is IsPublic; returns false when unset.
	 */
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

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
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

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public long getLength() {
		return Length;
	}

	public void setLength(long length) {
		Length = length;
	}

	public int getToStatus() {
		return ToStatus;
	}

	public void setToStatus(int toStatus) {
		ToStatus = toStatus;
	}

	/**
	 * Returned exactly as stored; nothing here builds or checks it.
	 */
	public String getVKey() {
		return VKey;
	}

	public void setVKey(String vKey) {
		VKey = vKey;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
