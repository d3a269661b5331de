/*
 * The user's achievement summary: level, post count, score and total score, all ints that default
 * to 0.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 我的成就：帖子数、积分、等级
 */
public class AchievementUserBean {

	int level;
	int count;
	/**
	 * score and scoreTotal are stored separately; nothing here keeps one within the other.
	 */
	int score;
	int scoreTotal;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getScoreTotal() {
		return scoreTotal;
	}
	public void setScoreTotal(int scoreTotal) {
		this.scoreTotal = scoreTotal;
	}
}
