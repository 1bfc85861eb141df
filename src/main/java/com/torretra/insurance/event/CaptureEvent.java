/*
 * Plain value holder that does not extend BaseEvent, pairing an int type code with a flag named
 * for showing pinyin; both are set in the constructor and can be changed later.
 */
package com.torretra.insurance.event;

public class CaptureEvent {

    private int type;
    private boolean isShowPinyin;

    public CaptureEvent(int type, boolean isShowPinyin) {
        this.type = type;
        this.isShowPinyin = isShowPinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowPinyin() {
        return isShowPinyin;
    }

    public void setShowPinyin(boolean showPinyin) {
        isShowPinyin = showPinyin;
    }
}
