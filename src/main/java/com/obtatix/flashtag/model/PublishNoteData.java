/*
 * Mutable holder for one note before it is posted. It carries the marks string and its attributes,
 * location, description, tags, place type and id, the poster's user id and token, and a list of
 * photo paths. Every field is read and written through plain accessors with no checks, so any
 * field can be null or 0 until a caller fills it.
 */
package com.obtatix.flashtag.model;

import java.util.ArrayList;

/**
 * @Description: 本地原始数据类
 */
public class PublishNoteData {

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
	private String placeType;

	/** Place ID * */
	private int placeId;
	/**
	 * userId and placeId are primitive ints, so they read as 0 when never set and that cannot be
	 * told apart from a real 0.
	 */
	private int userId;
	private String token;
	/**
	 * The list is stored and returned by reference, not copied, so changes made through
	 * getPhotoList or to the list passed to setPhotoList show up in this note.
	 */
	private ArrayList<String> photoList;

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

	public String getPlaceType() {
		return placeType;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}

	public String getMarkAttributes() {
		return markAttributes;
	}

	public void setMarkAttributes(String markAttributes) {
		this.markAttributes = markAttributes;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public ArrayList<String> getPhotoList() {
		return photoList;
	}
	public void setPhotoList(ArrayList<String> photoList) {
		this.photoList = photoList;
	}
}
