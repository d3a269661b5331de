/*
 * Holds one mark's position as x and y doubles, an int attribute and a text string, and is
 * Serializable so the whole object can be written with standard Java serialization.
 */
package com.obtatix.flashtag.model;

import java.io.Serializable;

/**
 * @Description:Marks的实体类
 */
public class MarkData  implements Serializable{

	/** marks x坐标 	* */
	private double markLocationX;
	/** marks y坐标* */
	private double markLocationY;
	/** marks 属性* */
	private int markAtrrbute;
	
	/**
	 * Starts as an empty string, so getMarkText returns non-null unless setMarkText(null) is
	 * called.
	 */
	private String markText = "";
	
	public double getMarkLocationX() {
		return markLocationX;
	}
	public void setMarkLocationX(double markLocationX) {
		this.markLocationX = markLocationX;
	}
	public double getMarkLocationY() {
		return markLocationY;
	}
	public void setMarkLocationY(double markLocationY) {
		this.markLocationY = markLocationY;
	}
	public int getMarkAtrrbute() {
		return markAtrrbute;
	}
	public void setMarkAtrrbute(int markAtrrbute) {
		this.markAtrrbute = markAtrrbute;
	}
	public String getMarkText() {
		return markText;
	}
	public void setMarkText(String markText) {
		this.markText = markText;
	}

}
