/*
 * Pairs an image-code id with the image reference; until set, the id reads 0 and picContent is
 * null.
 */
package com.torretra.insurance.bean;

/**
 * 图片验证码
 */
public class PicCodeInfo {

    private int picId;
    private String picContent;//图片地址

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getPicContent() {
        return picContent;
    }

    public void setPicContent(String picContent) {
        this.picContent = picContent;
    }
}
