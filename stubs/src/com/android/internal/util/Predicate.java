package com.android.internal.util;

/**
 * Host gap: Fresco 0.12 links this platform interface, which android-all 15 no longer has.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
