/*
 * Holds one achievement as an immutable triple: a short key, a title resource id and a message
 * resource id.
 */
package app.board2;

public final class AchievementEntry {

    public final short id;
    public final int titleRes;
    public final int messageRes;

    public AchievementEntry(short key, int titleRes, int messageRes) {
        this.id = key;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }
}
