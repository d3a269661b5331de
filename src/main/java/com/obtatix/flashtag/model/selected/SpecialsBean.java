/*
 * An item that is a topic, shop or advert: numeric id, title, description, and separate shop and
 * topic urls.
 */
package com.obtatix.flashtag.model.selected;

/**
 * 专题、商店或广告
 */
public class SpecialsBean {

	int itemId;
	String itemTitle;
	String itemDesc;
	/**
	 * shopsUrl and specialsUrl are independent, and either may be null until set.
	 */
	String shopsUrl;
	String specialsUrl;
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getItemDesc() {
		return itemDesc;
	}
	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
	public String getShopsUrl() {
		return shopsUrl;
	}
	public void setShopsUrl(String shopsUrl) {
		this.shopsUrl = shopsUrl;
	}
	public String getSpecialsUrl() {
		return specialsUrl;
	}
	public void setSpecialsUrl(String specialsUrl) {
		this.specialsUrl = specialsUrl;
	}
}
