/*
 * Groups the texts and links for one share action: title, body content, target link, image link
 * and desc. All five are strings kept as set, with no null or format checks, so code that builds
 * the share must cope with any of them being missing.
 */
package com.torretra.insurance.bean;

/**
 * 分享信息
 */
public class ShareInfo {

    private String title;
    private String content;
    private String shareUrl;
    private String shareImageUrl;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
