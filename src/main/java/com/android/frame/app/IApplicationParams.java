/*
 * One init step that runs with a Context at startup.
 */
package com.android.frame.app;

import android.content.Context;

public interface IApplicationParams {
	public void init(Context context);
}
