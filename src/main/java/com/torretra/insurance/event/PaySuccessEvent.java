/*
 * Declares nothing and does not extend BaseEvent, so instances differ only by their class.
 */
package com.torretra.insurance.event;

public class PaySuccessEvent {
}
