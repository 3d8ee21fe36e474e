/*
 * Gathers app-wide constants in one interface: the debug flag, the analytics ID, intent extra
 * keys, service names, intent actions, activity request codes, tracking page names, image cache
 * paths and size suffixes, and location codes. Any class that implements the interface can use
 * these names unqualified, and that includes RalvovelContext and so MyApplication. Most values are
 * compile-time constants that are inlined into their callers, so changing one means rebuilding
 * every class that uses it.
 */
package com.ralvovel.taobaokuan.app;

import com.android.frame.util.Init;

/**
 * 应用程序常量
 */
public interface RalvovelConstant {

	// debug mode
	class Config {
		/**
		 * A static final boolean, so when it is false the compiler drops any code guarded by if
		 * (DEVELOPER_MODE).
		 */
		public final static boolean DEVELOPER_MODE = false;
	}

	/* Google Analytics tracking ID */
	public static final String GOOGLE_TRACKING_ID = "UA-46390925-1";

	/*INTENT KEY*/
	public static final String INTENT_KEY_QUESTION = "intent_question";
	/**
	 * Keys name extras in Intent bundles, and the sender and receiver must use the same constant.
	 * Each value must also be distinct, or two extras in one Intent would overwrite each other.
	 */
	public static final String INTENT_KEY_PAPER ="intent_paper";
	public static final String INTENT_KEY_SCORE ="intent_score";
	public static final String INTENT_KEY_LOCATION ="intent_location";
	public static final String INTENT_KEY_PERIOD ="intent_period";
	public static final String INTENT_KEY_RANK ="intent_rank";
	public static final String INTENT_KEY_BONUS ="intent_bonus";
	public static final String INTENT_KEY_PRODUCT ="intent_product";
	public static final String INTENT_KEY_SHARE_PARAM ="intent_share_param";
	public static final String INTENT_KEY_QUESTION_POSITION ="intent_question_position";
	public static final String INTENT_KEY_PRODUCT_POSITION ="intent_product_position";
	public static final String INTENT_KEY_MODE ="intent_mode";
	public static final String INTENT_KEY_PLATFORM ="intent_platform";
	public static final String INTENT_KEY_PLATFORM_NAME ="intent_platform_name";
	public static final String INTENT_KEY_SOURCE ="intent_source";
	public static final String INTENT_KEY_SETTING_RESULT ="intent_setting";
	public static final String INTENT_KEY_LISTENER ="intent_listener";
	public static final String INTENT_KEY_MY_SCORE ="intent_my_score";
	public static final String INTENT_KEY_UPDATE_DOWNLOAD_URL ="intent_update_url";
	public static final String INTENT_KEY_UPDATE_SAVE_PATH ="intent_save_path";
	public static final String INTENT_KEY_UPDATE_FILENAME ="intent_file_name";
	public static final String INTENT_KEY_NOTIFICATION ="intent_notification";
	/*SERVICE*/
	public static final String SERVICE_ACCOUNT = "service_account";
	/**
	 * Short service names in the same form as SERVICE_ACCOUNT. SERVICE_UPDATE instead uses the
	 * package-qualified form of the action strings below.
	 */
	public static final String SERVICE_PLATFORM = "service_platform";
	public static final String SERVICE_QUESTION = "service_question";
	public static final String SERVICE_UPDATE = "com.ralvovel.taobaokuan.service.UPDATE";

	/* ACTIONS */
	public static final String ACTION_AGREEMENT = "com.ralvovel.taobaokuan.action.AGREEMENT"; // 协议
	/**
	 * Actions are prefixed with the package name so they do not collide with other apps' actions.
	 * An Intent built with one resolves only if some component declares the same string.
	 */
	public static final String ACTION_DETAIL = "com.ralvovel.taobaokuan.action.DETAIL"; // detail
	public static final String ACTION_EDIT_PASSWORD = "com.ralvovel.taobaokuan.action.EDITPSW"; // 编辑密码
	public static final String ACTION_EDIT_USER_INFO = "com.ralvovel.taobaokuan.action.EDITINFO"; // 编辑用户信息
	public static final String ACTION_GUESS = "com.ralvovel.taobaokuan.action.GUESS"; // 猜宝贝
	public static final String ACTION_GUIDE = "com.ralvovel.taobaokuan.action.GUIDE";
	public static final String ACTION_HISTORY_LOTTERY = "com.ralvovel.taobaokuan.action.HISTORYLOTTERY"; // 历史开奖
	public static final String ACTION_LOGIN = "com.ralvovel.taobaokuan.action.LOGIN"; // login
	public static final String ACTION_MAIN = "com.ralvovel.taobaokuan.action.MAIN"; // 首页
	public static final String ACTION_MY_SCORE = "com.ralvovel.taobaokuan.action.SCORE"; // 我的成绩
	public static final String ACTION_OPEN = "com.ralvovel.taobaokuan.action.OPEN"; // 宝贝开奖
	public static final String ACTION_OPERATING_GUIDE = "com.ralvovel.taobaokuan.action.OPERATING"; // 操作指南
	public static final String ACTION_REGISTER = "com.ralvovel.taobaokuan.action.REGISTER"; // 注册
	public static final String ACTION_REGISTER_HINT = "com.ralvovel.taobaokuan.action.REGISTERHINT"; // 注册提示
	public static final String ACTION_SCALE = "com.ralvovel.taobaokuan.action.SCALE";
	public static final String ACTION_SETTING = "com.ralvovel.taobaokuan.action.SETTING"; //设置
	public static final String ACTION_SHARE = "com.ralvovel.taobaokuan.action.SHARE"; // 分享
	public static final String ACTION_TAOBAO_DETAIL = "com.ralvovel.taobaokuan.action.TAOBAO"; // detail
	public static final String ACTION_YESTERDAY = "com.ralvovel.taobaokuan.action.YESTERDAY"; // 昨日竞猜
	public static final String ACTION_YESTERDAY_HINT = "com.ralvovel.taobaokuan.action.YESTERDAYHINT"; // 昨日竞猜提醒
	public static final String ACTION_SHARE_POP = "com.ralvovel.taobaokuan.action.SHAREPOP";

