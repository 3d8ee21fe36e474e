/*
 * Process-wide holder of a single shared Account in a static field.
 */
package com.ralvovel.taobaokuan;

import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.bean.Account;

public class GlobalData extends Init {
	public static Account account = new Account();
}
