package com.ralvovel.taobaokuan.view.base;

import com.ralvovel.taobaokuan.bean.BaseBean;

public interface OnQuestionListener {
	/**
	 * Receives the question, the product answered and its new checked state.
	 */
	public void onAnsweredChanged(BaseBean question, BaseBean product, boolean isChecked);

	public void onItemClick(BaseBean question, BaseBean product, int questionPosition,
			int productPosition);
}
