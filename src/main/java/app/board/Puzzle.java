/*
 * Keeps puzzle state in one lazily created shared instance: a table of 25-character digit layouts,
 * a step counter and the number of cells a hint reveals. buildHint starts from the blank layout at
 * index 0 and marks revealCount random cells, and nextLabel turns the counter into display text,
 * with the special count 1000 giving a starred label.
 */
package app.board;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class Puzzle {

    // Cell layouts, one digit for each of the 25 cells
    public static final String[] LAYOUTS = {
            "0000000000000000000000000", //
            "0000000000001000000000000", //
            "0000000000002000000000000", //
            "1000000000000000000000001", //
            "0000200000000000000020000", //
            "0000000001000001000000000", //
            "0200000000000000000000020", //
            "0000000000010100000000000", //
            "0000000200000000020000000", //
            "1000100000000000000010001", //
            "2000100000000000000010002", //
            "2000000000100010000000002", //
            "0010000000100010000000100", //
            "2000200000000000000020002", //
            "0020000000100010000000200", //
            "0020000000200020000000200", //
            "2100000000000000000000012", //
            "0000210000000000000120000", //
            "0001010000000000000101000", //
            "0100000002000002000000010", //
            "0002020000000000000202000", //
            "0000101000000000001010000", //
            "2000000010000000100000002", //
            "0000001010000000101000000", //
            "0000000100010100010000000", //
            "0000002010000000102000000", //
            "0000000100020200010000000", //
            "0000002020000000202000000", //
            "0000000200020200020000000", //
            "1000100000002000000010001", //
            "0000000100012100010000000", //
            "0000001010002000101000000", //
            "0000002010002000102000000", //
            "0000000200012100020000000", //
            "0000000200022200020000000", //
            "1020100000000000000010201", //
            "2000200000100010000020002", //
            "2000201000000000001020002", //
            "1000100000020200000010001", //
            "0010000020100010200000100", //
            "0020001000200020001000200", //
            "0000001010200020101000000", //
            "0000100200020200020010000", //
            "2001210000000000000121002", //
            "2200200002000002000020022", //
            "1020100000200020000010201", //
            "2020200000200020000020202", //
            "2000201010000000101020002", //
            "0010000200120210020000100", //
            "0100002021000001202000010", //
            "0010000200122210020000100", //
    };
    /**
     * Created on the first getInstance call and reused afterwards, so count and revealCount are
     * shared by every caller.
     */
    public static Puzzle instance;
    public static final int LAYOUT_COUNT = LAYOUTS.length;
    /**
     * With the 51 layouts listed, LAST_INDEX is 50, the index of the final layout.
     */
    public static final int LAST_INDEX = LAYOUT_COUNT - 1;
    /**
     * Compared against steps in matchesStep; the value 1000 switches nextLabel to the starred
     * form.
     */
    public int count = 0;
    /**
     * Must stay between 0 and 25, because buildHint loops until it has drawn that many distinct
     * cells out of 25.
     */
    public int revealCount = 4;

    public static Puzzle getInstance() {
        if (instance == null) {
            instance = new Puzzle();
        }
        return instance;
    }

    /**
     * True when count is the step itself or one past it; step 3 matches count 3 or 4.
     */
    public boolean matchesStep(int step) {
        return count == step || count == step + 1;
    }

    // Marks revealCount random cells of the empty layout, alternating digits 1 and 2
    public String buildHint() {
        // Starting from the all-zero layout keeps every unchosen cell at '0'.
        final char[] out = LAYOUTS[0].toCharArray();
        Random rnd = new Random();
        Set<Integer> generated = new HashSet<>();
        // The set ignores repeated draws, so the loop ends with exactly revealCount distinct
        // indices in 0 to 24.
        while (generated.size() < revealCount) {
            generated.add(rnd.nextInt(25));
        }
        int i = 1;
        // The set's iteration order decides which cells get which digit; the digits alternate 1,
        // 2, 1, 2, so with revealCount 4, two cells get 1 and two get 2.
        for (Integer j : new ArrayList<>(generated)) {
            out[j] = Character.forDigit(i, 10);
            i = i == 1 ? 2 : 1;
        }
        // The result has the same 25-character shape as the entries in LAYOUTS.
        return new String(out, 0, out.length);
    }

    public String nextLabel() {
        // At count 1000 the label shows revealCount, clamped at zero, between stars, for example
        // "* 4 *"; otherwise it shows the next step counted from one, so count 7 gives "8".
        if (count == 1000) {
            return "* " + Math.max(0, revealCount) + " *";
        }
        else {
            return String.valueOf(count + 1);
        }
    }
}
