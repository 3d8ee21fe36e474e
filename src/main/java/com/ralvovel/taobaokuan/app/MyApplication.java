/*
 * Sets up the app process by creating the CoreService behind getService, letting the base class
 * start, then configuring the shared ImageLoader and starting JPush push messaging. Activities
 * reach services through the RalvovelContext interface by name, and each lookup is forwarded to
 * the single CoreService held in mCore. mCore is null from construction until onCreate assigns it,
 * so getService must not be called before onCreate.
 */
package com.ralvovel.taobaokuan.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.android.frame.app.BaseApplication;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.core.CoreService;
import com.ralvovel.taobaokuan.util.AccountHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Application entry point and the RalvovelContext that activities reach for services.
 */
public class MyApplication extends BaseApplication implements RalvovelContext {

    /**
     * Assigned once in onCreate; getService dereferences it without a null check.
     */
    private CoreService mCore;

    public MyApplication() {
	super();
	mCore = null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
	// The core is created before super.onCreate(), which calls initApplication(); getService()
	// would throw NullPointerException if the core were still null at that point.
	mCore = new CoreService(this, new Throwable());
	super.onCreate();
	// Runs after the base class has started, using the application context so the image loader is
	// not tied to any activity.
	initImageLoader(getApplicationContext());
	// Turns on JPush debug logging; it is set before init so the setting applies from the start.
	JPushInterface.setDebugMode(true);
	JPushInterface.init(this);
    }

    /**
     * Default options for every ImageLoader request: one placeholder drawable covers empty URIs,
     * failed loads and loading in progress, and RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888, halving bitmap memory but dropping alpha.
     */
    private DisplayImageOptions buildDefaultDisplayImageOptions() {
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	builder.showImageForEmptyUri(R.drawable.default_pop_image);
	builder.showImageOnFail(R.drawable.default_pop_image);
	builder.showImageOnLoading(R.drawable.default_pop_image);
	// Clears the target view before a load, so a reused list view does not show its previous image
	// while the new one arrives.
	builder.resetViewBeforeLoading(true);
	builder.cacheInMemory(true);
	builder.cacheOnDisc(true);
	builder.imageScaleType(ImageScaleType.EXACTLY);
	builder.bitmapConfig(Bitmap.Config.RGB_565);
	builder.considerExifParams(true);
	builder.displayer(new SimpleBitmapDisplayer());
	return builder.build();
    }

    /**
     * Must run before any ImageLoader display call, since ImageLoader.getInstance() is a
     * process-wide singleton. Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO loads
     * the most recently requested images first. Each URI keeps only one size in the memory cache,
     * and disk cache files are named by MD5.
     */
    private void initImageLoader(Context context) {
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.defaultDisplayImageOptions(buildDefaultDisplayImageOptions())
		.build();
	ImageLoader.getInstance().init(config);
    }

    /**
     * Override of the BaseApplication hook; passes the application context to
     * AccountHelper.initAccount.
     */
    @Override
    public void initApplication() {
	// init account
	AccountHelper.initAccount(getApplicationContext());
    }

    /**
     * Looks up a service by name by delegating to CoreService.getCoreService; what an unknown name
     * returns is decided there.
     */
    @Override
    public Object getService(String name) {
	return mCore.getCoreService(name);
    }
}
