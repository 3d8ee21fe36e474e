/*
 * Creates the app's fragments from string flags and caches one FragmentModel per flag, so repeated
 * lookups return the same fragment. FragmentBuilder maps each flag to a fragment class.
 * getFragment checks the cache first, while newInstanceOfFragment always builds a fresh model
 * without caching it. A lazily created shared instance holds the cache.
 */
package com.ralvovel.taobaokuan.fragment;

import android.content.Context;
import android.util.Log;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.app.RalvovelConstant;

import java.util.HashMap;
import java.util.Map;

public class FragmentController implements RalvovelConstant {

	private static final CommonLog log = LogFactory.createLog();

	private static FragmentController mInstance;

	private Map<String, FragmentModel> mFragmentModelMaps;

	private Context mContext;

	public static class FragmentBuilder {
		
		public static final String MAIN_FRAGMENT = "main";
		public static final String HISTORY_FRAGMENT = "history";
		public static final String PROFILE_FRAGMENT = "profile";
		public static final String GUESS_FRAGMENT = "guess";
		public static final String DETAIL_FRAGMENT = "detail";
		public static final String YESTERDAY_FRAGMENT = "yesterday";
		
		public static FragmentModel getFragment(Context context,
				String fragmentFlag) {

			BaseFragment f = null;

			// An unknown flag leaves f null but still yields a model, which getFragment then
			// caches; a null flag throws on equals.
			if (fragmentFlag.equals(MAIN_FRAGMENT)) {

				f = new QuestionFragment(context, fragmentFlag);

			} else if (fragmentFlag.equals(HISTORY_FRAGMENT)) {

				f = new HistoryFragment(context, fragmentFlag);

			} else if (fragmentFlag.equals(PROFILE_FRAGMENT)) {

				f = new ProfileFragment(context, fragmentFlag);

			} else if (fragmentFlag.equals(GUESS_FRAGMENT)) {

				f = new GuessFragment(context, fragmentFlag);

			} else if (fragmentFlag.equals(DETAIL_FRAGMENT)) {

				f = new DetailFragment(context, fragmentFlag);

			} else if (fragmentFlag.equals(YESTERDAY_FRAGMENT)) {

				f = new YesterdayFragment(context, fragmentFlag);
			}

			return new FragmentModel(fragmentFlag, f);
		}
	}

	public FragmentController(Context context) {

		this.mFragmentModelMaps = new HashMap<String, FragmentModel>();
		this.mContext = context;
	}

	public static FragmentController getInstance(Context context) {

		// Only the first caller's context is kept; later calls return the same instance whatever
		// context they pass.
		if (mInstance == null) {
			mInstance = new FragmentController(context);
		}

		return mInstance;
	}

	/**
	 * After removal, the next getFragment for this flag builds a new fragment.
	 */
	public void removeFragment(String fragmentFlag) {

		this.mFragmentModelMaps.remove(fragmentFlag);
	}

	public void clear() {

		mFragmentModelMaps.clear();
	}

	public FragmentModel getFragment(Context context, String fragmentFlag) {

		// context is used only when no model is cached for this flag yet.
		FragmentModel model = this.mFragmentModelMaps.get(fragmentFlag);

		Log.d("tag", "getFragment flag = " + fragmentFlag + ", model = " + model);
		
		if (model == null) {

			model = FragmentBuilder.getFragment(context, fragmentFlag);

			this.mFragmentModelMaps.put(fragmentFlag, model);
		}

		return model;
	}

	public FragmentModel newInstanceOfFragment(Context context,
			String fragmentFlag) {

		return FragmentBuilder.getFragment(context, fragmentFlag);
	}

}
