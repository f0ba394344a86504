/*
 * Describes one attachment file as a plain bean: transfer state, parameter name, link, two size
 * values, identifiers, description, storage base path, extension and a stored response JSON
 * string, all set and read without checks. It does not implement Serializable. toString builds a
 * one-line summary by string concatenation.
 */
package com.weldatix.mobile.entity;

/***
 * 构建附件单位类
 *
 */
public class AttachmentEntity {

    /**
     * Defaults to 0 until setState is called.
     */
    private int state;                //网络传输的状态
    private String name;            //网络传输参数名字
    private String url;                //文件链接路径
    /**
     * An int, so it can hold at most 2,147,483,647, while filelength below is a long and can carry
     * larger lengths. Nothing in this class ties the two together.
     */
    private int size;                //文件大小
    private  String UniqueFileName;     //唯一标识名字
    private  String fileId  ;       //文件Id
    private  String modifiedon ;
    private  String description;
    private  long filelength;
    private String i8ResourceStoreBasePath;
    /**
     * Kept as raw JSON text; nothing in this class parses or checks it.
     */
    private String qiniuResponseJson;
    private String fileExtension;

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFilelength() {
        return filelength;
    }

    public void setFilelength(long filelength) {
        this.filelength = filelength;
    }

    public String getI8ResourceStoreBasePath() {
        return i8ResourceStoreBasePath;
    }

    public void setI8ResourceStoreBasePath(String i8ResourceStoreBasePath) {
        this.i8ResourceStoreBasePath = i8ResourceStoreBasePath;
    }

    public String getUniqueFileName() {
        return UniqueFileName;
    }

    public void setUniqueFileName(String uniqueFileName) {
        UniqueFileName = uniqueFileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getModifiedon() {
        return modifiedon;
    }

    public void setModifiedon(String modifiedon) {
        this.modifiedon = modifiedon;
    }



    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Lists ten of the twelve fields; qiniuResponseJson and fileExtension do not appear. Null
     * fields print as the word null, and state, size and filelength print as decimal numbers.
     */
    @Override
    public String toString() {
        return "AttachmentEntity [state=" + state + ", name=" + name
                + ", url=" + url + ", size=" + size + ", UniqueFileName="
                + UniqueFileName + ", fileId=" + fileId + ", modifiedon="
                + modifiedon + ", description=" + description + ", filelength="
                + filelength + ", i8ResourceStoreBasePath="
                + i8ResourceStoreBasePath + "]";
    }

    public String getQiniuResponseJson() {
        return qiniuResponseJson;
    }

    public void setQiniuResponseJson(String qiniuResponseJson) {
        this.qiniuResponseJson = qiniuResponseJson;
    }
}
