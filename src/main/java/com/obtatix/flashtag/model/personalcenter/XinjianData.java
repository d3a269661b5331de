/*
 * A folder or slot shown on the personal page: id, name, note count, paid, empty and total counts,
 * an array of hot posts, four cover image urls and an int slot attribute. All values are set and
 * read through plain accessors with no checks.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 文件夹或货位
 */
public class XinjianData {

	int placeId;
	String placeName;
	int noteNum;
	/**
	 * payCount, emptyCount and totalCount are stored independently, and nothing here checks that
	 * they add up.
	 */
	int payCount;
	int emptyCount;
	int totalCount;
	/**
	 * The array is stored and returned by reference and is null until set, so callers check it
	 * before iterating.
	 */
	MyhomeFileGridViewData[] hotList;
	/**
	 * The four covers are separate fields rather than an array, so a fifth cover needs a new field
	 * and accessors, and each url may be null on its own.
	 */
	String url1;
	String url2;
	String url3;
	String url4;
	int huoweishuxing;
	public int getPlaceId() {
		return placeId;
	}
	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public int getNoteNum() {
		return noteNum;
	}
	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}
	public int getPayCount() {
		return payCount;
	}
	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}
	public int getEmptyCount() {
		return emptyCount;
	}
	public void setEmptyCount(int emptyCount) {
		this.emptyCount = emptyCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public MyhomeFileGridViewData[] getHotList() {
		return hotList;
	}
	public void setHotList(MyhomeFileGridViewData[] hotList) {
		this.hotList = hotList;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	public String getUrl2() {
		return url2;
	}
	public void setUrl2(String url2) {
		this.url2 = url2;
	}
	public String getUrl3() {
		return url3;
	}
	public void setUrl3(String url3) {
		this.url3 = url3;
	}
	public String getUrl4() {
		return url4;
	}
	public void setUrl4(String url4) {
		this.url4 = url4;
	}
	public int getHuoweishuxing() {
		return huoweishuxing;
	}
	public void setHuoweishuxing(int huoweishuxing) {
		this.huoweishuxing = huoweishuxing;
	}
}
