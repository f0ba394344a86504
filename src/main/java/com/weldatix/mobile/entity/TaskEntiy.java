/*
 * Holds one task record as a Serializable bean: ids, owner, reviewer and creator names, begin, end
 * and update times, alert settings, score, status and a feed count. It also holds four lists: file
 * ids, file entities, item entities and joiner ids. No method reads any field other than its own,
 * so this class never keeps related fields such as FileIDs and Files in step. List getters return
 * the stored list itself, and setters keep the reference they are given. Changes made through
 * either the caller's list or the returned list are therefore seen by the task.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class TaskEntiy implements Serializable {
    /**
     * Serializing a TaskEntiy also writes its lists and every element in them. It fails with
     * NotSerializableException if any list or element at runtime, including FilesEntity or
     * Items_Task_Entity objects, is not serializable.
     */
    private static final long serialVersionUID = 1L;

    private String AccountID;
    /**
     * AlertBefore and Alerted are plain ints with no unit or range check here. Both read 0 when
     * not set.
     */
    private int AlertBefore;
    private int Alerted;
    /**
     * BeginTime and EndTime are strings. Nothing here checks that they parse or that the begin
     * comes before the end.
     */
    private String BeginTime;
    private String CreateTime;
    private String CreaterID;
    private String CreaterName;
    private String Description;
    private String EndTime;
    /**
     * No link is enforced between FileIDs and Files. Either one may be null or empty, and their
     * lengths may differ.
     */
    private List<String> FileIDs;
    private List<FilesEntity> Files;
    private String ID;
    /**
     * The accessors are isIsFavor and setIsFavor, named after this field.
     */
    private boolean IsFavor;
    private List<Items_Task_Entity> Items;
    private List<String> JoinerIDs;
    private String LastUpdateTime;
    private String Name;
    private String OwnerID;
    private String OwnerName;
    private String ReviewID;
    private String ReviewName;
    private String ReviewNote;
    /**
     * Score is a primitive double, so an unset score reads 0.0 and cannot be told apart from a
     * real zero.
     */
    private double Score;
    private int Status;
    /**
     * feedsCount is the only lower-case field. It defaults to 0 and is not derived from any list
     * here.
     */
    private int feedsCount;

    public String getAccountID() {
        return AccountID;
    }

    public int getAlertBefore() {
        return AlertBefore;
    }

    public int getAlerted() {
        return Alerted;
    }

    public String getBeginTime() {
        return BeginTime;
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

    public String getDescription() {
        return Description;
    }

    public String getEndTime() {
        return EndTime;
    }

    public int getFeedsCount() {
        return feedsCount;
    }

    /**
     * Returns the stored list, not a copy. Adding or removing entries through the result changes
     * this task.
     */
    public List<String> getFileIDs() {
        return FileIDs;
    }

    public List<FilesEntity> getFiles() {
        return Files;
    }

    public String getID() {
        return ID;
    }

    public List<Items_Task_Entity> getItems() {
        return Items;
    }

    public List<String> getJoinerIDs() {
        return JoinerIDs;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public String getName() {
        return Name;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public String getReviewID() {
        return ReviewID;
    }

    public String getReviewName() {
        return ReviewName;
    }

    public String getReviewNote() {
        return ReviewNote;
    }

    public double getScore() {
        return Score;
    }

    public int getStatus() {
        return Status;
    }

    public boolean isIsFavor() {
        return IsFavor;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setAlertBefore(int alertBefore) {
        AlertBefore = alertBefore;
    }

    public void setAlerted(int alerted) {
        Alerted = alerted;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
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

    public void setDescription(String description) {
        Description = description;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setFeedsCount(int feedsCount) {
        this.feedsCount = feedsCount;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getFileIDs.
     * Passing null leaves the field null.
     */
    public void setFileIDs(List<String> fileIDs) {
        FileIDs = fileIDs;
    }

    public void setFiles(List<FilesEntity> files) {
        Files = files;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setIsFavor(boolean isFavor) {
        IsFavor = isFavor;
    }

    public void setItems(List<Items_Task_Entity> items) {
        Items = items;
    }

    public void setJoinerIDs(List<String> joinerIDs) {
        JoinerIDs = joinerIDs;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public void setReviewID(String reviewID) {
        ReviewID = reviewID;
    }

    public void setReviewName(String reviewName) {
        ReviewName = reviewName;
    }

    public void setReviewNote(String reviewNote) {
        ReviewNote = reviewNote;
    }

    public void setScore(double score) {
        Score = score;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
