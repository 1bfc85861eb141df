/*
 * Generic holder for a list result: a success flag from BaseEvent, a list of items of type T, a
 * Constants.LoadType value, an int total count and a message string, all set by one constructor.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.constant.Constants;

import java.util.List;

public class BaseListEvent<T> extends BaseEvent {

    private List<T> datas;
    private Constants.LoadType loadType;
    /**
     * Stored as given, with no check against datas.size(), so it can differ from the number of
     * items actually held in datas.
     */
    private int totalCount;

    public BaseListEvent(boolean isSuccess, List<T> datas, Constants.LoadType loadType, int totalCount, String msg) {
        super(isSuccess);
        this.datas = datas;
        this.loadType = loadType;
        this.totalCount = totalCount;
        this.msg = msg;
    }

    /**
     * Its position after the constructor has no effect; the constructor assigns it like the other
     * fields.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public Constants.LoadType getLoadType() {
        return loadType;
    }

    public void setLoadType(Constants.LoadType loadType) {
        this.loadType = loadType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
