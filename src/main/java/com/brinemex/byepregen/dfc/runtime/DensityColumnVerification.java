package com.brinemex.byepregen.dfc.runtime;

/**
 * Compares an expected and an actual density value, allowing a small relative
 * floating-point difference.
 */
public final class DensityColumnVerification {
    // Relative tolerance, scaled by (1 + |expected|).
    private static final double TOLERANCE = 1.0e-6D;

    private DensityColumnVerification() {
    }

    public static boolean equivalent(double expected, double actual) {
        // Identical bit patterns are always equivalent.
        if (Double.doubleToRawLongBits(expected) == Double.doubleToRawLongBits(actual)) {
            return true;
        }
        // All NaNs are equivalent.
        if (Double.isNaN(expected) && Double.isNaN(actual)) {
            return true;
        }
        // Infinities and NaNs are otherwise not numerically comparable.
        if (!Double.isFinite(expected) || !Double.isFinite(actual)) {
            return false;
        }
        // Values on different sides of zero are never equivalent.
        if (expected > 0.0D != actual > 0.0D) {
            return false;
        }
        // Same-sign values pass when the gap is within 1e-6 times (1 + |expected|); for expected
        // 100 that allows 1.01e-4.
        return Math.abs(expected - actual) <= TOLERANCE * (1.0D + Math.abs(expected));
    }
}
