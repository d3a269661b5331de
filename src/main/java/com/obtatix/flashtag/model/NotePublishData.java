package com.obtatix.flashtag.model;

/**
 * @Description: 本地原始数据类
 */
public class NotePublishData {

	/** Note marks 串 * */
	private String marks;

	/** Note marks 属性 * */
	private String markAttributes;

	/** 地点 * */
	private String noteLocation;

	/** Note 内容 * */
	private String noteDesc;

	/** Tags * */
	private String tags;

	/** placeType * */
	private int placeType;

	/** Place ID * */
	private int placeId;

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public String getNoteLocation() {
		return noteLocation;
	}

	public void setNoteLocation(String noteLocation) {
		this.noteLocation = noteLocation;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getNoteDesc() {
		return noteDesc;
	}

	public void setNoteDesc(String noteDesc) {
		this.noteDesc = noteDesc;
	}

	public int getPlaceType() {
		return placeType;
	}

	public void setPlaceType(int placeType) {
		this.placeType = placeType;
	}

	public String getMarkAttributes() {
		return markAttributes;
	}

	public void setMarkAttributes(String markAttributes) {
		this.markAttributes = markAttributes;
	}
}
