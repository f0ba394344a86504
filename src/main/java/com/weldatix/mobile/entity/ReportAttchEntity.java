/*
 * Describes one attached file: its identifiers, relative download path, extension, name, size,
 * timestamps, owner and creator, status and source, plus image variants and a picture id. All
 * fields are plain values set and read through accessors, with no checks or derived values. It is
 * Serializable and serves as the element type of the photo and file lists in the punch and comment
 * entities. Changes to its fields therefore affect what those lists carry when serialized.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 工作报告文件信息
 */
public class ReportAttchEntity implements Serializable {
	/**
	 * Fixed serialization id; keep it as long as attachment data serialized earlier must stay
	 * readable.
	 */
	private static final long serialVersionUID = -5586357839833579410L;
    /**
     * DocID and ID are separate identifiers, both plain strings with no format checks.
     */
    private String DocID;
    private String ID;

	private String FilePath;
	private String Extension;
	private String FileName;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long Length;
	private String CreateTime;
	private String AccountID;
	private String LastUpdateTime;
	/**
	 * DocTreeID and Status are ints whose codes are not interpreted anywhere here.
	 */
	private int DocTreeID;
	private int Status;
	private String Source;
	private String AppID;
	private String CreaterID;
	private String CreaterName;
	private String Attribute;

	/**
	 * filetype is kept apart from Extension, and the two are never synchronized here.
	 */
	private String filetype;
	private int picid;

    public String getAccountID() {
        return AccountID;
    }

    public String getAppID() {
        return AppID;
    }

    public String getAttribute() {
        return Attribute;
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

    public String getDocID() {
        return DocID;
    }

    public int getDocTreeID() {
        return DocTreeID;
    }

    /**
     * 文件类型:.doc .zip 等
     *
     * @return
     */
    public String getExtension() {
        return Extension;
    }

    public String getFileName() {
        return FileName;
    }

    /**
     * 附件下载的相对路径
     *
     * @return
     */
    public String getFilePath() {
        return FilePath;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getID() {
        return ID;
    }

    /**
     * Returns null until setImageLarge is called; the same holds for the middle and small
     * variants.
     */
    public String getImageLarge() {
        return ImageLarge;
    }

    public String getImageMiddle() {
        return ImageMiddle;
    }

    public String getImageSmall() {
        return ImageSmall;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    /**
     * 文件大小
     *
     * @return
     */
    public long getLength() {
        return Length;
    }

    /**
     * 图片ID
     *
     * @return
     */
    public int getPicid() {
        return picid;
    }

    public String getSource() {
        return Source;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * The three image fields are declared after the getters but are ordinary members, and nothing
     * here fills them from FilePath.
     */
    private String ImageLarge;
    private String ImageMiddle;
    private String ImageSmall;

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setAttribute(String attribute) {
        Attribute = attribute;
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

    public void setDocID(String docID) {
        DocID = docID;
    }

    public void setDocTreeID(int docTreeID) {
        DocTreeID = docTreeID;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setImageLarge(String imageLarge) {
        ImageLarge = imageLarge;
    }

    public void setImageMiddle(String imageMiddle) {
        ImageMiddle = imageMiddle;
    }

    public void setImageSmall(String imageSmall) {
        ImageSmall = imageSmall;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public void setLength(long length) {
        Length = length;
    }

    public void setPicid(int picid) {
        this.picid = picid;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Lists the core file fields only; filetype, picid and the three image fields are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "ReportAttchEntity [DocID=" + DocID + ", ID=" + ID
                + ", FilePath=" + FilePath + ", Extension=" + Extension
                + ", FileName=" + FileName + ", Length=" + Length
                + ", CreateTime=" + CreateTime + ", AccountID=" + AccountID
                + ", LastUpdateTime=" + LastUpdateTime + ", DocTreeID="
                + DocTreeID + ", Status=" + Status + ", Source=" + Source
                + ", AppID=" + AppID + ", CreaterID=" + CreaterID
                + ", CreaterName=" + CreaterName + ", Attribute=" + Attribute
                + "]";
    }

}
