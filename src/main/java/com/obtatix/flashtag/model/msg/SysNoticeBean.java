/*
 * A system notice: its text plus a count of remaining minutes.
 */
package com.obtatix.flashtag.model.msg;

/**
 * 系统通知
 */
public class SysNoticeBean {

	String content;
	/**
	 * Boxed Long, so it can be null; unboxing it unchecked throws NullPointerException.
	 */
	Long leftMinutes;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getLeftMinutes() {
		return leftMinutes;
	}
	public void setLeftMinutes(Long leftMinutes) {
		this.leftMinutes = leftMinutes;
	}
}
