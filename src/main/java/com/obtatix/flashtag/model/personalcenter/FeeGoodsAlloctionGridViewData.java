/*
 * One paid slot cell in a grid: the note it holds, days left, file name, image url, group id and
 * an int slot attribute.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 收费货位
 */
public class FeeGoodsAlloctionGridViewData {

	int noteId;
	int leftDays;
	String fileName;
	String url;
	/**
	 * groupId is a String while noteId is an int, so the two ids are compared in different ways.
	 */
	String groupId;
	/**
	 * XinjianData has a field with this same name and type.
	 */
	int huoweishuxing;
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public int getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public int getHuoweishuxing() {
		return huoweishuxing;
	}
	public void setHuoweishuxing(int huoweishuxing) {
		this.huoweishuxing = huoweishuxing;
	}
}
