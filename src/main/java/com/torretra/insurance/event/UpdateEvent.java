/*
 * Reports an update check: BaseEvent holds the success flag, and BaseFragmentActivity reads
 * updateInfoModel only when that flag is true, then uses type to decide whether a result without a
 * new version is shown.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.UpdateInfoModel;

/**
 * 检测更新结果，type 0 启动时，1 设置页
 */
public class UpdateEvent extends BaseEvent {

    private UpdateInfoModel updateInfoModel;
    private String msg;
    private int type;

    public UpdateEvent(boolean isSuccess, UpdateInfoModel updateInfoModel, String msg, int type) {
        super(isSuccess);
        this.updateInfoModel = updateInfoModel;
        this.msg = msg;
        this.type = type;
    }

    public UpdateInfoModel getUpdateInfoModel() {
        return updateInfoModel;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
