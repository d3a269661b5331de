/*
 * One record of exchanging points for slots: the time as text, the points spent and the number of
 * slots gained.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 积分兑换货位的记录
 */
public class ExchangeHistoryData {

	String time;
	int score;
	int shelfCount;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getShelfCount() {
		return shelfCount;
	}
	public void setShelfCount(int shelfCount) {
		this.shelfCount = shelfCount;
	}
}
