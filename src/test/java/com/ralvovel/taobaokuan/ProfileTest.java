package com.ralvovel.taobaokuan;

import static com.ralvovel.taobaokuan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.frame.app.ActivityHttpCallback;
import com.ralvovel.taobaokuan.activity.SettingActivity;
import com.ralvovel.taobaokuan.activity.ShareActivity;
import com.ralvovel.taobaokuan.activity.SharePopActivity;
import com.ralvovel.taobaokuan.app.MyApplication;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.util.AccountManager;
import com.ralvovel.taobaokuan.util.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The profile tab, the setting screen and the share screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** The server forgets the favourites and bindings made here. */
	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
		AppTestSupport.startServer();
	}

	/** Logs in as LoginActivity does. */
	private void login(String email, String password) throws Exception {
		final AccountManager accounts = (AccountManager) app.getService("service_account");
		accounts.login(app, email, password, new ActivityHttpCallback() {
			@Override
			public void onSuccess(int status, String result) {
				accounts.afterRegisterOrLogin(app, JsonParser.parserAccount(result));
			}

			@Override
			public void onFailure(int status, String result) {
				fail(result);
			}
		});
		waitFor(() -> accounts.isLogin());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theSettingScreenSavesTheChosenCategories() throws Exception {
		login("demo@shop.example", "demo123");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent("com.ralvovel.taobaokuan.action.SETTING")).setup().get();
		final ListView list = (ListView) setting.findViewById(R.id.setting_list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(15, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		list.getAdapter().getView(10, null, list).performClick();
		setting.findViewById(R.id.right_text).performClick();
		waitFor(() -> setting.isFinishing());
		assertEquals(12288, shadowOf(setting).getResultCode());
		assertEquals("Clothes Food ", shadowOf(setting).getResultIntent().getStringExtra("intent_setting"));
	}

	/** A product as the home screen's products come. */
	private static Product product() {
		Product product = new Product();
		product.setId("411");
		product.setTitle("Red shoes");
		product.setImages(new String[] { "http://img.example/images/411.png" });
		product.setUrl("http://www.shop.example/item/411");
		return product;
	}

	/** Opens the share popup on a product, as the product's share button does, and clicks one of its targets. */
	private void sharePop(int target) {
		Intent intent = new Intent("com.ralvovel.taobaokuan.action.SHAREPOP").putExtra("intent_product", product());
		SharePopActivity pop = Robolectric.buildActivity(SharePopActivity.class, intent).setup().get();
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(target).performClick();
		assertTrue(pop.isFinishing());
	}

	@Test
	public void aProductIsSharedToOnePlatformAndThenToAllBoundOnes() throws Exception {
		sharePop(R.id.share_one_key_btn);
		assertEquals(app.getString(R.string.toast_can_not_one_key_share), ShadowToast.getTextOfLatestToast());

		sharePop(R.id.share_sina_btn);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.ralvovel.taobaokuan.action.SHARE", intent.getAction());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		String template = app.getString(R.string.share_template, "http://share.example/baokuan/share/product/411/");
		assertEquals(String.valueOf(140 - template.length()), text(share, R.id.share_edit_text_counter_text_view));
		((TextView) share.findViewById(R.id.share_edit_text)).setText("Look");
		assertEquals(String.valueOf(136 - template.length()), text(share, R.id.share_edit_text_counter_text_view));
		share.findViewById(R.id.right_text).performClick();
		waitFor(() -> share.isFinishing());
		assertEquals(app.getString(R.string.success_hint_share_success), ShadowToast.getTextOfLatestToast());

		// the share signed in to Sina, so the one-key share now goes there
		ShadowToast.reset();
		sharePop(R.id.share_one_key_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
