/*
 * Checks that an Arena column interpolates linearly inside each cell between boundaries given as
 * base and slope pairs taken at the prepared z offset. It also checks that whole and partial fills
 * write exactly what single-block reads return, how prepare and prepareIfChanged change the
 * offset, and which shapes, ranges and buffers are refused.
 */
package com.brinemex.byepregen.worldgen.arena;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArenaInterpolationColumnTest {
    // Boundaries base, slope from the bottom up; values chosen so rounding shows.
    private static final double[] EDGES = {0.3, 0.1, -1.7, 0.7, 2.9, -0.3, 0.11, 0.05};

    private static double[] valuesAt(ArenaInterpolationColumn column) {
        double[] values = new double[column.length()];
        for (int y = 0; y < values.length; y++) {
            values[y] = column.valueAt(y);
        }
        return values;
    }

    @Test
    void valuesLieOnTheLineBetweenCellBoundariesAtTheZOffset() {
        // Three boundaries for two cells of 8: at z=2 they are 1+2*0.5=2, -2+2*0.25=-1.5 and
        // 4-2*1=2.
        ArenaInterpolationColumn column = new ArenaInterpolationColumn(new double[] {1, 0.5, -2, 0.25, 4, -1}, 8, 16);
        column.prepare(2);
        for (int y = 0; y < 16; y++) {
            double lower = y < 8 ? 2 : -1.5;
            double upper = y < 8 ? -1.5 : 2;
            // For example y=4 expects 2+(-3.5)*4/8=0.25, and y=8 starts the second cell at -1.5.
            assertEquals(lower + (upper - lower) * (y % 8) / 8, column.valueAt(y), 1e-12, "y=" + y);
        }
    }

    @Test
    void wholeColumnFillEqualsValueAtForTwoPageCellsAndCellWalk() {
        for (int cellHeight : new int[] {8, 4, 12}) {
            // EDGES holds four boundaries, so each cell height gets exactly three cells.
            ArenaInterpolationColumn column = new ArenaInterpolationColumn(EDGES, cellHeight, cellHeight * 3);
            column.prepare(3);
            double[] target = new double[column.length()];
            column.fillRange(target, 0, column.length());
            assertArrayEquals(valuesAt(column), target, "cell height " + cellHeight);
        }
    }

    @Test
    void partialFillEqualsValueAtAndLeavesTheRestUntouched() {
        ArenaInterpolationColumn column = new ArenaInterpolationColumn(EDGES, 12, 36);
        column.prepare(5);
        double[] expected = valuesAt(column);
        // Partial pages around whole ones across cells, one page only, and whole pages only.
        for (int[] range : new int[][] {{5, 30}, {9, 11}, {4, 24}}) {
            double[] target = new double[36];
            // 42 marks entries never written, so any write outside the range fails the check.
            Arrays.fill(target, 42.0);
            column.fillRange(target, range[0], range[1]);
            for (int y = 0; y < 36; y++) {
                boolean inside = y >= range[0] && y < range[1];
                assertEquals(inside ? expected[y] : 42.0, target[y], "y=" + y + " range " + Arrays.toString(range));
            }
        }
    }

    @Test
    void prepareDropsTheCachedPage() {
        ArenaInterpolationColumn column = new ArenaInterpolationColumn(EDGES, 8, 24);
        column.prepare(0);
        assertEquals(0.3, column.valueAt(0));
        column.prepare(4);
        // valueAt(0) is the bottom boundary, 0.3 plus the offset times its slope 0.1, so this
        // shows the new offset replaced what was read at z=0.
        assertEquals(0.3 + 4 * 0.1, column.valueAt(0));
    }

    @Test
    void prepareIfChangedKeepsOrReappliesByGeneration() {
        ArenaInterpolationColumn column = new ArenaInterpolationColumn(EDGES, 8, 24);
        column.prepareIfChanged(1, 7);
        assertEquals(0.3 + 0.1, column.valueAt(0));
        // The same second argument 7 with a new z of 2 is ignored, so the value from z=1 stays.
        column.prepareIfChanged(2, 7);
        assertEquals(0.3 + 0.1, column.valueAt(0));
        column.prepare(0);
        // After a plain prepare(0) the same call applies again and restores z=1.
        column.prepareIfChanged(1, 7);
        assertEquals(0.3 + 0.1, column.valueAt(0));
    }

    @Test
    void refusesMisalignedHeightsWrongBoundariesRangesAndOffsets() {
        // Cell height 6 is refused even though 12 is a multiple of it; 12 blocks with cell height
        // 8 and zero blocks are refused as well.
        assertThrows(IllegalArgumentException.class, () -> new ArenaInterpolationColumn(new double[6], 6, 12));
        assertThrows(IllegalArgumentException.class, () -> new ArenaInterpolationColumn(new double[6], 8, 12));
        assertThrows(IllegalArgumentException.class, () -> new ArenaInterpolationColumn(new double[6], 8, 0));
        // Sixteen blocks of height 8 need three boundaries, six values, so four are refused.
        assertThrows(IllegalArgumentException.class, () -> new ArenaInterpolationColumn(new double[4], 8, 16));
        assertThrows(NullPointerException.class, () -> new ArenaInterpolationColumn(null, 8, 16));
        ArenaInterpolationColumn column = new ArenaInterpolationColumn(new double[6], 8, 16);
        // The end may not pass the column length 16, and the start may not exceed the end.
        assertThrows(IndexOutOfBoundsException.class, () -> column.fillRange(new double[16], 5, 17));
        assertThrows(IndexOutOfBoundsException.class, () -> column.fillRange(new double[16], 6, 5));
        // A target shorter than the column is refused even though the range fits in it.
        assertThrows(IllegalArgumentException.class, () -> column.fillRange(new double[15], 0, 4));
        IndexOutOfBoundsException offset = assertThrows(
            IndexOutOfBoundsException.class,
            () -> ArenaInterpolationMath.pageValue(0, 1, -0.25, 4)
        );
        // The message ends with the refused last argument 4.
        assertTrue(offset.getMessage().endsWith("4"));
    }
}
