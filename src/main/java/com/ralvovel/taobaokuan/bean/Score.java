/*
 * A plain serializable record of the user's result for one period. JsonParser.parseMyScore fills
 * it from the reply keys of the same meaning, so an absent number reads as 0 and an absent string
 * as empty.
 */
package com.ralvovel.taobaokuan.bean;

import java.io.Serializable;

/**
 * The user's mark on one period: score, rank among all marks, the bonus, its claim deadline and its
 * state (0 not claimed, 1 being processed, 2 claimed).
 */
public class Score implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String period;
	private int score;
	private int rank;
	private int totalMarks;
	private int bonus;
	/**
	 * Stored as the reply's text and not parsed as a date.
	 */
	private String deadline;
	/**
	 * Holds 0, 1 or 2 as the class comment lists; a reply without is_get_bonus reads as 0, not
	 * claimed.
	 */
	private int isGetBonus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(int totalMarks) {
		this.totalMarks = totalMarks;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getIsGetBonus() {
		return isGetBonus;
	}

	public void setIsGetBonus(int isGetBonus) {
		this.isGetBonus = isGetBonus;
	}
}
