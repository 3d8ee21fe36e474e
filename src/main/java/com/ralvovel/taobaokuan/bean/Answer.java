/*
 * Records two Product answers, curAnswer and newAnswer, for one question identified by ID. It
 * implements Serializable, and every field is a plain property with no checks.
 */
package com.ralvovel.taobaokuan.bean;

import java.io.Serializable;

public class Answer implements Serializable{

	private static final long serialVersionUID = -4657194644041494208L;
	private String questionId;
	private Product curAnswer;
	private Product newAnswer;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public Product getCurAnswer() {
		return curAnswer;
	}

	public void setCurAnswer(Product curAnswer) {
		this.curAnswer = curAnswer;
	}

	public Product getNewAnswer() {
		return newAnswer;
	}

	public void setNewAnswer(Product newAnswer) {
		this.newAnswer = newAnswer;
	}

}
