/*
 * Holds one country or region record as plain strings (domain, two display names, state id, hot
 * flag, sort key and two romanized forms), carries it between Android components through a Parcel,
 * and orders records by the NameSort key. The Parcel constructor reads the eight strings back in
 * exactly the sequence writeToParcel writes them, so the two methods must change together.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryBean implements Parcelable,Comparable<CountryBean>{
	String domain;
	String chineseName;
	String englishName;
	String stateId;
	String isHot;
	/**
	 * NameSort is the only field compareTo reads; its capitalized name lets the setter assign it
	 * without a this prefix.
	 */
	String NameSort;
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getChineseName() {
		return chineseName;
	}
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getStateId() {
		return stateId;
	}
	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getNameSort() {
		return NameSort;
	}
	public void setNameSort(String nameSort) {
		NameSort = nameSort;
	}
	String pinyin;
	String py;
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, and readString hands null back, so unset fields survive
		// the round trip as null.
		dest.writeString(domain);
		dest.writeString(chineseName);
		dest.writeString(englishName);
		dest.writeString(stateId);
		dest.writeString(isHot);
		dest.writeString(NameSort);
		dest.writeString(pinyin);
		dest.writeString(py);
	}

	/**
	 * Reads must follow writeToParcel slot for slot; a field added or moved in one method but not
	 * the other shifts every later value into the wrong field.
	 */
	public CountryBean(Parcel in) {
		domain = in.readString();
		chineseName = in.readString();
		englishName = in.readString();
		stateId = in.readString();
		isHot = in.readString();
		NameSort = in.readString();
		pinyin = in.readString();
		py = in.readString();
	}

	public static Parcelable.Creator<CountryBean> getCreator() {
		return CREATOR;
	}

	/**
	 * Android finds this static CREATOR by name to rebuild instances and arrays; getCreator
	 * returns the same object.
	 */
	public static final Parcelable.Creator<CountryBean> CREATOR = new Parcelable.Creator<CountryBean>() {
		@Override
		public CountryBean[] newArray(int size) {
			return new CountryBean[size];
		}

		@Override
		public CountryBean createFromParcel(Parcel in) {
			return new CountryBean(in);
		}
	};

	/**
	 * Every field stays null here until a setter runs.
	 */
	public CountryBean(){
		
	}

	/**
	 * 对地区进行排序
	 */
	@Override
	public int compareTo(CountryBean another) {
		// Lexicographic String comparison of the sort keys, e.g. "A…" against "B…" gives a
		// negative result, so "A…" sorts first; a null key on either side throws
		// NullPointerException.
		return getNameSort().compareTo(another.getNameSort());
	}

}
