package app.board2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parallel tables with 38 entries each. titleResIds and iconResIds are indexed by a key's position
 * in achievementIds, so all three must keep the same order and length.
 */
public abstract class AchievementTables {

    public static final ArrayList achievementIds;
    public static final int[] titleResIds;
    public static final int[] iconResIds;
    public static final short[] primaryIds;
    public static final short[] secondaryIds;

    static {
        List ids = Arrays.asList(new Short[]{(short) 104, (short) 101, (short) 102, (short) 103, (short) 105,
                (short) 110, (short) 111, (short) 112, (short) 113, (short) 114, (short) 1, (short) 2, (short) 7,
                (short) 8, (short) 9, (short) 115, (short) 131, (short) 130, (short) 150, (short) 100, (short) 5,
                (short) 6, (short) 116, (short) 30, (short) 109, (short) 55, (short) 56, (short) 106, (short) 107,
                (short) 108, (short) 117, (short) 118, (short) 119, (short) 120, (short) 200, (short) 201, (short) 202,
                (short) 203});
        // Copied into an ArrayList for indexOf. Boxed Shorts match by equals, so a Short.valueOf
        // lookup finds the key by value.
        achievementIds = new ArrayList(ids);
        titleResIds = new int[]{2131886325, 2131886361, 2131886360, 2131886208, 2131886334, 2131886142, 2131886137,
                2131886141, 2131886327, 2131886326, 2131886356, 2131886121, 2131886129, 2131886127, 2131886128,
                2131886143, 2131886324, 2131886171, 2131886117, 2131886201, 2131886364, 2131886366, 2131886115,
                2131886351, 2131886202, 2131886365, 2131886367, 2131886341, 2131886342, 2131886340, 2131886176,
                2131886160, 2131886204, 2131886362, 2131886319, 2131886321, 2131886322, 2131886320};
        iconResIds = new int[]{2131230903, 0, 0, 0, 2131230905, 2131230901, 2131230899, 2131230900, 0, 0,
                2131230911, 2131230895, 2131230898, 2131230896, 2131230897, 2131230902, 2131230904, 0, 2131230902, 0,
                2131230912, 2131230913, 2131230894, 2131230906, 0, 2131230912, 2131230913, 2131230910, 2131230910,
                2131230910, 2131230908, 2131230907, 2131230909, 2131230909, 2131230846, 2131230848, 2131230848,
                2131230847};
        // Every key in primaryIds and secondaryIds also appears in achievementIds. A key missing
        // there would make indexOf return -1.
        primaryIds = new short[]{104, 131, 200, 100, 101, 102, 105, 110, 111, 112, 202, 1, 2, 5, 6, 7, 8, 9, 115, 116,
                30, 203, 130};
        secondaryIds = new short[]{104, 131, 200, 109, 101, 102, 110, 111, 112, 201, 1, 2, 55, 56, 7, 8, 9, 115, 106,
                107, 108, 117, 118, 119, 120, 203, 130};
    }
}
