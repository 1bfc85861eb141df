/*
 * Carries one app-update answer: whether a newer version exists, whether installing it is forced,
 * where to download it, the change notes and the new version string.
 */
package com.torretra.insurance.bean;

/**
 * 版本更新信息
 */
public class UpdateInfoModel {

    private boolean isUpdate;
    /**
     * Independent of isUpdate; nothing stops isMust being true while isUpdate is false, so read
     * isUpdate first.
     */
    private boolean isMust;//是否强制更新
    private String downUrl;
    private String content;
    private String updateVer;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateVer() {
        return updateVer;
    }

    public void setUpdateVer(String updateVer) {
        this.updateVer = updateVer;
    }
}
