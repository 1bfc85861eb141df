/*
 * Holds one home-page banner entry as plain fields with getters and setters; nothing here checks
 * or derives values, so the type code and the URL fields are used exactly as whoever fills the
 * object set them.
 */
package com.torretra.insurance.bean;

/**
 * 首页轮播图
 */
public class BannerInfo {

    private String bannerImageUrl;
    private String redirectUrl;
    private String logoImageUrl;
    private String title;
    /**
     * An unset id reads as 0, the int default.
     */
    private int productId;
    private String descContent;
    private int bannerType;//10 广告页，20 产品详情
    /**
     * Field-based mapping sees this property as isColl, while JavaBeans-style accessor mapping
     * sees a property named coll.
     */
    private boolean isColl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public boolean isColl() {
        return isColl;
    }

    public void setColl(boolean coll) {
        isColl = coll;
    }
}
