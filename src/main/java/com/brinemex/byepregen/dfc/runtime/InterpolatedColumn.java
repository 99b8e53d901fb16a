/*
 * Exposes a column of doubles, read by single index or copied by range into an array.
 */
package com.brinemex.byepregen.dfc.runtime;

public interface InterpolatedColumn {
    int length();

    double valueAt(int index);

    void fillRange(double[] target, int fromInclusive, int toExclusive);
}
