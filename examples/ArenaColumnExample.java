/*
 * Builds one Arena column from command-line values, prepares it at an in-cell z offset, then fills
 * it once whole and once over [FROM, TO). Each height's single-block value is printed beside
 * whether each fill agrees with it, and any refused input prints its message and exits with status
 * 1.
 */
import com.brinemex.byepregen.dfc.runtime.DensityColumnVerification;
import com.brinemex.byepregen.worldgen.arena.ArenaInterpolationColumn;

/**
 * Does the part of the game's world generator, a host that is not rebuilt here: builds one Arena
 * column, fills it whole and in part, and checks each fill against single-block reads.
 */
public final class ArenaColumnExample {
    public static void main(String[] args) {
        if (args.length < 5) {
            System.out.println("usage: ArenaColumnExample CELL_HEIGHT BLOCK_COUNT IN_CELL_Z FROM TO EDGE...");
            System.exit(1);
        }
        try {
            // Every argument after the first five is a boundary value, so this array may be empty,
            // and the constructor decides whether the count fits.
            double[] edges = new double[args.length - 5];
            for (int i = 0; i < edges.length; i++) {
                edges[i] = Double.parseDouble(args[i + 5]);
            }
            ArenaInterpolationColumn column = new ArenaInterpolationColumn(
                edges,
                Integer.parseInt(args[0]),
                Integer.parseInt(args[1])
            );
            column.prepare(Integer.parseInt(args[2]));
            int from = Integer.parseInt(args[3]);
            int to = Integer.parseInt(args[4]);
            double[] whole = new double[column.length()];
            // Range is written only in [from, to) and stays zero elsewhere, which is why those
            // heights print "-" rather than a comparison.
            double[] range = new double[column.length()];
            column.fillRange(whole, 0, column.length());
            column.fillRange(range, from, to);
            for (int y = 0; y < column.length(); y++) {
                double value = column.valueAt(y);
                String inRange = y < from || y >= to ? "-" : check(value, range[y]);
                System.out.println("y=" + y + " value=" + value + " whole=" + check(value, whole[y]) + " range=" + inRange);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // NumberFormatException extends IllegalArgumentException, so unparsable arguments land
            // here too, along with refusals from the constructor and from fillRange.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    private static String check(double expected, double actual) {
        return DensityColumnVerification.equivalent(expected, actual) ? "ok" : "differs";
    }
}
