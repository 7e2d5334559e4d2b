package app.board2;

import com.dorravia.yourwordlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AchievementTables {

    public static final ArrayList achievementIds;
    public static final int[] titleResIds;
    public static final int[] iconResIds;
    public static final short[] primaryIds;
    public static final short[] secondaryIds;

    static {
        // Arrays.asList over Short[] stores boxed Short values, so indexOf must be given a Short:
        // an Integer never equals a Short, and the lookup would give -1.
        List ids = Arrays.asList(new Short[]{104, 101, 102, 103, 105, 110, 111, 112, 113, 114, 1, 2, 7, 8, 9, 115,
                131, 130, 150, 100, 5, 6, 116, 30, 109, 55, 56, 106, 107, 108, 117, 118, 119, 120, 200, 201, 202,
                203});
        // This is a raw ArrayList copy of the fixed-size asList view, and indexOf matches only
        // equal Short values.
        achievementIds = new ArrayList(ids);
        // Entry i is the title for achievementIds entry i; for example, key 104 at position 0 maps
        // to tip_104. All three parallel arrays hold 38 entries, so a new key must go in at the
        // same position in each.
        titleResIds = new int[]{R.string.tip_104, R.string.tip_101, R.string.tip_102, R.string.tip_103,
                R.string.tip_105, R.string.tip_110, R.string.tip_111, R.string.tip_112, R.string.tip_113,
                R.string.tip_114, R.string.tip_1, R.string.tip_2, R.string.tip_7, R.string.tip_8, R.string.tip_9,
                R.string.tip_115, R.string.tip_131, R.string.tip_130, R.string.tip_150, R.string.tip_100,
                R.string.tip_5, R.string.tip_6, R.string.tip_116, R.string.tip_30, R.string.tip_109, R.string.tip_55,
                R.string.tip_56, R.string.tip_106, R.string.tip_107, R.string.tip_108, R.string.tip_117,
                R.string.tip_118, R.string.tip_119, R.string.tip_120, R.string.tip_200, R.string.tip_201,
                R.string.tip_202, R.string.tip_203};
        // An entry of 0, such as position 1 for key 101, marks a tip with no icon drawable.
        iconResIds = new int[]{R.drawable.tip_swipe, 0, 0, 0, R.drawable.tip_long_word, R.drawable.tip_new_letter,
                R.drawable.tip_free_cells, R.drawable.tip_undo, 0, 0, R.drawable.tip_locked, R.drawable.tip_blocked,
                R.drawable.tip_bomb, R.drawable.tip_line_bomb, R.drawable.tip_board_bomb, R.drawable.tip_dictionary,
                R.drawable.tip_add, 0, R.drawable.tip_dictionary, 0, R.drawable.tip_bonus, R.drawable.tip_bonus_two,
                R.drawable.tip_unknown, R.drawable.tip_star, 0, R.drawable.tip_bonus, R.drawable.tip_bonus_two,
                R.drawable.tip_help, R.drawable.tip_help, R.drawable.tip_help, R.drawable.tip_start,
                R.drawable.tip_path, R.drawable.tip_no_hint, R.drawable.tip_no_hint, R.drawable.tip_all,
                R.drawable.tip_mode, R.drawable.tip_mode, R.drawable.tip_mode_end};
        // Every key in primaryIds and secondaryIds also appears in achievementIds, so position
        // lookups in the parallel tables resolve for them.
        primaryIds = new short[]{104, 131, 200, 100, 101, 102, 105, 110, 111, 112, 202, 1, 2, 5, 6, 7, 8, 9, 115, 116,
                30, 203, 130};
        secondaryIds = new short[]{104, 131, 200, 109, 101, 102, 110, 111, 112, 201, 1, 2, 55, 56, 7, 8, 9, 115, 106,
                107, 108, 117, 118, 119, 120, 203, 130};
    }
}
