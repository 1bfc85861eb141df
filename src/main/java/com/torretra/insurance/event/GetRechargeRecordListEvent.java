/*
 * Specializes BaseListEvent to RechargeRecord items and adds one boolean, isInCome, taken as the
 * last constructor argument after the inherited ones.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.RechargeRecord;
import com.torretra.insurance.constant.Constants;

import java.util.List;

public class GetRechargeRecordListEvent extends BaseListEvent<RechargeRecord> {

    /**
     * The constructor always assigns this flag, so its default of false never shows through.
     */
    private boolean isInCome;
    public GetRechargeRecordListEvent(boolean isSuccess, List<RechargeRecord> datas, Constants.LoadType loadType, int totalCount, String msg, boolean isInCome) {
        super(isSuccess, datas, loadType, totalCount, msg);
        this.isInCome = isInCome;
    }

    public boolean isInCome() {
        return isInCome;
    }

    public void setInCome(boolean inCome) {
        isInCome = inCome;
    }
}
