package com.android.sharesdk;

/**
 * What to share: the text, a link and its description, and the app's name. The app shares no
 * picture, so the image url and file path stay empty and the platforms share text.
 */
public class ShareParam {
    private String appName;
    private String content;
    private String description;
    private String targetUrl;
    private String imageUrl;
    /**
     * There is no setter for imageUrl or filePath, so their getters always return null.
     */
    private String filePath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFilePath() {
        return filePath;
    }
}
