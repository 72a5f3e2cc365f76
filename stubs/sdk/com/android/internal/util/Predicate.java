// Stand-in for the platform's hidden Predicate, which Fresco 0.12.0 needs and newer Android (and Robolectric's android-all) no longer ship.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
