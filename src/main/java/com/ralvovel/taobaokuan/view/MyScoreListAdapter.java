/*
 * Lists the Score marks given to setData, one row per mark, and reuses row views through a
 * ViewHolder kept in the view's tag. Each bind fills the period and score, then picks a bonus
 * section. A bonus of 0 shows none; otherwise the state comes from getIsGetBonus, and the
 * countdown, phone field and claim button appear only for an unclaimed bonus whose deadline lies
 * ahead. The claim button posts the trimmed phone number as JSON through HttpRequest. On success
 * the reply's is_get_bonus is written into that same Score and the list redraws.
 * setOnDrawableEventListener must be called before rows are first built, because the listener
 * reaches a phone field only when its row is inflated.
 */
package com.ralvovel.taobaokuan.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.android.frame.util.SystemUtil;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Score;
import com.ralvovel.taobaokuan.http.HttpRequest;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.base.DrawableEditText;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's marks, one row per period: score and rank, and for a bonus its state. An unclaimed
 * bonus whose deadline is not past shows the time left, a phone field (its drawable picks a
 * contact through the listener) and the button that claims the bonus for that phone.
 */
public class MyScoreListAdapter extends BaseAdapter {

	/**
	 * Used only to record replies whose bodies do not parse as JSON.
	 */
	private static final CommonLog log = LogFactory.createLog("MyScoreListAdapter");

	private Context mContext;
	/**
	 * The array is held as given, and getBonus writes claim states back into these same Score
	 * objects.
	 */
	private Score[] mScores;
	private DrawableEditText.OnDrawableTouchListener mOnDrawableEventListener;

	public MyScoreListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not call notifyDataSetChanged; the list redraws only when something else notifies it.
	 */
	public void setData(Score[] scores) {
		mScores = scores;
	}

