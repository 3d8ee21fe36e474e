/*
 * Shows a paper's questions in a QuestionListView set up for the guess location, with the list's
 * header and hint hidden. Callers pass the paper and listener through create before the view is
 * built. onCreateView hands them to the list, and notifyDataSetChanged later pushes the paper's
 * questions to it again.
 */
package com.ralvovel.taobaokuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Paper;
import com.ralvovel.taobaokuan.view.QuestionListView;
import com.ralvovel.taobaokuan.view.base.HintTextView;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;

@SuppressLint("ValidFragment")
public class GuessFragment extends BaseFragment {

	private OnQuestionListener mOnQuestionListener;

	private QuestionListView mListView;
	private Paper mPaper;

	public GuessFragment() {
	}
	
	public GuessFragment(Context context, String pageName) {
		super(context, pageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.questions_list_layout, null);
		
		RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header_layout);
		header.setVisibility(View.GONE);
		
		HintTextView hintTxv = (HintTextView) v.findViewById(R.id.hint_text_view);
		hintTxv.setVisibility(View.GONE);
		
		mListView = (QuestionListView) v.findViewById(R.id.questions_list_view);
		
		// The listener is read here, so create must come first for the list to report answers.
		mListView.create(getActivity(), 
				imageLoader, 
				false, 
				LOCATION_GUESS, 
				mOnQuestionListener);

		// Without a paper the list starts empty until notifyDataSetChanged is called.
		if (mPaper != null) {
			mListView.notifyDataSetChanged(mPaper.getQuestions());
		}
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	public void create(Paper paper, OnQuestionListener onQuestionListener) {
		
		mPaper = paper;
		mOnQuestionListener = onQuestionListener;
	}
	
	/**
	 * Needs both the view and a paper, using mListView from onCreateView and mPaper from create.
	 */
	public void notifyDataSetChanged() {
		
		mListView.notifyDataSetChanged(mPaper.getQuestions());
	}
	
	@Override
	public void show(Activity activity) {
		
		super.show(activity);
	}

}
