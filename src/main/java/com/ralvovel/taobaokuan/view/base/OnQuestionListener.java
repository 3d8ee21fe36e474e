package com.ralvovel.taobaokuan.view.base;

import com.ralvovel.taobaokuan.bean.BaseBean;

public interface OnQuestionListener {
	/**
	 * Receives the question, the answer and the new flag value.
	 */
	public void onAnsweredChanged(BaseBean question, BaseBean answered, boolean value);

	public void onItemClick(BaseBean question, BaseBean answered, int positions,
			int offset);
}
