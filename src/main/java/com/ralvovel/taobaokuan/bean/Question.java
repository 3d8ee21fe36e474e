/*
 * Holds one question's array of candidate Products, two single Products named top and answer, and
 * its creation time as a string. The accessors neither copy nor check, so the products array is
 * shared with callers and may be null.
 */
package com.ralvovel.taobaokuan.bean;

public class Question extends BaseBean {

	private static final long serialVersionUID = 1349167783429055247L;

	private String createdAt;
	private Product[] products;
	private Product top;
	private Product answer;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public Product[] getProducts() {
		return products;
	}

	public void setProducts(Product[] products) {
		this.products = products;
	}

	public Product getTop() {
		return top;
	}

	public void setTop(Product top) {
		this.top = top;
	}

	public Product getAnswer() {
		return answer;
	}

	public void setAnswer(Product answer) {
		this.answer = answer;
	}

}