	/* intent request code */
	public final static int REQUEST_CODE_LOGIN = 4096;
	/**
	 * Request codes must stay distinct so that onActivityResult can tell which screen returned.
	 * The codes are multiples of 4096: login 4096, setting 12288, register 8192, edit 16384, guess
	 * 20480.
	 */
	public final static int REQUEST_CODE_REGISTER = 8192;
	public final static int REQUEST_CODE_EDIT_SCREEN_NAME = 16384;
	/**
	 * 12288 is 3 × 4096, so in value it sits between register (2 × 4096) and edit (4 × 4096), even
	 * though it is declared after edit.
	 */
	public final static int REQUEST_CODE_SETTING =12288;
	public final static int REQUEST_CODE_GUESS = 20480;

	/* activity track page */
	public static class TRACK_PAGE_NAME {
		/**
		 * Page names used for activity tracking. Each must stay unique, or two screens would be
		 * counted as one.
		 */
		public final static String DETAIL = "detail";
		public final static String EDIT_NICKNAME = "edit_nickname";
		public final static String EDIT_PASSWORD = "edit_password";
		public final static String GUESS = "guess";
		public final static String HISTORY = "history";
		public final static String LOGIN = "login";
		public final static String MAIN = "main";
		public final static String MY_SCORE = "my_score";
		public final static String PROFILE = "profile";
		public final static String POP_SETTING = "pop_setting";
		public final static String REGISTER = "register";
		public final static String SHARE = "share";
		public final static String TAOBAO = "taobao";
		public final static String YESTERDAY = "yesterday";
	}

	/**
	 * A yyyy-MM-dd date string; strings in this zero-padded form sort in date order under plain
	 * string comparison.
	 */
	public final static String HISTORY_EARLIEST = "2014-01-01";
	/**
	 * Built from Init.CACHE_PATH when the interface is initialised, so it is a compile-time
	 * constant only if CACHE_PATH is one. The trailing slash lets a file name be appended
	 * directly.
	 */
	public final static String IMAGE_FILE_PATH = Init.CACHE_PATH + "/images/";
	/**
	 * The two cache directory names are chosen by the IMAGE_FETCHER_CACHE_DEFAULT and
	 * IMAGE_FETCHER_CACHE_DETAIL indices below.
	 */
	public final static String IMAGE_FETCHER_DEFAULT_CACHE_DIR = "product_images";
	public final static String IMAGE_FETCHER_DETAIL_CACHE_DIR = "product_detail_images";
	/**
	 * Holds a key name, not a pixel count.
	 */
	public final static String IMAGE_WIDTH = "ralvovel_image_width";

	/**
	 * Each suffix except PIC_SUFFIX_80 has the form _NxN with N matching the constant's name; for
	 * example, PIC_SUFFIX_250 is _250x250.
	 */
	public final static String PIC_SUFFIX_640 = "_640x640";
	public final static String PIC_SUFFIX_480 = "_480x480";
	public final static String PIC_SUFFIX_320 = "_320x320";
	public final static String PIC_SUFFIX_250 = "_250x250";
	public final static String PIC_SUFFIX_120 = "_120x120";
	public final static String PIC_SUFFIX_80 = "_sum";
	/**
	 * Distinct codes 0 to 3. LOCATION_DEFAULT is 0, so an int field left at Java's zero default
	 * reads as the default location.
	 */
	public final static int LOCATION_DEFAULT = 0;
	public final static int LOCATION_HISTORY = 1;
	public final static int LOCATION_YESTERDAY = 2;
	public final static int LOCATION_GUESS = 3;
	/**
	 * Index that selects IMAGE_FETCHER_DEFAULT_CACHE_DIR (0) or IMAGE_FETCHER_DETAIL_CACHE_DIR
	 * (1).
	 */
	public final static int IMAGE_FETCHER_CACHE_DEFAULT = 0;
	public final static int IMAGE_FETCHER_CACHE_DETAIL = 1;
	/**
	 * Number of questions answered on a paper: the guess screen takes at most this many answers
	 * and submits at this count.
	 */
	public final static int DEFAULT_ANSWER_NUM = 6;
}
