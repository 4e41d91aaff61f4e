/*
 * Receives an integer event code and an optional data object.
 */
package com.fenmelix.meipo.view;

public interface EventCallback {
    void onEvent(int eventCode, Object object);
}
