/*
 * Helpers shared by the Robolectric tests: reset clears process-wide singletons and flags, store
 * reads and writes the app's kept values, and start builds the board activity on whatever has been
 * stored before it. Play goes forward through idle, which advances the paused main looper in 16 ms
 * frames, and through swipe, hold and send, which deliver real touch events to board cells. The
 * dialog helpers find the showing dialog, search its views and press its buttons. reset has to run
 * before each test, because the static instances outlive a test.
 */
package com.dorravia.yourwordlib;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.board.Cell;
import app.board.Puzzle;
import app.board2.AchievementNotifier;
import app.board2.AchievementTables;
import app.board2.DialogState;
import app.board2.FeedbackPlayer;
import app.core.Features;
import app.core.LoadCallback;
import app.search.WordDictionary;

import tips.TipData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;

import storage.HintHistory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app on a given stored state and plays it with real touch events.
 */
final class Play {

    /** Process-wide state starts afresh, as in a new process. */
    static void reset() {
        // Animation frames come only as the clock is advanced, so a running timer ends in its time.
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays only sources it has been told about: every recording plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Closes the open database before the store instance is dropped, so the connection is not
        // left open when the next store() builds a new one.
        if (LoadCallback.instance != null) {
            LoadCallback.instance.database.close();
        }
        LoadCallback.instance = null;
        FeedbackPlayer.instance = null;
        WordDictionary.shared = null;
        HintHistory.instance = null;
        Puzzle.instance = null;
        AchievementNotifier.dialogVisible = false;
        DialogState.dialogShowing = false;
        TipData.hidden = false;
        TipData.currentIndex = -1;
        // Puts the pack id back to the app's own code.
        Features.packId = Features.appCode;
    }

    static LoadCallback store() {
        // Goes through the application context, so tests can write values before any activity
        // exists.
        return LoadCallback.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Not a first launch, and every tip already seen, so that no dialog comes up. */
    static void seasoned() {
        // START_COUNT 1 marks a launch as already made, so the help slideshow stays closed.
        store().putInt("START_COUNT", 1);
        for (Object id : AchievementTables.achievementIds) {
            // Marks every achievement id as seen, under STR_INFO_ followed by the id.
            store().putInt("STR_INFO_" + id, 1);
        }
    }

    /** A stored board: rows of five characters, '.' blank; flags likewise, '0' plain. */
    static void board(final String letters, final String flags) {
        // Blanks are stored as spaces, so "DOG.." is stored as "DOG" followed by two spaces.
        store().putString("BOARD_CHARS", letters.replace('.', ' '));
        store().putString("BOARD_FLAGS", flags);
    }

    static ActivityController<BoardActivity> start() {
        // setup runs create, start, postCreate, resume and visible, and the half second of idle
        // then lets work posted during start-up run.
        final ActivityController<BoardActivity> controller = Robolectric.buildActivity(BoardActivity.class).setup();
        idle(500);
        return controller;
    }

    /** Runs the main looper for ms of the clock, one frame at a time. */
    static void idle(final long ms) {
        // Steps in 16 ms frames so that each paused Choreographer frame gets its own turn, with a
        // shorter last step: 100 ms is six steps of 16 ms and one of 4 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    static void awaitDictionary() throws InterruptedException {
        // Blocks until the shared dictionary has loaded; it throws NullPointerException if no
        // board or screen has created one yet.
        WordDictionary.shared.awaitLoaded();
    }

    static String letters(final BoardActivity activity) {
        final StringBuilder text = new StringBuilder();
        // Reads the cells row by row, so character i is cell i of the five-wide board, with '.'
        // for a blank.
        for (final Cell[] row : activity.board.cells) {
            for (final Cell cell : row) {
                text.append(cell.getChar() == ' ' ? '.' : cell.getChar());
            }
        }
        return text.toString();
    }

    static Cell cell(final BoardActivity activity, final int index) {
        // Turns an index into a row and column on five columns, so 7 is row 1, column 2.
        return activity.board.cells[index / 5][index % 5];
    }

    /** One finger: down on the first cell, over the others, up on the last (cells by index). */
    static void swipe(final BoardActivity activity, final int... path) {
        hold(activity, path);
        // Every event goes to the first cell with coordinates relative to it, because a touch
        // stream stays with the view where it went down.
        send(cell(activity, path[0]), MotionEvent.ACTION_UP, cell(activity, path[path.length - 1]));
        idle(100);
    }

    /** The same gesture, the finger still down on the last cell. */
    static void hold(final BoardActivity activity, final int... path) {
        for (int k = 0; k < path.length; k++) {
            // The first event is the press on the start cell, and every later cell, the start
            // included when it is the only one, gets a move.
            send(cell(activity, path[0]), k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cell(activity, path[k]));
        }
    }

    static void tap(final BoardActivity activity, final int index) {
        // A tap is a swipe over one cell: down, move and up on the same cell.
        swipe(activity, index);
    }

    static void send(final Cell start, final int action, final Cell at) {
        // Gives the centre of the target cell in the start cell's coordinates; with the start at
        // left 0 and a target at left 200 and width 100, x is 250.
        final float x = at.getLeft() - start.getLeft() + at.getWidth() / 2f;
        final float y = at.getTop() - start.getTop() + at.getHeight() / 2f;
        final MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        start.dispatchTouchEvent(event);
        // The event is recycled only after dispatch, once the view has handled it.
        event.recycle();
    }

    /** The dialog on top, null when none is showing. */
    static Dialog latestDialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The shadow keeps returning the last dialog even after it has been dismissed, so a dialog
        // that is no longer showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first view of that type in the dialog. */
    static <T extends View> T find(final Dialog dialog, final Class<T> type) {
        // Searches breadth-first from the decor view, so the shallowest match wins; returns null
        // when nothing matches.
        final ArrayDeque<View> views = new ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            final View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    static void click(final Dialog dialog, final int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        idle(100);
    }
}
