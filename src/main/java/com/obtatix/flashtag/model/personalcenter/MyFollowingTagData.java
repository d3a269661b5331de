/*
 * A followed tag with a name and image url, made Parcelable so it can be passed in an Intent or
 * Bundle. writeToParcel and CREATOR write and read the two strings in the same order.
 */
package com.obtatix.flashtag.model.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我关注的标签
 */
public class MyFollowingTagData implements Parcelable {

	String tagName;
	String url;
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
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel must read in this same name-then-url order, or the two values come back
		// swapped.
		dest.writeString(tagName);
		dest.writeString(url);
	}
	public static final Parcelable.Creator<MyFollowingTagData> CREATOR = new Parcelable.Creator<MyFollowingTagData>() {
		@Override
		public MyFollowingTagData createFromParcel(Parcel source) {
			// Fields are set directly on a new instance, bypassing the setters.
			MyFollowingTagData bean = new MyFollowingTagData();
			bean.tagName = source.readString();
			bean.url = source.readString();
			return bean;
		}
		@Override
		public MyFollowingTagData[] newArray(int size) {
			return new MyFollowingTagData[size];
		}
	};
}
