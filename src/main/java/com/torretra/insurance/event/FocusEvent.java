/*
 * Has no fields or methods; an instance conveys only its class identity.
 */
package com.torretra.insurance.event;

public class FocusEvent {
}
