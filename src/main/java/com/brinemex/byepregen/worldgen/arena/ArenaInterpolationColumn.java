/*
 * Computes a vertical column of values that change linearly between cell boundaries, each boundary
 * itself linear in the Z offset set by prepare. Single reads go through a one-page cache holding a
 * page's two ends and its step. Range fills serve partial pages from that cache and write whole
 * pages directly from cell boundaries. Both paths derive page ends the same way, so they give
 * identical values. Changing the offset through prepare or prepareIfChanged drops the cached page.
 */
package com.brinemex.byepregen.worldgen.arena;

import com.brinemex.byepregen.dfc.runtime.InterpolatedColumn;

import java.util.Objects;

/**
 * Arena column interpolated in pages of four blocks; the most recently used
 * page is cached.
 *
 * Each {@link #prepare(int)} call sets the Z offset inside the cell used to
 * evaluate every cell boundary. {@link #valueAt(int)} therefore computes the
 * page boundaries only once for four successive Y positions.
 */
public final class ArenaInterpolationColumn implements InterpolatedColumn {
    private static final int TWO_PAGE_CELL_HEIGHT = 8;
    private static final double MIDPOINT_FRACTION = 0.5D;

    // Two values per cell boundary: the base value and its slope along Z.
    private final double[] edges;
    private final int cellHeight;
    private final int blockCount;

    private int inCellZ;
    private int cachedPage = -1;

    // Generation of the last preparation and the state of the cached page.
    private long preparedGeneration = Long.MIN_VALUE;
    private double pageLower;
    private double pageUpper;
    private double pageStep;

    public ArenaInterpolationColumn(double[] edges, int cellHeight, int blockCount) {
        this.edges = Objects.requireNonNull(edges, "edges");
        // A cell height that is a multiple of four keeps every page inside one cell, and the block
        // count must be a whole number of cells; 384 blocks at height 8 give 48 cells.
        if (cellHeight <= 0 || cellHeight % 4 != 0 || blockCount <= 0 || blockCount % cellHeight != 0) {
            throw new IllegalArgumentException("Column height must align to Arena cells and pages");
        }
        // There is one boundary per cell edge, so cells plus one boundaries at two doubles each;
        // 48 cells need 98 entries.
        if (edges.length != (blockCount / cellHeight + 1) * 2) {
            throw new IllegalArgumentException("Unexpected Arena interpolation boundary count");
        }
        this.cellHeight = cellHeight;
        this.blockCount = blockCount;
    }

    /**
     * The cached page is cleared because every boundary depends on inCellZ, and the generation is
     * incremented on each call.
     */
    public void prepare(int inCellZ) {
        this.inCellZ = inCellZ;
        cachedPage = -1;
        preparedGeneration++;
    }

    /**
     * When the generation already matches, nothing changes, even if inCellZ differs; otherwise
     * this acts like prepare but adopts the caller's generation.
     */
    void prepareIfChanged(int inCellZ, long generation) {
        if (preparedGeneration == generation) {
            return;
        }
        this.inCellZ = inCellZ;
        cachedPage = -1;
        preparedGeneration = generation;
    }

    @Override
    public int length() {
        return blockCount;
    }

    @Override
    public double valueAt(int index) {
        Objects.checkIndex(index, blockCount);
        // Index 13 reads offset 1 of page 3, and that page's ends are recomputed only when a
        // different page was read last.
        int page = index / 4;
        if (page != cachedPage) {
            preparePage(page);
        }
        return ArenaInterpolationMath.pageValue(pageLower, pageUpper, pageStep, index % 4);
    }

    @Override
    public void fillRange(double[] target, int fromInclusive, int toExclusive) {
        Objects.checkFromToIndex(fromInclusive, toExclusive, blockCount);
        if (target.length != blockCount) {
            throw new IllegalArgumentException("Interpolation target length mismatch");
        }
        if (fromInclusive == toExclusive) {
            return;
        }
        // A full-column request writes every page from cell boundaries and leaves the page cache
        // untouched.
        if (fromInclusive == 0 && toExclusive == blockCount) {
            fillWholeColumn(target);
            return;
        }

        // firstFull rounds the start up to a page edge and endFull rounds the end down; 5..14
        // splits into 5..8 partial, 8..12 whole, and 12..14 partial, while for 5..7 both become 7,
        // so only the first partial fill writes.
        int firstFull = Math.min(toExclusive, (fromInclusive + 4 - 1) / 4 * 4);
        int endFull = Math.max(firstFull, toExclusive / 4 * 4);
        fillPartialPage(target, fromInclusive, firstFull);
        fillFullPages(target, firstFull, endFull);
        fillPartialPage(target, endFull, toExclusive);
    }

