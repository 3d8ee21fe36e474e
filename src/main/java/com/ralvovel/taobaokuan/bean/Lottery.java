/*
 * Bundles one period's data as plain properties: its Paper, a period string, a resource URL, a
 * score, an average bonus and an array of Account users. Every accessor stores or returns the
 * field as it is, so the users array is shared with callers, not copied.
 */
package com.ralvovel.taobaokuan.bean;

public class Lottery extends BaseBean {
	private static final long serialVersionUID = 1774168779900538130L;

	private Paper paper;
	private int avgBonus;
	private String  period;
	private String resourceUrl;
	private int score;
	private Account[] users;

	public Paper getPaper() {
		return paper;
	}

	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Account[] getUsers() {
		return users;
	}

	public void setUsers(Account[] users) {
		this.users = users;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getAvgBonus() {
		return avgBonus;
	}

	public void setAvgBonus(int avgBonus) {
		this.avgBonus = avgBonus;
	}

}
