/*
 * A user recommended in a topic: id, nickname, avatar url, fan and note counts, and a followed
 * flag.
 */
package com.obtatix.flashtag.model.selected;

/**
 * 专题推荐的用户
 */
public class RecommendUserBean {

	int id;
	String nikeName;
	String url;
	int fansNum;
	int noteNum;
	/**
	 * followed is a String, not a boolean, so callers compare its text; it is null until set.
	 */
	String followed;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getFansNum() {
		return fansNum;
	}
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}
	public int getNoteNum() {
		return noteNum;
	}
	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}
	public String getFollowed() {
		return followed;
	}
	public void setFollowed(String followed) {
		this.followed = followed;
	}
}
