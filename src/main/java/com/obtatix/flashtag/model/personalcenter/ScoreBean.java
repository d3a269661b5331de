/*
 * One scoring rule: a text description of an action and the points it earns.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 积分规则：做什么可以得多少积分
 */
public class ScoreBean {

	String content;
	int score;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
