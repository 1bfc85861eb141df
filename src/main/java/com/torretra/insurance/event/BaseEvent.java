/*
 * Holds a single success flag; because the only constructor takes it, every subclass must supply
 * the flag when it is built.
 */
package com.torretra.insurance.event;

public class BaseEvent {

    private boolean isSuccess;

    public BaseEvent(boolean isSuccess) {
        setSuccess(isSuccess);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
