package com.ralvovel.taobaokuan.bean;

/**
 * The paper of one period (yyyy-MM-dd): its questions, and for a past period the user's score, rank
 * and bonus.
 */
public class Paper extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * The same yyyy-MM-dd text that QuestionManager sends as the period parameter.
	 */
	private String period;
	private Question[] questions;
	/**
	 * Score, rank and bonus read as 0 when the reply leaves them out, since JsonParser uses
	 * optInt.
	 */
	private int score;
	private int rank;
	private int bonus;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Question[] getQuestions() {
		return questions;
	}

	public void setQuestions(Question[] questions) {
		this.questions = questions;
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

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
}