    private void fillWholeColumn(double[] target) {
        // With eight-block cells each cell holds two pages, and the middle boundary at fraction
        // 0.5 equals the general path's 4/8, so the values match.
        if (cellHeight == TWO_PAGE_CELL_HEIGHT) {
            fillTwoPageColumn(target);
            return;
        }
        double lower = boundary(0);
        int cellCount = blockCount / cellHeight;
        for (int cell = 0; cell < cellCount; cell++) {
            double upper = boundary(cell + 1);
            fillCellPages(target, cell * cellHeight, 0, cellHeight, lower, upper);
            lower = upper;
        }
    }

    private void fillTwoPageColumn(double[] target) {
        double lower = boundary(0);
        for (int cell = 0; cell < blockCount / TWO_PAGE_CELL_HEIGHT; cell++) {
            double upper = boundary(cell + 1);
            double middle = ArenaInterpolationMath.pageLower(lower, upper - lower, MIDPOINT_FRACTION);
            int base = cell * TWO_PAGE_CELL_HEIGHT;
            // Both pages of the cell share the middle boundary, so it is computed once per cell.
            writeFullPage(target, base + 4, middle, upper);
            writeFullPage(target, base, lower, middle);
            lower = upper;
        }
    }

    private void fillFullPages(double[] target, int from, int to) {
        if (from == to) {
            return;
        }
        // Here from and to are page-aligned, and the first and last cells are clipped to the
        // requested span.
        int firstCell = from / cellHeight;
        int lastCell = (to - 1) / cellHeight;
        double lower = boundary(firstCell);
        for (int cell = firstCell; cell <= lastCell; cell++) {
            double upper = boundary(cell + 1);
            int base = cell * cellHeight;
            fillCellPages(
                target,
                base,
                Math.max(from - base, 0),
                Math.min(to - base, cellHeight),
                lower,
                upper
            );
            lower = upper;
        }
    }

    private void fillCellPages(
        double[] target,
        int base,
        int start,
        int end,
        double lower,
        double upper
    ) {
        double difference = upper - lower;
        // A cell's last page ends on the cell's upper boundary itself, as in preparePage, so both
        // paths agree; walking pages downward lets each page's lower end serve as the next page's
        // upper end.
        double pageUpper = end == cellHeight ? upper : pageBoundary(lower, difference, end);
        for (int page = end - 4; page >= start; page -= 4) {
            double pageLower = pageBoundary(lower, difference, page);
            writeFullPage(target, base + page, pageLower, pageUpper);
            pageUpper = pageLower;
        }
    }

    /**
     * The index must be a page start; a page with lower 0 and upper 8 has step -2 and gets 0, 2,
     * 4, 6.
     */
    private static void writeFullPage(double[] target, int index, double lower, double upper) {
        double step = ArenaInterpolationMath.pageStep(lower, upper);
        // Values are lower, lower - step, upper + 2 * step and upper + step,
        // evaluated in this order so rounding matches pageValue.
        double top = upper + step;
        target[index + 3] = top;
        target[index + 2] = top + step;
        target[index + 1] = lower - step;
        target[index] = lower;
    }

    /**
     * The callers pass a span inside a single page, so repeated partial fills of one page compute
     * its ends only once.
     */
    private void fillPartialPage(double[] target, int from, int to) {
        if (from == to) {
            return;
        }
        int page = from / 4;
        if (page != cachedPage) {
            preparePage(page);
        }
        int base = page * 4;
        for (int i = from; i < to; i++) {
            target[i] = ArenaInterpolationMath.pageValue(pageLower, pageUpper, pageStep, i - base);
        }
    }

    private void preparePage(int page) {
        // At cell height 8, page 3 starts at y 12, which is cell 1 at start 4, the upper half of
        // that cell.
        int y = page * 4;
        int cell = y / cellHeight;
        int start = y % cellHeight;
        double lower = boundary(cell);
        double upper = boundary(cell + 1);
        double difference = upper - lower;
        pageLower = pageBoundary(lower, difference, start);
        pageUpper = start + 4 == cellHeight ? upper : pageBoundary(lower, difference, start + 4);
        pageStep = ArenaInterpolationMath.pageStep(pageLower, pageUpper);
        cachedPage = page;
    }

    /**
     * With base 1.0, slope 0.5 and inCellZ 2, the boundary is 2.0.
     */
    private double boundary(int cell) {
        int edge = cell * 2;
        return edges[edge] + inCellZ * edges[edge + 1];
    }

    /**
     * A start of 0 returns lower exactly, without multiplying the difference.
     */
    private double pageBoundary(double lower, double difference, int start) {
        return ArenaInterpolationMath.pageLower(lower, difference, start, cellHeight);
    }
}
