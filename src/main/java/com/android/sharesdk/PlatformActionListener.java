/*
 * Callbacks for platform operations; each one receives the Platform and its action code.
 */
package com.android.sharesdk;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
