/*
 * Plain holder for a purchase record; every field, including the ids and buy time, is kept as a
 * String, so callers convert them before using them as numbers.
 */
package com.obtatix.flashtag.model;

/**
 * 货位购买记录
 */
public class GoodsAllocationBean {

	/**
	 * All eight fields are package-private and have a matching getter and setter with no checks or
	 * conversion.
	 */
	String buyTime;
	String fileName;
	String group;
	String groupId;
	String source;
	String status;
	String userId;
	String noteId;
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
}
