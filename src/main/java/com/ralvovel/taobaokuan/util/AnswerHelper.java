/*
 * Records the chosen BaseBean for each question id in a map; a new answer for the same id replaces
 * the old one. getInstance lazily creates one shared helper, but the public constructor can still
 * make separate instances, each with its own map. isCanChecked enforces the answer limit, because
 * addAnswer accepts any number of entries.
 */
package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.util.Log;

import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.app.RalvovelConstant;
import com.ralvovel.taobaokuan.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class AnswerHelper {
	
	public static AnswerHelper instance;
	
	private Map<String, BaseBean> mAnswerMap;
	
	public AnswerHelper() {
		mAnswerMap = new HashMap<String, BaseBean>();
	}
	
	public static AnswerHelper getInstance() {
		if (instance == null) {
			instance = new AnswerHelper();
		}
		return instance;
	}
	
	public void addAnswer(String qid, BaseBean product) {
	    Log.d("tag", "----addAnswer");
		mAnswerMap.put(qid, product);
	}
	
	public void removeAnswer(String qid) {
	    Log.d("tag", "----removeAnswer");
		mAnswerMap.remove(qid);
	}
	
	public boolean hasAnswered(String qid) {
		return mAnswerMap.containsKey(qid);
	}
	
	public boolean isChecked(String qid, BaseBean product) {
		if (hasAnswered(qid)) {
			BaseBean answer = mAnswerMap.get(qid);
			// Compares using BaseBean.equals, so a different object counts as checked if equals
			// says the two match.
			if (answer.equals(product)) {
				return true;
			}
		}
		
		return false;
	}
	
	public BaseBean getAnswer(String qid) {
		return mAnswerMap.get(qid);
	}
	
	public boolean isCanChecked(Context context, String qId) {
		boolean result = true;
		
		boolean isAnswered = hasAnswered(qId);
		int answerCount = getAnswerCount();
		
		Log.d("tag", "----isAnswered = " + isAnswered + ", answerCount = " + answerCount);
		
		// Refuses only a new question once the count equals the limit. With the limit reached, an
		// unanswered qid returns false and shows a toast, while an already answered qid returns
		// true so its answer can be replaced.
		if (!isAnswered && answerCount == RalvovelConstant.DEFAULT_ANSWER_NUM) {
			result = false;
			SystemUtil.showToast(context, context.getString(R.string.toast_guess_has_reached_max_answer_count));
		}
		return result;
	}
	
	public int getAnswerCount() {
		return mAnswerMap.size();
	}
	
	public void clearAnswer() {
		mAnswerMap.clear();
	}
}
