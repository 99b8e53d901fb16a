/*
 * Pins the comparison rule used to check column fills: near-equal values pass, a NaN matches
 * another NaN payload, infinity matches infinity but not MAX_VALUE, and the allowed gap widens
 * with magnitude.
 */
package com.brinemex.byepregen.dfc.runtime;

import org.junit.jupiter.api.Test;

import static com.brinemex.byepregen.dfc.runtime.DensityColumnVerification.equivalent;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DensityColumnVerificationTest {
    @Test
    void comparesExpectedAndActualDensity() {
        assertTrue(equivalent(0.75, 0.75));
        assertTrue(equivalent(0.75, 0.75 + 1e-9));
        assertFalse(equivalent(0.75, 0.76));
    }

    @Test
    void nanInfinitySignAndToleranceBranches() {
        assertTrue(equivalent(Double.NaN, Double.longBitsToDouble(0x7ff8000000000001L)));
        assertFalse(equivalent(Double.NaN, 0.0));
        assertTrue(equivalent(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
        assertFalse(equivalent(Double.POSITIVE_INFINITY, Double.MAX_VALUE));
        assertTrue(equivalent(0.0, -0.0));
        // These differ by only 2e-9, while a 1e-9 gap passes above, yet they fail because their
        // signs differ; 0.0 and -0.0 still count as equal.
        assertFalse(equivalent(1e-9, -1e-9));
        // At 100 the allowed gap lies between 1.0e-4 and 1.02e-4.
        assertTrue(equivalent(100.0, 100.0 + 1.0e-4));
        assertFalse(equivalent(100.0, 100.0 + 1.02e-4));
    }
}
