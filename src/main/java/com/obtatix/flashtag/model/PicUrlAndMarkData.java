/*
 * Pairs one picture's URL with its list of MarkData marks, as a plain Serializable holder with
 * getters and setters and no other logic.
 */
package com.obtatix.flashtag.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description: 图片对应的pic地址和标记的数据
 */
public class PicUrlAndMarkData implements Serializable {

	private ArrayList<MarkData> markDataArray;
	private String picUrl;

	public ArrayList<MarkData> getMarkDataArray() {
		return markDataArray;
	}

	public void setMarkDataArray(ArrayList<MarkData> markDataArray) {
		// Keeps a shallow copy, so later edits to the caller's list don't show here; a null
		// argument throws NullPointerException.
		this.markDataArray = new ArrayList<MarkData>(markDataArray);
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
