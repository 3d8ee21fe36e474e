/*
 * Grid of third-party login options with one column per icon in ShareBuilder.ICON_LOGIN_RES, so
 * all options sit in a single row. Tapping a cell maps its position to sina, qq or renren and asks
 * PlatformManager to authorize that platform. The outcome goes to the registered
 * OnThirdLoginListener. The hosting context must be a GlobalActivity, which supplies the platform
 * manager.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Account;
import com.ralvovel.taobaokuan.util.PlatformManager;
import com.ralvovel.taobaokuan.util.ShareBuilder;

public class ThirdLoginView extends GridView {

	/**
	 * Passed to PlatformManager.authorize, which reports a logged-in account or an error code and
	 * message.
	 */
	public interface OnThirdLoginListener {
		void onAfterLogin(Account account);

		void onError(int code, String message);
	}

	private Context mContext;
	private PlatformManager mPlatformManager;

	private OnThirdLoginListener mOnThirdLoginListener;

	public void setOnThirdLoginListener(OnThirdLoginListener l) {
		this.mOnThirdLoginListener = l;
	}

	/**
	 * @param context
	 */
	public ThirdLoginView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ThirdLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ThirdLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		// Any context other than a GlobalActivity fails this cast.
		mPlatformManager = (PlatformManager) ((GlobalActivity) context)
				.getService("service_platform");

		// setAdapter first, then setOnItemClickListener.
		setNumColumns(ShareBuilder.ICON_LOGIN_RES.length);
		setAdapter(new ThirdLoginGridAdapter());
		setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Initialized as a field, which Java does before the constructor body runs, so initView
	 * already sees a non-null listener.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The login listener is read at click time, so setOnThirdLoginListener may be called
			// after construction. Positions beyond 2 pass an empty name.
			mPlatformManager.authorize(mContext, getPlatformName(position), mOnThirdLoginListener);
		}

	};

	/**
	 * Position order must match ICON_LOGIN_RES and LOGIN_TITLE_RES so each cell authorizes the
	 * platform it shows.
	 */
	private String getPlatformName(int position) {
		String platformName = "";
		switch (position) {
		case 0:
			platformName = "sina";
			break;
		case 1:
			platformName = "qq";
			break;
		case 2:
			platformName = "renren";
			break;
		default:
			break;
		}

		return platformName;
	}

	public class ThirdLoginGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ShareBuilder.ICON_LOGIN_RES.length;
		}

		@Override
		public Object getItem(int position) {
			// Cells carry no data object; the position alone selects icon, title and platform.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Inflates and tags a holder only for new cells; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.share_gride_item_layout, null);
				holder.self = convertView;
				holder.title = (TextView) convertView
						.findViewById(R.id.share_text_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Drawable topDrawable = mContext.getResources().getDrawable(
					ShareBuilder.ICON_LOGIN_RES[position]);
			// Bounds are needed because setCompoundDrawables draws with the drawable's existing
			// bounds.
			topDrawable.setBounds(0, // left
					0, // top
					topDrawable.getMinimumWidth(), // right
					topDrawable.getMinimumHeight()); // bottom
			holder.title.setCompoundDrawables(null, topDrawable, null, null);
			holder.title.setText(ShareBuilder.LOGIN_TITLE_RES[position]);

			return convertView;
		}
	}

	/**
	 * Caches the cell's title view so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		private View self;
		private TextView title;
	}
}
