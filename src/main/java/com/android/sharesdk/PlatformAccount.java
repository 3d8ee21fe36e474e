package com.android.sharesdk;

/**
 * A user on a platform, as the platform's user-info call gives it: the id there and the screen name.
 */
public class PlatformAccount {
    /**
     * Both stay null until a reader of the user-info reply sets them.
     */
    private String uid;
    private String screenName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
