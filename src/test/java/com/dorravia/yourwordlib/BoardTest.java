/*
 * Robolectric tests of play on the 5x5 board, built on Play's static helpers. Each test starts
 * after reset() and seasoned(), sets store keys and the cells' letters and flags, starts the
 * activity, then drives it by taps, swipes and clock steps. Boards are given as two 25-character
 * strings read row by row: letters with '.' for empty, and flag digits. Index 12 is therefore the
 * middle cell.
 */
package com.dorravia.yourwordlib;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.MotionEvent;

import android.app.Dialog;

import app.board.Board;
import app.board.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.dorravia.yourwordlib.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Twenty-five zeros, so no cell has a flag.
     */
    private static final String PLAIN = "0000000000000000000000000";

    @Before
    public void setUp() {
        // Runs before every test; the bomb test calls the same pair again to begin its second
        // board.
        reset();
        seasoned();
    }

    private static int count(final String letters) {
        // Counts letters by dropping the '.' marks, e.g. "A.B.." gives 2.
        return letters.replace(".", "").length();
    }

    @Test
    public void freshLevelSpawnsLettersAndEachTurnAddsOne() {
        // The timed-mode tests store -1 under MODE_STUDY; the study-mode tests leave it unset.
        store().putInt("MODE_STUDY", -1);
        store().putInt("CURRENT_LEVEL", 2);
        final BoardActivity activity = start().get();
        // Stored level 2 is shown as "3", since the level text counts from 1.
        assertEquals("3", activity.levelText.getText().toString());
        // level 2's layout blocks the middle cell
        assertEquals(2, cell(activity, 12).getFlag());
        final String before = letters(activity);
        assertEquals(1, count(before));
        activity.findViewById(R.id.button_add).performClick();
        idle(600);
        final String after = letters(activity);
        assertEquals(2, count(after));
        // The added letter is at the first index where the two strings differ; the counts of 1 and
        // 2 prove they differ, so the loop ends.
        int added = 0;
        while (before.charAt(added) == after.charAt(added)) {
            added++;
        }
        // the new letter fades to half and comes back to full opacity
        idle(600);
        assertEquals(1.0f, cell(activity, added).getAlpha(), 0.01f);
        assertEquals(' ', cell(activity, 12).getChar());
    }

    @Test
    public void studyModeSpawnsAtLeastFourLetters() {
        final BoardActivity activity = start().get();
        assertTrue(count(letters(activity)) > 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipedStudyWordScoresAndLeavesTheBoard() throws Exception {
        // D, O and G sit at 0, 1 and 2 on the top row; the X at 5, off the path, is checked after
        // the turn.
        board("DOG..X....Q..............", PLAIN);
        final BoardActivity activity = start().get();
        awaitDictionary();
        hold(activity, 0, 1, 2);
        assertEquals("DOG", activity.messageText.getText().toString());
        assertTrue(activity.board.pathCells.contains(cell(activity, 2)));
        send(cell(activity, 0), MotionEvent.ACTION_UP, cell(activity, 2));
        // The score reads as points over the 11 a level needs.
        assertEquals("10/11", activity.scoreText.getText().toString());
        assertEquals("DOG [10]", activity.messageText.getText().toString());
        assertEquals("PERRO", activity.hintText.getText().toString());
        idle(1200);
        assertEquals(1.0f, activity.hintText.getAlpha(), 0.01f);
        // the translation fades and the score comes back
        idle(4000);
        assertEquals(0.0f, activity.hintText.getAlpha(), 0.01f);
        assertEquals(1.0f, activity.scoreText.getAlpha(), 0.01f);
        // the three cells were emptied, the turn ended and new letters came
        assertTrue(count(letters(activity)) > 3);
        assertEquals('X', cell(activity, 5).getChar());
        // Either D or O being gone shows the path's cells were emptied, while the X at 5 stays.
        assertTrue(cell(activity, 0).getChar() != 'D' || cell(activity, 1).getChar() != 'O');
        // a translation wider than its line is made smaller to fit
        activity.hintText.setText("ESTAR DE PIE, PONERSE DE PIE, LEVANTARSE");
        activity.showHint();
        assertTrue(activity.hintText.getPaint().measureText("ESTAR DE PIE, PONERSE DE PIE, LEVANTARSE")
                < ((android.view.View) activity.hintText.getParent()).getWidth());
    }

    @Test
    public void movingBackUndoesAStepAndAnUnknownWordCostsAPoint() throws Exception {
        store().putInt("CURRENT_SCORE", 3);
        board("XQZK.....................", PLAIN);
        final BoardActivity activity = start().get();
        awaitDictionary();
        // The path 0, 1, 2, 3 and back to 2 drops the K, leaving XQZ; the stored 3 then drops to 2
        // and the letters stay in place.
        hold(activity, 0, 1, 2, 3, 2);
        assertEquals("XQZ", activity.messageText.getText().toString());
        send(cell(activity, 0), MotionEvent.ACTION_UP, cell(activity, 2));
        idle(100);
        assertEquals("2/11", activity.scoreText.getText().toString());
        assertTrue((activity.messageText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("XQZK", letters(activity).substring(0, 4));
    }

    @Test
    public void knownWordWithAStarScoresInTimedMode() {
        store().putInt("MODE_STUDY", -1);
        // Replacing the first "000" with "060" gives cell 1, the star, flag 6.
        board("D\u273bG......................", PLAIN.replaceFirst("000", "060"));
        final BoardActivity activity = start().get();
        swipe(activity, 0, 1, 2);
        // 2^(3-3) doubled by the bonus cell
        assertEquals("2/11", activity.scoreText.getText().toString());
        assertTrue(activity.messageText.getText().toString().startsWith("D"));
    }

    @Test
    public void dragMovesALetterToAFreeCell() {
        board("A........................", PLAIN);
        final BoardActivity activity = start().get();
        hold(activity, 0, 1);
        // A hold from a letter onto an empty cell leaves the board in touchState 2 before the
        // release moves the letter.
        assertEquals(2, activity.board.touchState);
        send(cell(activity, 0), MotionEvent.ACTION_UP, cell(activity, 1));
        idle(600);
        assertEquals('A', cell(activity, 1).getChar());
        assertTrue(count(letters(activity)) > 1);
    }

    @Test
    public void tappedLettersSwapAtTheirCostOrOnlyTheNoticeShows() {
        // With 1 point the swap, which costs 2, is refused: the letters stay, the score stays 1
        // and only "-2" shows.
        store().putInt("CURRENT_SCORE", 1);
        board("AB...C...................", PLAIN);
        final BoardActivity activity = start().get();
        tap(activity, 0);
        tap(activity, 1);
        idle(600);
        assertEquals("AB", letters(activity).substring(0, 2));
        assertEquals("1/11", activity.scoreText.getText().toString());
        assertEquals("-2", activity.deltaText.getText().toString());

        // With 5 points the same two taps swap A and B and leave 3.
        activity.score = 5;
        tap(activity, 0);
        tap(activity, 1);
        idle(600);
        assertEquals('B', cell(activity, 0).getChar());
        assertEquals('A', cell(activity, 1).getChar());
        assertEquals("3/11", activity.scoreText.getText().toString());
    }

    @Test
    public void bombsEmptyTheirLineTheBoardOrAPair() {
        store().putInt("MODE_STUDY", -1);
        // The bomb, flag 8 at index 6, sits on row 1, column 1; cell 0 starts empty.
        board(".ABCDEFGHIJKLMNOPQRSTUVWX", "0000008000000000000000000");
        BoardActivity activity = start().get();
        tap(activity, 6);
        idle(600);
        // row 1 and column 1 are empty, and the bomb is gone
        assertEquals("..BCD.....J.LMNO.QRST.VWX", letters(activity));
        assertEquals(0, cell(activity, 6).getFlag());

        reset();
        seasoned();
        store().putInt("MODE_STUDY", -1);
        // Flag 7 is on the Z at index 2; tapping it and then cell 10 empties cell 10 and clears
        // the bomb, while the A at 0 is left.
        board("ABZCDEFGHIJKLMNOPQRSTUVWX", "0070000000000000000000000");
        activity = start().get();
        tap(activity, 2);
        tap(activity, 10);
        idle(600);
        assertEquals(' ', cell(activity, 10).getChar());
        assertEquals(0, cell(activity, 2).getFlag());
        assertEquals('A', cell(activity, 0).getChar());
    }

    @Test
    public void elevenPointsWinTheLevelAndTheResultStartsTheNext() throws Exception {
        // DOG's points on top of the stored 9 reach the 11 that wins the level.
        store().putInt("CURRENT_SCORE", 9);
        board("DOG......................", PLAIN);
        final BoardActivity activity = start().get();
        awaitDictionary();
        swipe(activity, 0, 1, 2);
        final Dialog result = latestDialog();
        // The stored level has already moved on to 1 while the dialog is open; closing it rebuilds
        // the board at level 2 with score 0.
        assertEquals(1, store().getInt("CURRENT_LEVEL"));
        assertTrue(activity.board.isEnded());
        click(result, DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals("2", activity.levelText.getText().toString());
        assertEquals("0/11", activity.scoreText.getText().toString());
        assertFalse(activity.board.isEnded());
    }

    @Test
    public void aBoardWithNoFreeCellLosesTheLevel() {
        store().putInt("MODE_STUDY", -1);
        store().putInt("CURRENT_SCORE", 4);
        // All 25 cells hold letters, so the added letter has nowhere to go and the level is lost;
        // after the dialog the level stays 1 and the board restarts with a single letter.
        board("QWRTPSDFGHJKLZXCVBNMQWRTP", PLAIN);
        final BoardActivity activity = start().get();
        activity.findViewById(R.id.button_add).performClick();
        final Dialog result = latestDialog();
        assertTrue(activity.board.isEnded());
        click(result, DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals("1", activity.levelText.getText().toString());
        assertEquals("0/11", activity.scoreText.getText().toString());
        assertEquals(1, count(letters(activity)));
    }

    @Test
    public void pathsGoThroughFreeCellsOnly() {
        // Built without an activity: nine free cells, then the A at (0,1) and the flag 2 at (1,1)
        // block two of them.
        final Cell[][] cells = new Cell[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(RuntimeEnvironment.getApplication());
                cells[r][c].setup(' ', (short) 0, r, c, 10);
            }
        }
        cells[0][1].setChar('A');
        cells[1][1].setFlag((short) 2);
        // (0,0) reaches (2,2) round the left and bottom edges, through (1,0), (2,0) and (2,1).
        assertTrue(Board.hasPath(3, cells, 0, 0, 2, 2));
        cells[2][1].setChar('B');
        // With B at (2,1), the only way out of (0,0) is down the left column to (2,0), which is
        // shut in, so (0,2) can't be reached.
        assertFalse(Board.hasPath(3, cells, 0, 0, 0, 2));
        // Diagonal neighbours are not adjacent; cells sharing a side are.
        assertFalse(cells[0][0].isAdjacent(cells[1][1]));
        assertTrue(cells[0][0].isAdjacent(cells[1][0]));
    }

    @Test
    public void weightsNeverRunOutWhileTheBoardFills() {
        store().putInt("MODE_STUDY", -1);
        final BoardActivity activity = start().get();
        // At most 30 turns, stopping as soon as the board ends; with 25 cells the test expects the
        // board to have filled by then.
        for (int turn = 0; turn < 30 && !activity.board.isEnded(); turn++) {
            activity.finishRound(1);
        }
        assertTrue(activity.board.isEnded());
    }
}
