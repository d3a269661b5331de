/*
 * Holds one folder-or-slot choice offered when posting: a String id, a display name, a type string
 * and an int day count, each set and read through plain accessors with no checks.
 */
package com.obtatix.flashtag.model;

/**
 * 发帖时可选的文件夹或货位
 */
public class PublishFolderListData {

	/**
	 * placeId is a String here, but PublishNoteData stores its place id as an int, so copying a
	 * chosen entry across needs a conversion.
	 */
	String placeId;
	String placeName;
	String placeType;
	int leftDays;
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getPlaceType() {
		return placeType;
	}
	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}
	public int getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}
}
