/*
 * Holds a tag's name and cover as a Parcelable value, so it can be passed between Android
 * components. Both strings are written and read back in the same order, name first and then cover.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagHomeBean implements Parcelable {

	String tagName ;
	String tagCover;

	public String getTagCover() {
		return tagCover;
	}

	public void setTagCover(String tagCover) {
		this.tagCover = tagCover;
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<TagHomeBean> CREATOR = new Creator<TagHomeBean>() {

		public TagHomeBean[] newArray(int size) {
			return new TagHomeBean[size];
		}

		public TagHomeBean createFromParcel(Parcel in) {
			return new TagHomeBean(in);
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	
	
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tagName);
		dest.writeString(this.tagCover);
		
	}

	/**
	 * The reads must follow the write order in writeToParcel, name before cover.
	 */
	public TagHomeBean(Parcel in) {
		super();
		this.tagName = in.readString();
		this.tagCover = in.readString();
	}

	public TagHomeBean() {
		super();
	}

	public static Parcelable.Creator<TagHomeBean> getCreator() {
		return CREATOR;
	}



}
