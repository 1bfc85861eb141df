/*
 * Declares no state or methods, so an instance carries nothing beyond its type.
 */
package com.torretra.insurance.event;

public class DispatchOrderEvent {
}
