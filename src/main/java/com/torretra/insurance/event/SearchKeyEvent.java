/*
 * Holds a success flag from BaseEvent, a list of search key strings and a message string.
 */
package com.torretra.insurance.event;

import java.util.List;

public class SearchKeyEvent extends BaseEvent {

    private List<String> searchKeyList;
    private String msg;

    /**
     * The list reference is kept as passed, so later edits to the caller's list are visible
     * through getSearchKeyList.
     */
    public SearchKeyEvent(boolean isSuccess, List<String> searchKeyList, String msg) {
        super(isSuccess);
        this.searchKeyList = searchKeyList;
        this.msg = msg;
    }

    public List<String> getSearchKeyList() {
        return searchKeyList;
    }

    public void setSearchKeyList(List<String> searchKeyList) {
        this.searchKeyList = searchKeyList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
