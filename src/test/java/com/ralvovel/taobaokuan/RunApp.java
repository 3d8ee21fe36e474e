package com.ralvovel.taobaokuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvovel.taobaokuan.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's run command. Starts the stand-in server and the app from its launcher
 * intent, follows the screens it opens by itself (and the guide's start button), prints each and
 * writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppTestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		File screens = new File("target/screens");
		screens.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Ends when a screen started nothing, or after 10 screens, so screens that keep starting
		// each other can't loop forever.
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// Null when no activity in the manifest matches the intent.
			if (info == null) {
				System.out.println("no screen for " + intent);
				break;
			}
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			AppTestSupport.passSplash();
			// Gives the screen up to 100 × 20 ms = 2 s to finish by itself, running main-looper
			// tasks meanwhile; a screen that stays open ends the wait.
			for (int wait = 0; wait < 100 && !activity.isFinishing(); wait++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("on screen: " + type.getName());
			write(activity, new File(screens, screen + "-" + type.getSimpleName() + ".png"));
			if (activity instanceof GuideActivity) {
				// a first launch stops at the guide: go to its last page and press start
				((ViewPager) activity.findViewById(R.id.start_view_pager)).setCurrentItem(2);
				activity.findViewById(R.id.start_button).performClick();
			}
			// Null when this screen started nothing, which ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void write(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1 × 1, as createBitmap refuses a zero size for a view that was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file);
	}
}
