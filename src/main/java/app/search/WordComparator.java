/*
 * Orders entry indices of a WordDictionary. Kind 0 sorts by word alone; any other kind sorts by
 * study rank, lowest first, and breaks ties by word. compare unboxes both arguments as Integer and
 * passes them to compareEntries.
 */
package app.search;

import java.util.Comparator;

public final class WordComparator implements Comparator {
    public final int kind;
    public final WordDictionary studyData;

    public WordComparator(final int kind, final WordDictionary studyData) {
        super();
        this.kind = kind;
        this.studyData = studyData;
    }

    public int compareEntries(
            final Integer w1, final Integer w2) {
        switch (this.kind) {
            default:
                // Subtracting the ranks puts the lower rank first; ranks 3 and 7 give -4.
                int score = (this.studyData.ranks[w1.intValue()].getStudyRank() - this.studyData.ranks[w2.intValue()].getStudyRank());
                if (score == 0) {
                    // String.compareTo orders by UTF-16 code units and is case-sensitive.
                    score = this.studyData.entries[w1.intValue()].word.compareTo(this.studyData.entries[w2.intValue()].word);
                }
                return score;
            case 0:
                return (this.studyData.entries[w1.intValue()].word.compareTo(this.studyData.entries[w2.intValue()].word));
        }
    }

    @Override
    public int compare(final Object obj1, final Object obj2) {
        switch (this.kind) {
            case 0:
                return this.compareEntries((Integer) obj1, (Integer) obj2);
            default:
                return this.compareEntries((Integer) obj1, (Integer) obj2);
        }
    }
}