	/**
	 * Read only when a row view is inflated, so rows built before this call keep the listener they
	 * got.
	 */
	public void setOnDrawableEventListener(DrawableEditText.OnDrawableTouchListener l) {
		mOnDrawableEventListener = l;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list. getItem and getView index the array directly and
		// rely on the list asking only for positions below this count.
		return mScores != null ? mScores.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mScores[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_score_list_item_layout, null);
			holder = new ViewHolder();
			holder.period = (TextView) convertView.findViewById(R.id.my_score_pop_period_text_view);
			holder.score = (TextView) convertView.findViewById(R.id.my_score_text_view);
			holder.bonus = (TextView) convertView.findViewById(R.id.my_score_bonus_text_view);
			holder.state = (TextView) convertView.findViewById(R.id.my_score_is_get_bonus_state_text_view);
			holder.hint = (TextView) convertView.findViewById(R.id.my_score_not_get_bonus_hint_text_view);
			holder.notGetLayout = convertView.findViewById(R.id.my_score_not_get_bonus_layout);
			holder.day = (TextView) convertView.findViewById(R.id.my_score_get_bonus_less_day_text_view);
			holder.hour = (TextView) convertView.findViewById(R.id.my_score_get_bonus_less_hour_text_view);
			holder.minute = (TextView) convertView.findViewById(R.id.my_score_get_bonus_less_minute_text_view);
			holder.phone = (DrawableEditText) convertView.findViewById(R.id.my_score_tel_number_edit_text_view);
			holder.getBonus = (Button) convertView.findViewById(R.id.my_score_get_bonus_button);
			holder.phone.setHint(R.string.my_score_input_hint_text);
			// The phone field is configured once per row view, so recycled rows keep its hint,
			// input type, contact drawable and listener.
			holder.phone.setInputType(InputType.TYPE_CLASS_PHONE);
			holder.phone.setDrawableRight(R.drawable.me_icon_tel_book);
			holder.phone.setAlwaysVisible(true);
			holder.phone.setOnDrawableEventListener(mOnDrawableEventListener);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Score score = mScores[position];
		holder.period.setText(mContext.getString(R.string.period_template, Utils.getPeriod(score.getPeriod())));
		holder.score.setText(mContext.getString(R.string.profile_my_score_template,
				score.getScore(), score.getRank(), score.getTotalMarks()));

		// Hidden first on every bind because a recycled row may still show it for an earlier
		// score. Only the unclaimed, in-time case turns it back on.
		holder.notGetLayout.setVisibility(View.GONE);
		// With no bonus, all three bonus views are hidden and the bind ends here.
		if(score.getBonus() == 0) {
			holder.bonus.setVisibility(View.GONE);
			holder.state.setVisibility(View.GONE);
			holder.hint.setVisibility(View.GONE);
			return convertView;
		}
		holder.bonus.setVisibility(View.VISIBLE);
		holder.state.setVisibility(View.VISIBLE);
		holder.hint.setVisibility(View.VISIBLE);
		holder.bonus.setText(mContext.getString(R.string.profile_my_score_bonus_template, score.getBonus()));
		holder.hint.setText(mContext.getString(R.string.my_score_has_get_bonus_hint_template, score.getBonus()));
		// 0 is handled as unclaimed, 1 shows the in-progress state, and any other value shows the
		// claimed state.
		switch (score.getIsGetBonus()) {
		case 0:
			Date deadline = SystemUtil.UTC2LocalTime(score.getDeadline());
			// A deadline that fails to convert counts as 0 ms left, so the row shows the bonus as
			// past its deadline.
			long left = deadline == null ? 0 : deadline.getTime() - System.currentTimeMillis();
			// Past the deadline there is no countdown and no claim button, and the hint is hidden
			// too.
			if(left <= 0) {
				holder.state.setText(R.string.profile_my_score_state_has_past_deadline);
				holder.hint.setVisibility(View.GONE);
				break;
			}
			holder.state.setText(R.string.profile_my_score_state_unget);
			holder.hint.setText(mContext.getString(R.string.my_score_unget_bonus_hint_template, score.getBonus()));
			holder.notGetLayout.setVisibility(View.VISIBLE);
			// The time left is split into whole days, hours of the day and minutes of the hour.
			// For example, 90,061,000 ms gives 1 day, 25 % 24 = 1 hour and 1501 % 60 = 1 minute.
			holder.day.setText(String.valueOf(left / 86400000));
			holder.hour.setText(String.valueOf(left / 3600000 % 24));
			holder.minute.setText(String.valueOf(left / 60000 % 60));
			// Held in a final local so the click reads whatever the field contains at click time,
			// not at bind time.
			final DrawableEditText phone = holder.phone;
			// Rebound on every unclaimed bind so the button claims the score this row now shows.
			holder.getBonus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBonus(score, phone.getText().toString().trim());
				}
			});
			break;
		case 1:
			holder.state.setText(R.string.profile_my_score_state_dealing);
			break;
		default:
			holder.state.setText(R.string.profile_my_score_state_has_get);
			break;
		}
		return convertView;
	}

	/**
	 * Claims the bonus of a mark for a phone number; the server answers with the mark, whose new
	 * state the row then shows.
	 */
	private void getBonus(final Score score, String phone) {
		// An invalid number only shows a toast, and no request is sent.
		if(!Patterns.PHONE.matcher(phone).matches()) {
			SystemUtil.showToast(mContext, mContext.getString(R.string.toast_accept_phone_is_not_valid));
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("phone", phone);
			// The mark's id fills the {id} segment of the claim path.
			String url = "http://api.shop.example/baokuan/api/v1/mark/{id}/bonus/".replace("{id}", score.getId());
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			HttpRequest.getInstance().requestWithPost(mContext, url, entity, "application/json", new ActivityHttpCallback() {

				@Override
				public void onSuccess(int status, String result) {
					try {
						// optInt gives 0 when the key is absent, which shows the row as unclaimed
						// again. A non-JSON body leaves the state unchanged, but the list still
						// redraws.
						score.setIsGetBonus(new JSONObject(result).optInt("is_get_bonus"));
					} catch (JSONException e) {
						log.d("bonus reply: " + result);
					}
					notifyDataSetChanged();
				}

				@Override
				public void onFailure(int status, String result) {
					// The message stays null when the body is null or not JSON. optString returns
					// an empty string when error_message is missing, and TextUtils.isEmpty covers
					// both cases with the generic request error.
					String message = null;
					// 400 replies carry error_code and error_message
					if(result != null) {
						try {
							message = new JSONObject(result).optString("error_message");
						} catch (JSONException e) {
							log.d("bonus failure " + status + ": " + result);
						}
					}
					if(TextUtils.isEmpty(message)) {
						message = mContext.getString(R.string.error_hint_request);
					}
					SystemUtil.showToast(mContext, message);
				}
			});
		} catch (JSONException e) {
			// If building the JSON or encoding it fails, the claim ends with no request and no
			// toast.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		private TextView period;
		private TextView score;
		private TextView bonus;
		private TextView state;
		private TextView hint;
		private View notGetLayout;
		private TextView day;
		private TextView hour;
		private TextView minute;
		private DrawableEditText phone;
		private Button getBonus;
	}
}
