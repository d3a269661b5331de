/*
 * A tag with its name, image url, owning user id and note id, made Parcelable so it can be put in
 * an Intent or Bundle. writeToParcel writes the four fields in a fixed order, and CREATOR reads
 * them back in that same order into a fresh instance.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签
 */
public class TagBean implements Parcelable {

	String tagName;
	String url;
	int userId;
	int noteId;
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is part of the format: two strings, then two ints. A new field must be added at
		// the same position here and in createFromParcel, or later values shift.
		dest.writeString(tagName);
		dest.writeString(url);
		dest.writeInt(userId);
		dest.writeInt(noteId);
	}
	public static final Parcelable.Creator<TagBean> CREATOR = new Parcelable.Creator<TagBean>() {
		@Override
		public TagBean createFromParcel(Parcel source) {
			TagBean bean = new TagBean();
			bean.tagName = source.readString();
			bean.url = source.readString();
			bean.userId = source.readInt();
			bean.noteId = source.readInt();
			return bean;
		}
		@Override
		public TagBean[] newArray(int size) {
			// Returns an array of nulls, as Parcelable.Creator requires.
			return new TagBean[size];
		}
	};
}
