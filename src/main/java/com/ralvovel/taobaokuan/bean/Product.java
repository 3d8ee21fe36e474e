package com.ralvovel.taobaokuan.bean;

/**
 * A candidate product of a question: its price and shop url, how often it was shared, the share of
 * answers it got (score), whether it is the answer (mark) and whether the user has starred it.
 */
public class Product extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, but JsonParser always fills it, with 0 when the reply has no price.
	 */
	private Double price;
	private String url;
	private int shared;
	private int score;
	private boolean mark;
	/**
	 * Local state only: no parser sets it, and QuestionManager.clearAnswer resets it to false.
	 */
	private boolean checked;

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShared() {
		return shared;
	}

	public void setShared(int shared) {
		this.shared = shared;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
