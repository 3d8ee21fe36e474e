/*
 * Lets the user choose favourite product categories. initViews fetches the category list. The
 * reply is parsed, entries whose names equal the current account's saved favourites are marked
 * selected, and the list is shown through SettingListAdapter. Tapping a row flips its selection
 * and adds it to or removes it from the adapter's result list. The header's finish button sends
 * that result through AccountManager.setMyFavorite; on success the account's favourites are
 * replaced, the names go back under intent_setting, and the page closes with result code
 * REQUEST_CODE_SETTING.
 */
package com.ralvovel.taobaokuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Category;
import com.ralvovel.taobaokuan.http.HttpRequest;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends GlobalActivity {
	
	private ListView mListView;
	private SettingListAdapter mAdapter;
	private AccountManager mAccountManager;
	
	/**
	 * 拉取favbuy商品品类数据监听器
	 */
	private ActivityHttpCallback mCallback = new ActivityHttpCallback() {
		@Override
		public void onSuccess(int code, String result) {
			List<Category> data = JsonParser.parseCategory(result);
			// Saved favourites are matched to fetched categories by name equality, not by object
			// identity.
			List<Category> favorite = mAccountManager.getCurrentAccount().getFavorite();
			if (favorite != null) {
				// The finish text is enabled here only when saved favourites exist; no branch here
				// disables it.
				if (favorite.size() > 0) {
					setRightTextEnabled(true);
				}
				// Every favourite is compared with every fetched category, so 2 favourites and 15
				// categories make 30 comparisons, and each name match is marked.
				for (int i=0; i<favorite.size(); i++) {
					String name = favorite.get(i).getName();
					for (int j=0; j<data.size(); j++) {
						if (name.equals(data.get(j).getName())) {
							data.get(j).setSelected(true);
						}
					}
				}
			}
			// A new adapter is built on each reply; setData then copies the entries already marked
			// selected into its result list.
			mAdapter = new SettingListAdapter(SettingActivity.this);
			mAdapter.setData(data);
			mListView.setAdapter(mAdapter);
		}
		@Override
		public void onFailure(int statusCode, String content) {
			SystemUtil.showToast(SettingActivity.this, getString(R.string.error_hint_load_failure));
		}
	};
	
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
    };
    
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves the adapter's current selection; nothing is saved until the categories have
			// come.
			if (mAdapter == null) {
				return;
			}
			List<Category> result = mAdapter.getResult();
			mAccountManager.setMyFavorite(SettingActivity.this, result, mSettingCallback);
		}
    };
    
    private ActivityHttpCallback mSettingCallback = new ActivityHttpCallback() {
		@Override
		public void onSuccess(int code, String result) {
			Intent intent = new Intent();
			List<Category> list = mAdapter.getResult();
			String data = "";
			// Each name is followed by a space, so clothes and shoes give "clothes shoes " with a
			// trailing space, and an empty selection gives "".
			for (int i=0; i< list.size(); i++) {
				String name = list.get(i).getName();
				data += name + " ";
			}
			// The local account takes the new list only after the server accepts it; on failure it
			// keeps its old favourites.
			mAccountManager.getCurrentAccount().setFavorite(list);
			intent.putExtra("intent_setting", data);
			// Result code REQUEST_CODE_SETTING carries the chosen names back to the caller under
			// intent_setting.
			setResult(REQUEST_CODE_SETTING, intent);
			finish();
		}
		@Override
		public void onFailure(int statusCode, String content) {
			SystemUtil.showToast(SettingActivity.this, getString(R.string.error_hint_request));
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountManager = (AccountManager) getService("service_account");
        setTitleAndContentView(R.layout.setting_layout);
    }

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.setting_list_view);
	}

	@Override
	protected void initHeader() {
		setTitle(getString(R.string.header_setting));
		setLeftText(getString(R.string.cancel));
		setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector),
				null, null, null);
		setLeftClickListener(mLeftClickListener);
		setRightText(getString(R.string.finish));
		setRightClickListener(mRightClickListener);
	}

	@Override
	protected void initViews() {
		// Sent once per page creation; mCallback fills the list, or only shows a toast if the
		// request fails.
		HttpRequest.getInstance().requestWithGet(this, "http://catalog.example/baokuan/assets/categories.JSON", null, mCallback);
	}
    
    
    /**
     * data holds every category shown, and result holds the selected ones. result is seeded from
     * the isSelected flags in setData and afterwards changes only through row clicks.
     */
    public class SettingListAdapter extends BaseAdapter {

    	private List<Category> data;
    	private Context context;
    	private List<Category> result;

    	public SettingListAdapter(Context context) {
    		data = new ArrayList<Category>();
    		result = new ArrayList<Category>();
    		this.context = context;
    	}

    	public void setData(List<Category> list) {
    		// Both lists are cleared first, so calling setData again replaces the contents rather
    		// than appending.
    		this.data.clear();
    		this.result.clear();
    		data.addAll(list);
    		for (int i=0; i<list.size(); i++) {
    			if (list.get(i).isSelected()) {
    				result.add(list.get(i));
    			}
    		}
    	}
    	
    	public List<Category> getResult() {
    		return result;
    	}

    	@Override
    	public int getCount() {
    		return data.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return data.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		Log.d("tag", "position = " + position);
    		ViewHolder holder;
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item_layout, null);
    			holder.self = convertView;
    			holder.name = (TextView) convertView.findViewById(R.id.setting_item_category_name_text_view);
    			holder.hook = (ImageView) convertView.findViewById(R.id.setting_item_check_image_view);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		Category item = (Category)getItem(position);
    		// A new listener is attached on every bind, so a recycled row always toggles the
    		// category it now shows.
    		holder.self.setOnClickListener(new OnSettingClickListener(item));
    		holder.name.setText(item.getName());
    		String name = item.getName();
    		// Names that match no known category give 0 and are shown without an icon.
    		int imgRes = getCategoryImgRes(name);
    		Drawable img = imgRes == 0 ? null : getResources().getDrawable(imgRes);
    		if (img != null) {
    			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum
    			// size is set here.
    			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
    		}
    		holder.name.setCompoundDrawables(img, null, null, null);
    		// The check mark follows the category's flag on every bind, so a recycled row does not
    		// keep a stale mark.
    		if (item.isSelected()) {
    			holder.hook.setVisibility(View.VISIBLE);
    		} else {
    			holder.hook.setVisibility(View.GONE);
    		}
    		return convertView;
    	}
    	
    	/**
    	 * 由名称得到图标res id
    	 * @param name
    	 * @return
    	 */
    	private int getCategoryImgRes(String name) {
    		// Compares the name with each localized category label in turn. The first match sets
    		// the icon, and an unmatched name keeps 0.
    		int resID = 0;
    		if (name.equals(getString(R.string.profile_setting_category_clothes))) {
    			resID = R.drawable.me_setting_icon_dress;
    		} else if(name.equals(getString(R.string.profile_setting_category_shoes))) {
    			resID = R.drawable.me_setting_icon_shose;
    		} else if(name.equals(getString(R.string.profile_setting_category_accessory))) {
    			resID = R.drawable.me_setting_icon_bikini;
    		} else if(name.equals(getString(R.string.profile_setting_category_sport))) {
    			resID = R.drawable.me_setting_icon_dumbbell;
    		} else if(name.equals(getString(R.string.profile_setting_category_jwellery))) {
    			resID = R.drawable.me_setting_icon_jewelry;
    		} else if(name.equals(getString(R.string.profile_setting_category_digit))) {
    			resID = R.drawable.me_setting_icon_iphone;
    		} else if(name.equals(getString(R.string.profile_setting_category_office))) {
    			resID = R.drawable.me_setting_icon_cooker;
    		} else if(name.equals(getString(R.string.profile_setting_category_cosmetic))) {
    			resID = R.drawable.me_setting_icon_lipstick;
    		} else if(name.equals(getString(R.string.profile_setting_category_maternal))) {
    			resID = R.drawable.me_setting_icon_feedingbottle;
    		} else if(name.equals(getString(R.string.profile_setting_category_furnishing))) {
    			resID = R.drawable.me_setting_icon_sofa;
    		} else if(name.equals(getString(R.string.profile_setting_category_cate))) {
    			resID = R.drawable.me_setting_icon_cake;
    		} else if(name.equals(getString(R.string.profile_setting_category_daily_goods))) {
    			resID = R.drawable.me_setting_icon_trashcan;
    		} else if(name.equals(getString(R.string.profile_setting_category_car))) {
    			resID = R.drawable.me_setting_icon_car;
    		} else if(name.equals(getString(R.string.profile_setting_category_culture))) {
    			resID = R.drawable.me_setting_icon_book;
    		} else if(name.equals(getString(R.string.profile_setting_category_medicine))) {
    			resID = R.drawable.me_setting_icon_medicine_cabinet;
    		}
    		return resID;
    	}
    	
    	public class OnSettingClickListener implements View.OnClickListener {
    		private Category category;
    		
    		public OnSettingClickListener(Category category) {
    			this.category = category;
    		}
    		
    		@Override
    		public void onClick(View v) {
    			// The clicked view is the row root, whose tag is the ViewHolder set in getView.
    			ViewHolder holder = (ViewHolder) v.getTag();
    			// The flag, the check mark and the result list change together. Tapping an
    			// unselected row sets it true, shows the mark and appends the category; a second
    			// tap reverses all three.
    			category.setSelected(!category.isSelected());
    			if (category.isSelected()) {
    				holder.hook.setVisibility(View.VISIBLE);
    				result.add(category);
    			} else {
    				holder.hook.setVisibility(View.GONE);
    				result.remove(category);
    			}
    		}
    	}
    }

    /**
     * self keeps the row root so getView can attach the click listener to the whole row.
     */
    public class ViewHolder {
		private TextView name;
		private ImageView hook;
		private View self;
	}
    
    /**
     * 友盟 统计
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// Records only the start and end of the pop_setting page; onPause ends it.
    	MobclickAgent.onPageStart("pop_setting");
    }
    
    /**
     * 友盟 统计
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("pop_setting");
    }
}
