/*
 * A mutable data holder for one grid item: an id, four further int fields and two strings, each
 * with a getter and a setter and no logic.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 
* 货位系统
 */
public class FreeGoodsAlloctionGridViewData {

	private int id;
	private int huoweishuxing;
	private String huoweiname;
	private int pinlin;
	private int zan;
	/**
	 * Stored as an int rather than as a string address.
	 */
	private int img1;
	private String mag;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getHuoweishuxing() {
		return huoweishuxing;
	}
	public void setHuoweishuxing(int huoweishuxing) {
		this.huoweishuxing = huoweishuxing;
	}
	public String getHuoweiname() {
		return huoweiname;
	}
	public void setHuoweiname(String huoweiname) {
		this.huoweiname = huoweiname;
	}
	public int getPinlin() {
		return pinlin;
	}
	public void setPinlin(int pinlin) {
		this.pinlin = pinlin;
	}
	public int getZan() {
		return zan;
	}
	public void setZan(int zan) {
		this.zan = zan;
	}
	public int getImg1() {
		return img1;
	}
	public void setImg1(int img1) {
		this.img1 = img1;
	}
	public String getMag() {
		return mag;
	}
	public void setMag(String mag) {
		this.mag = mag;
	}
	
}
