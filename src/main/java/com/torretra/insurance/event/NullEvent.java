/*
 * A BaseEvent that carries nothing but the inherited success flag.
 */
package com.torretra.insurance.event;

public class NullEvent extends BaseEvent {
    public NullEvent(boolean isSuccess) {
        super(isSuccess);
    }
}
