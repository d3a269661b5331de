/*
 * Holds a marks string, a mark attribute string and a note picture count behind getters and
 * setters, and declares the Parcelable members: a CREATOR that builds instances through the Parcel
 * constructor and a getCreator accessor.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 
* @Description: 文件放数据源实体类
*/ 
public class MarkServerData implements Parcelable {

    /**
	 * Marks 串
	 */
	private String marks;

	/**
	 * Note marks 属性
	 */
	private String markAttribute;
	
	/**
	 * Note文件数量
	 */
	private int notePicCount;
	
	/**
	 * Android looks up this static CREATOR by name when unparcelling; createFromParcel routes each
	 * Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MarkServerData> CREATOR = new Parcelable.Creator<MarkServerData>() {
		@Override
		public MarkServerData[] newArray(int size) {
			return new MarkServerData[size];
		}

		@Override
		public MarkServerData createFromParcel(Parcel in) {
			return new MarkServerData(in);
		}
	};

	public static Parcelable.Creator<MarkServerData> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public MarkServerData(Parcel in){   
		
	}  
	
	/**
	 * Fields start null, with notePicCount at 0, until setters run.
	 */
	public MarkServerData() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getMarkAttribute() {
		return markAttribute;
	}

	public void setMarkAttribute(String markAttribute) {
		this.markAttribute = markAttribute;
	}
	
	public int getNotePicCount() {
		return notePicCount;
	}

	public void setNotePicCount(int notePicCount) {
		this.notePicCount = notePicCount;
	}
}
