/*
 * A single call ends a round and passes an int trigger type.
 */
package app.anim;

/**
 * Told when a round's progress runs out.
 */
public interface ProgressCallback {
    void finishRound(int triggerType);
}
