package com.brinemex.byepregen.worldgen.arena;

/**
 * Page boundary and in-page value computations for Arena interpolation.
 */
public final class ArenaInterpolationMath {
    private static final double INVERSE_PAGE_HEIGHT = 0.25D;

    private ArenaInterpolationMath() {
    }

    /**
     * Interpolates within a cell at the given fraction of its height.
     */
    public static double pageLower(double cellLower, double cellDifference, double fraction) {
        return fraction == 0.0D ? cellLower : cellLower + fraction * cellDifference;
    }

    /**
     * Interpolates within a cell at {@code pageStart / cellHeight} of its height.
     */
    public static double pageLower(
        double cellLower,
        double cellDifference,
        int pageStart,
        int cellHeight
    ) {
        // Start 0 returns cellLower exactly; otherwise 4 in a cell of 8 gives lower + 0.5 *
        // difference.
        return pageStart == 0 ? cellLower : cellLower + (double) pageStart / cellHeight * cellDifference;
    }

    /**
     * A quarter of the drop across the page; an increasing page gives a negative step, so
     * subtracting it climbs.
     */
    public static double pageStep(double pageLower, double pageUpper) {
        return (pageLower - pageUpper) * INVERSE_PAGE_HEIGHT;
    }

    /**
     * Offsets 0 and 1 count up from the lower boundary, 2 and 3 count down from the upper one, so
     * each page end is reached exactly.
     */
    public static double pageValue(double lower, double upper, double step, int offset) {
        return switch (offset) {
            case 0 -> lower;
            case 1 -> lower - step;
            case 2 -> upper + step + step;
            case 3 -> upper + step;
            default -> throw new IndexOutOfBoundsException("Arena page offset: " + offset);
        };
    }
}
