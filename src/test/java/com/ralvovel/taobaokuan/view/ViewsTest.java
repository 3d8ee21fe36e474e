/*
 * Robolectric tests for two custom views. The first checks that ListViewX's pull-to-refresh fires
 * only on a long enough drag. The second checks that MyScoreListAdapter shows the countdown and
 * claim controls only for an unclaimed bonus whose deadline is still ahead. drag feeds the list a
 * synthetic down, move and up gesture. score builds a Score whose deadline is an offset from now,
 * written in UTC.
 */
package com.ralvovel.taobaokuan.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Score;
import com.ralvovel.taobaokuan.view.base.ListViewX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * JUnit makes a new instance for each test, so the activity and the refreshes counter start
	 * fresh every time.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int refreshes;

	private void drag(ListViewX list, float from, float to) {
		// The arguments are down time, event time, action, x, y and meta state; only y varies, and
		// a single move carries the whole pull.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshes() {
		ListViewX list = new ListViewX(activity);
		list.setRefreshEnabled(true);
		list.setOnListViewXListener(new ListViewX.OnListViewXListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
			}
		});
		// A 50-pixel pull leaves the header on its ready hint and does not call onRefresh; the
		// 200-pixel pull below calls it once and switches to the loading hint with the progress
		// bar shown.
		drag(list, 100, 150);
		assertEquals(0, refreshes);
		assertEquals(activity.getString(R.string.xlistview_header_hint_ready), text(list, R.id.xlistview_header_hint_textview));
		drag(list, 100, 300);
		assertEquals(1, refreshes);
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading), text(list, R.id.xlistview_header_hint_textview));
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	private Score score(int isGetBonus, long deadlineFromNow) {
		// The pattern has no zone suffix, so the UTC zone set next is what ties the string to the
		// instant.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Score score = new Score();
		score.setId("7");
		score.setPeriod("2015-03-05");
		score.setBonus(50);
		score.setIsGetBonus(isGetBonus);
		score.setDeadline(utc.format(new Date(System.currentTimeMillis() + deadlineFromNow)));
		return score;
	}

	@Test
	public void onlyAnOpenUnclaimedBonusTakesAPhone() {
		MyScoreListAdapter adapter = new MyScoreListAdapter(activity);
		// The rows are unclaimed with 26 h 1 min left, unclaimed one minute past its deadline, and
		// claimed with an hour left.
		adapter.setData(new Score[] { score(0, 26 * 3600000L + 60000), score(0, -60000), score(1, 3600000) });
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());
		// 26 h splits into 1 day and 2 hours; the extra minute keeps the hours at 2 despite the
		// time spent between building and rendering.
		assertEquals("1", text(row, R.id.my_score_get_bonus_less_day_text_view));
		assertEquals("2", text(row, R.id.my_score_get_bonus_less_hour_text_view));
		// No phone has been entered, so tapping claim only raises the invalid-phone toast.
		row.findViewById(R.id.my_score_get_bonus_button).performClick();
		assertEquals(activity.getString(R.string.toast_accept_phone_is_not_valid), ShadowToast.getTextOfLatestToast());

		// Passing row 0 back as convertView checks that the adapter resets the visibility it set
		// for the open bonus.
		row = adapter.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());
		assertEquals(activity.getString(R.string.profile_my_score_state_has_past_deadline), text(row, R.id.my_score_is_get_bonus_state_text_view));
		row = adapter.getView(2, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.my_score_not_get_bonus_layout).getVisibility());
		// A claimed bonus shows the dealing state even though its deadline is still ahead.
		assertEquals(activity.getString(R.string.profile_my_score_state_dealing), text(row, R.id.my_score_is_get_bonus_state_text_view));
	}
}
