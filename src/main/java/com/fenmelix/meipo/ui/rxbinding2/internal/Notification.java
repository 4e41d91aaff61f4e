package com.fenmelix.meipo.ui.rxbinding2.internal;

import android.support.annotation.RestrictTo;

/**
 * A type with a single value that only the library group may use.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Notification {
  INSTANCE
}
