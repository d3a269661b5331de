/*
 * Plain holder pairing a folder's name with one picture URL; both stay null until set.
 */
package com.obtatix.flashtag.model;

/**
 * 文件夹列表的一项
 */
public class FolderListData {

	String folderName;
	String picUrl;
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
