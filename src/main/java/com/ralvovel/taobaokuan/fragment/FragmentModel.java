/*
 * Pairs a fragment with the flag it was created for, which is returned as the title.
 */
package com.ralvovel.taobaokuan.fragment;

public class FragmentModel {
	
	private String mTitle = "";
	private BaseFragment mFragment;
	
	public FragmentModel(String flag, BaseFragment fragment) {
		
		mTitle = flag;
		mFragment = fragment;
	}

	public String getTitle() {
		
		return mTitle;
	}

	public BaseFragment getFragment() {
		
		return mFragment;
	}

}
