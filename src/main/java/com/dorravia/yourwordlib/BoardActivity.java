/*
 * Runs the word-board screen: it wires the score, message, hint and timer views, builds the letter
 * grid, keeps the score and per-round countdown, and sends each round to a win, loss, restart or
 * settings dialog. Setup runs onCreate, then initUI and startYourWord; initBoard is deferred by
 * initWhenLaidOut until the container has a size, and it calls layoutBoard to build the grid.
 * Progress is kept in LoadCallback keys such as CURRENT_SCORE, CURRENT_LEVEL, PLAYTIME_MSEC and
 * BOARD_CHARS, saved in onPause and onConfigurationChanged and read back in initBoard and
 * layoutBoard. The static flags DialogState.dialogShowing and AchievementNotifier.dialogVisible
 * are shared with other classes and stop the timer or a second dialog while one is shown.
 */
package com.dorravia.yourwordlib;

import app.compat.VibrationCompat;

import app.dialog.AlertBuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.PlayEvent;
import androidx.constraintlayout.widget.Guideline;

import com.dorravia.yourwordlib.components.WaitingProgressView;
import com.dorravia.yourwordlib.slideshowhelper.SlideShowActivity;

import app.core.Features;

import base.HostActivity;
import app.core.LoadCallback;

import listeners.BoardActionRunnable;
import listeners.BoardClickListener;
import listeners.BoardLongClickListener;
import listeners.DelayedFadeRunnable;
import listeners.TextAnimateClickListener;

import tips.TipClickListener;
import tips.TipData;

import anim.FadeEndListener;

import app.board.Board;
import app.board.Cell;
import app.board.CellTouchListener;
import app.anim.ProgressCallback;
import app.board.Puzzle;

import app.board.BoardHost;

import app.search.SearchEngine;

import app.board2.AchievementNotifier;
import app.board2.BoardDismissListener;
import app.board2.BoardRefreshClickListener;
import app.board2.DialogClickListener;
import app.board2.DialogDismissListener;
import app.board2.DialogState;
import app.board2.FeedbackPlayer;
import app.board2.LevelChoiceListener;
import app.board2.ModeSwitchListener;
import app.board2.MusicPlayer;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

public class BoardActivity extends HostActivity implements ProgressCallback, BoardHost {

	private static final String LOG_TAG = "BoardActivity";
	/**
	 * Zero floor used by applyPenalty; NONE - 1 gives the no-repeat index of -1 for the pre-O
	 * vibrate call.
	 */
	public static final int NONE = 0;
	public Board board;
	public TextView levelText;
	public WaitingProgressView timerView;
	public TextView scoreText;
	public TextView messageText;
	public TextView deltaText;	
	public TextView hintText;
	public ImageView helpIcon;
	/**
	 * Appended to every score display; initBoard sets it to "/11", matching the score of 11 at
	 * which onWordScored ends a level.
	 */
	public String scoreSuffix = null;
	public int score = 0;
	/**
	 * Round length in seconds, set by initBoard from the level; finishRound also uses it for its
	 * repeat-trigger window.
	 */
	public int timeLimit = 30;
	/**
	 * Trigger type of the last accepted round event, read together with eventTime by finishRound
	 * to drop a conflicting trigger that arrives soon after.
	 */
	public int lastEvent = 0;
	public long eventTime = 0L;
	public FeedbackPlayer feedback;
	/**
	 * Created only in practice mode, so showWord plays words only when this is not null.
	 */
	public MusicPlayer adHelper;
	/**
	 * True between onResume and onPause; startTimer pauses a newly started timer while this is
	 * false.
	 */
	public boolean resumed = false;
	/**
	 * Set when the score reaches 11, so onPause no longer saves a board that resetBoard has
	 * already cleared.
	 */
	public boolean levelFinished = false;
	public int phase = 0;
	
	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Score and board are saved first so the runnable posted below can rebuild the screen from
		// stored state after the change.
		LoadCallback.getInstance(this).putInt("CURRENT_SCORE", this.score);
		this.board.saveBoard();
		new Handler().postDelayed(new BoardActionRunnable(this, 0), 100L);		
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		// The theme is applied before super.onCreate, so the views inflated below already use it.
		Features.applyTheme(this);
		super.onCreate(savedInstanceState);
		getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
				
        this.setContentView(R.layout.fragment_board);

        this.board = new Board(this, (RelativeLayout) this.findViewById(R.id.board_layout));
        // One FeedbackPlayer is shared through a static field, so a recreated activity reuses the
        // same sound and vibration state.
        if (FeedbackPlayer.instance == null) {
        	FeedbackPlayer.instance = new FeedbackPlayer(this);
        }
        this.feedback = FeedbackPlayer.instance;
		this.adHelper = null;
		if (Features.isPracticeMode()) {
			this.adHelper = new MusicPlayer();
		}

		// Posted with a 100 ms delay, so it runs after initUI and startYourWord have finished
		// below.
		new Handler().postDelayed(new BoardActionRunnable(this, 1), 100L);
        
        this.initUI();
        this.startYourWord();
	}

	private void initUI() {
		Log.d(LOG_TAG, "initUI");

		ImageView view = (ImageView)this.findViewById(R.id.button_add_bottom);
		if (view != null) {view.setEnabled(false);}
		view = (ImageView)this.findViewById(R.id.button_delete_bottom);
		if (view != null) {view.setEnabled(false);}

		this.levelText = (TextView)this.findViewById(R.id.text_view_score_title);
		this.timerView = (WaitingProgressView)this.findViewById(R.id.progress_bar);
		this.timerView.updateListener = this;
		// Each view gets a BoardClickListener with its own code (0 to 9 across this file), which
		// tells the shared listener class which view was tapped.
		this.levelText.setOnClickListener(new BoardClickListener(this, 0));

		this.timerView.setOnClickListener(new BoardClickListener(this, 1));
		this.findViewById(R.id.button_delete).setOnClickListener(new BoardClickListener(this, 2));
		this.findViewById(R.id.button_add).setOnClickListener(new BoardClickListener(this, 3));
		this.scoreText = (TextView)this.findViewById(R.id.text_view_score);
		this.messageText = (TextView)this.findViewById(R.id.text_view_main);		
		this.messageText.setOnClickListener(new BoardClickListener(this, 4));
		this.deltaText = (TextView)this.findViewById(R.id.text_view_score_delta);
		this.deltaText.setOnClickListener(new BoardClickListener(this, 5));
		this.hintText = null;
		this.helpIcon = null;
		// In timed mode hintText and helpIcon stay null. showHint, hideHint and showWord check
		// this before using them.
		if (Features.isTimedMode()) {
			this.hideTitleViews();
		} else {
			this.helpIcon = (ImageView)this.findViewById(R.id.button_help);
			this.helpIcon.setOnClickListener(new BoardClickListener(this, 6));
			this.helpIcon.setOnLongClickListener(new BoardLongClickListener(this, 3));
			this.hintText = (TextView)this.findViewById(R.id.text_view_explain);
			this.hintText.setAlpha(0.0f);
			this.scoreText.setOnClickListener(new BoardClickListener(this, 7));
			this.messageText.setOnLongClickListener(new BoardLongClickListener(this, 4));
			// Outside timed mode the countdown bar is hidden, but startTimer can still drive its
			// animator.
			this.timerView.setVisibility(View.GONE);
		}
		
		View touchView = this.findViewById(R.id.button_delete);
		if (touchView != null) {
			touchView.setOnLongClickListener(new BoardLongClickListener(this, 0));
		}
		touchView = this.findViewById(R.id.button_add);
		if (touchView != null) {
			touchView.setOnLongClickListener(new BoardLongClickListener(this, 1));
		}
		touchView = this.findViewById(R.id.button_vibrate_mode);
		if (touchView != null) {
			touchView.setOnLongClickListener(new BoardLongClickListener(this, 2));
		}
		Log.d(LOG_TAG, "initUI final");
	}
	
	private void startYourWord() {
		Log.d(LOG_TAG, "startYourWord");
		int count = LoadCallback.getInstance(this).getInt("START_COUNT");
		// Integer.MAX_VALUE and 0 both count as no stored launch count. That first launch shows
		// the help slides, posts a runnable for 1 s later and stores the start time.
		if (count == Integer.MAX_VALUE || count == 0) {
			count = 1;
			new Handler().postDelayed(new BoardActionRunnable(this, 2), 1000L);
			this.showHelp();
			Calendar cl = Calendar.getInstance();
			cl.set(Calendar.YEAR, 2023);
			cl.set(Calendar.MONTH, Calendar.JANUARY);
			cl.set(Calendar.DAY_OF_MONTH, 1);
			cl.set(Calendar.HOUR_OF_DAY, 0);
			cl.set(Calendar.MINUTE, 0);
			cl.set(Calendar.SECOND, 0);
			// Seconds from a fixed calendar point to now, cast to int. The calendar keeps the
			// current milliseconds field, since only the fields down to seconds are set.
			int start = (int) ((Calendar.getInstance().getTimeInMillis() - cl.getTimeInMillis())/1000);
			LoadCallback.getInstance(this).putInt("START_TIME", start);
		} else {
			++count;
		}
		LoadCallback.getInstance(this).putInt("START_COUNT", count);

		// check version		
		int versionCode = LoadCallback.getInstance(this).getInt("VERSION_CODE");
		if (versionCode == Integer.MAX_VALUE) {
			versionCode = 0;
		}
		// If the package lookup fails, current stays equal to the stored value, so nothing is
		// written.
		int current = versionCode;
		try {
			current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		if (versionCode != current) {
			LoadCallback.getInstance(this).putInt("VERSION_CODE", current);
		}
		
		new Handler().postDelayed(new BoardActionRunnable(this, 3), 100L);
		Log.d(LOG_TAG, "startYourWord final");
	}	
	
	public final void startTimer(final boolean resuming) {
		// Practice mode has no countdown, so the animator is never started there.
		if (Features.isPracticeMode()) {
			return;
		}
		if (resuming) {
			// After a restart the animator is moved to the stored PLAYTIME_MSEC, so a resumed
			// round keeps its elapsed time. A value of 0 or Integer.MAX_VALUE leaves it at the
			// start.
			this.timerView.animator.start();
			int playingTime = LoadCallback.getInstance(this).getInt("PLAYTIME_MSEC");
			if (playingTime != Integer.MAX_VALUE && playingTime != 0) {
				this.timerView.animator.setCurrentPlayTime(playingTime);
			}
		} else {
			this.timerView.animator.start();
		}
		// A timer started while the activity is not resumed, or while the achievement dialog is
		// shown, is paused at once. onResume or resumeTimer continues it later.
		if (!this.resumed || AchievementNotifier.dialogVisible) {
			this.timerView.pauseAnimation();
		}
	}	
	
	public final void initBoard() {
		Log.d(LOG_TAG, "initAndStartPlay");
		this.phase = 0;
		
		Puzzle puzzle = Puzzle.getInstance();
		
		// get level
        int iValue = LoadCallback.getInstance(this).getInt("CURRENT_LEVEL");
        // A level of 1000 is not clamped to LAST_INDEX. For that level only, GAME_OVER_DIFFICULT
        // is read into revealCount.
        if (iValue != Integer.MAX_VALUE) { puzzle.count = iValue; }
		if (puzzle.count > Puzzle.LAST_INDEX && puzzle.count != 1000) {
			puzzle.count = Puzzle.LAST_INDEX;
		} else if (puzzle.count == 1000) {
	        iValue = LoadCallback.getInstance(this).getInt("GAME_OVER_DIFFICULT");
	        if (iValue != Integer.MAX_VALUE) { puzzle.revealCount = iValue; }
		}

		int levelIndex = puzzle.count;
		scoreSuffix = "/11";	

		// calc time limit
		timeLimit = Math.max(30 - levelIndex, 15);
    	
    	// get score
    	iValue = LoadCallback.getInstance(this).getInt("CURRENT_SCORE");
    	score = (iValue != Integer.MAX_VALUE) ? iValue : 0;
    	levelText.setVisibility(View.VISIBLE);
    	levelText.setText(Puzzle.getInstance().nextLabel());
    	// Multi-window mode exists from API 24 on. In that mode the level label gets a smaller
    	// vertical weight, and the settings row below is hidden.
    	if (Build.VERSION.SDK_INT >= 24 && this.isInMultiWindowMode()) {
    		levelText.setText(Puzzle.getInstance().nextLabel());
    		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)(levelText.getLayoutParams());
    		lp.verticalWeight = 0.32f;
    		levelText.setLayoutParams(lp);
    	}
		// The countdown is reset to zero with the new length but not started. Only the resumed
		// branch at the end of this method, or finishRound, starts it.
		this.timerView.animator.cancel();
		this.timerView.invalidate();
		this.timerView.animator.setDuration(timeLimit * 1000L);
		this.timerView.animator.setCurrentPlayTime(0L);
    	
    	scoreText.setText("" + score + scoreSuffix);
		messageText.setText("");
		deltaText.setText("00");
		deltaText.setAlpha(0.0f);
    	
        TextView bottomTextView = (TextView) this.findViewById(R.id.text_view_settings);
        if (bottomTextView != null) {
			if (Build.VERSION.SDK_INT >= 24 && this.isInMultiWindowMode()) {
				findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        	} else {
        		int current = Features.getVibrateMode(this);
                // The mode is offset by one, so getVibrateMode must lie in -1..3. For example,
                // mode -1 picks the first string and mode 3 picks the last.
                bottomTextView.setText((new int[] { R.string.string_setting_vibrate_mode1, R.string.string_setting_vibrate_mode2, R.string.string_setting_vibrate_mode3, R.string.string_setting_music_mode, R.string.string_setting_vibrate_mode0 })[current+1]);
                bottomTextView.setOnClickListener(new TextAnimateClickListener(this, bottomTextView));
                bottomTextView.setOnLongClickListener(new BoardLongClickListener(this, 5));
                ImageView volumeToggle = (ImageView) this.findViewById(R.id.button_mute);
                volumeToggle.setOnClickListener(new BoardClickListener(this, 8));
                volumeToggle.setOnLongClickListener(new BoardLongClickListener(this, 6));
                this.updateVibrateIcon();
                ((ImageView) this.findViewById(R.id.button_vibrate_mode)).setOnClickListener(new BoardClickListener(this, 9));
        	}
		}
		
        // initialzie letter matrix		
        this.layoutBoard();
        this.levelFinished = false;

        Log.d(LOG_TAG, "initFromStore final");
        
        // When the screen is live, a full board ends the round at once with trigger 1. Otherwise
        // the round continues and the timer resumes from the stored play time.
        if (this.resumed) {
            if (board.isFull()) {
            	this.finishRound(1);
            } else {
            	this.eventTime = System.currentTimeMillis();
            	this.lastEvent = 1;
            	this.startTimer(true);
            }
		}
	}
	
	public final void layoutBoard() {
		View container = findViewById(R.id.v2_container);
		int width = container.getWidth();
		int height = container.getHeight();
		// The board is square. With topLayout present, its side is a share of the width, capped by
		// the height. Example: 1000×800 px gives weight min(0.6, 0.8) = 0.6, a side of 600, and
		// weights of 0.6 top and 0.4 bottom.
		int boardSize = Math.min(width, height);
		View topLayout = findViewById(R.id.layout_top);
		if (topLayout != null) {
			float weight = 0.6f;	
			weight = Math.min(weight, height / (float) width);
			boardSize = (int)(width * weight);
			boardSize = Math.min(boardSize, height);
			ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
			View bottomLayout = findViewById(R.id.layout_bottom);
			ConstraintLayout.LayoutParams cp2 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
			cp.verticalWeight = weight;
			cp2.verticalWeight = 1 - weight;
			topLayout.setLayoutParams(cp);
			bottomLayout.setLayoutParams(cp2);
		}
		View boardLayout = findViewById(R.id.board_layout);		
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) boardLayout.getLayoutParams();
		params.width = boardSize;
		params.height = boardSize;
		boardLayout.setLayoutParams(params);

		Context context = board.context;
		int storedSize = LoadCallback.getInstance(context).getInt("BOARD_SIZE");
		// A stored BOARD_SIZE of 0 or Integer.MAX_VALUE is ignored, so the board keeps its current
		// cell count.
		if (storedSize != Integer.MAX_VALUE && storedSize != 0) {
			board.boardSize = storedSize;
		}
		board.lastFlagTurn = 0;
		board.turnCount = 0;
		boolean practice = Features.isPracticeMode();
		SearchEngine searcher = board.primaryHints;
		if (practice) {
			searcher.stopSearch();
		}
		board.resetTouch();
		board.padding = boardSize / 80;
		board.cellMargin = boardSize / 160;
		Log.d("Board", "initFromStore mSize=" + board.boardSize);
		RelativeLayout cellLayout = board.boardLayout;
		cellLayout.removeAllViews();
		cellLayout.setPadding(board.padding, board.padding, board.padding, board.padding);
		// For a 600 px side and a 5×5 grid: padding is 600/80 = 7, margin is 600/160 = 3, cellStep
		// is (600 - 14)/5 = 117, and cellSize is 117 - 6 = 111. Integer division drops any
		// remainder.
		board.cellSize = (board.cellStep = (boardSize - board.padding * 2) / board.boardSize) - board.cellMargin * 2;

		// stored letters are used only when they fill the whole board
		String chars = LoadCallback.getInstance(context).getString("BOARD_CHARS");
		boolean emptyBoard = chars == null || chars.isEmpty() || chars.equals("NULL") || chars.length() != board.boardSize * board.boardSize;
		String flags = LoadCallback.getInstance(context).getString("BOARD_FLAGS");
		// Stored flags that are missing, "NULL" or the wrong length are replaced by the level's
		// layout string, with the level clamped into 0..LAST_INDEX. For level 1000,
		// puzzle.buildHint() supplies them instead.
		if (flags == null || flags.isEmpty() || flags.equals("NULL") || flags.length() != board.boardSize * board.boardSize) {
			Puzzle puzzle = Puzzle.getInstance();
			int level = puzzle.count;
			flags = level != 1000 ? Puzzle.LAYOUTS[Math.max(0, Math.min(Puzzle.LAST_INDEX, level))] : puzzle.buildHint();
		}
		board.cells = new Cell[board.boardSize][board.boardSize];
		int index = 0;
		for (int row = 0; row < board.boardSize; row++) {
			for (int col = 0; col < board.boardSize; col++) {
				// One running index reads letters and flags in row-major order. When the stored
				// letters are rejected, every cell starts blank but still gets its flag.
				char ch = emptyBoard ? ' ' : chars.charAt(index);
				// Each flag character is turned into its digit value, so '3' becomes 3.
				short flag = (short) (flags.charAt(index) - '0');
				Cell cell = new Cell(context);
				cell.setup(ch, flag, row, col, board.cellSize);
				RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(board.cellSize, board.cellSize);
				// Each cell is placed by its margins: cell (2,1) in the example above sits 2*117+3
				// = 237 px down and 1*117+3 = 120 px across.
				cellParams.topMargin = row * board.cellStep + board.cellMargin;
				cellParams.leftMargin = col * board.cellStep + board.cellMargin;
				cell.setLayoutParams(cellParams);
				cell.setOnTouchListener(new CellTouchListener(0, board));
				board.cells[row][col] = cell;
				cellLayout.addView(board.cells[row][col]);
				index++;
			}
		}
		// These extra cells are added after the grid. A RelativeLayout draws later children on
		// top, so they sit above the letters.
		cellLayout.addView(board.ghostCell = board.createCell());
		cellLayout.addView(board.swapBuffer = board.createCell());
		cellLayout.addView(board.swapBufferB = board.createCell());
		cellLayout.addView(board.createCell());
		// In practice mode, a search runs only when stored letters were loaded. If startSearch
		// returns false, the title views are hidden.
		if (Features.isPracticeMode() && !emptyBoard && !searcher.startSearch(board.cells)) {
			((BoardActivity) board.activity).hideTitleViews();
		}
		Log.d("Board", "initFromStore final");

		PlayEvent playEvent = new PlayEvent();
		playEvent.set(this, Puzzle.getInstance().count, "init board, score=" + score);
		// The PlayEvent runs on its own thread, so it does not block the UI thread.
		Thread thread = new Thread(playEvent);
		thread.start();
		Log.d(LOG_TAG, "initBoard final");
	}	
	
    /**
     * Pause timer when the main activity gets paused
     */
	@Override
	public final void onPause() {
		super.onPause();
		this.resumed = false;		
		// Board state is saved only mid-round. Play time is stored in every case, so
		// startTimer(true) can seek back to it.
		if (!this.levelFinished && board!=null && board.hasBoard() && !board.isEnded()) {
			LoadCallback.getInstance(this).putInt("CURRENT_SCORE", this.score);
			board.saveBoard();		
			if (!Features.isTimedMode()) {
				board.dictionary.saveRanks(board.context);
			}
		}
    	int playingTime = (int)(this.timerView.animator.getCurrentPlayTime());
    	LoadCallback.getInstance(this).putInt("PLAYTIME_MSEC", playingTime);
		this.timerView.pauseAnimation();
	}

	/**
	 * Continue timer if the main activity has been paused before. If there is no previous activity/dialog, start new timer
	 */
	@Override
	public final void onResume() {
		super.onResume();
		this.resumed = true;		
		LinearLayout tipView = (LinearLayout) this.findViewById(R.id.layout_tips);
		if (tipView != null) {
			tipView.setVisibility(TipData.hidden ? View.GONE : View.VISIBLE);
			int tipIndex = TipData.currentIndex;
			// A tip index from 0 to 4 is drawn again until it differs from TipData.currentIndex,
			// so the same tip never shows twice in a row. If currentIndex is outside 0..4, one
			// draw is enough.
			while (tipIndex == TipData.currentIndex) {
				Random r = new Random();
				tipIndex = r.nextInt(5);
			}
			tipView.setTag(tipIndex);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Tip text scales with the shorter screen side. At 1080 px, titles are 1080/28 ≈ 38.6
			// px and the body is 1080/25 = 43.2 px.
			int buttonWidth = Math.min(dm.widthPixels, dm.heightPixels);
			((ImageView)this.findViewById(R.id.image_view_tip)).setImageResource(TipData.images[tipIndex]);
			TextView tipHeadView = (TextView)this.findViewById(R.id.text_tip);
			tipHeadView.setText(TipData.titles[tipIndex]);
			TextView tipTailView= (TextView)this.findViewById(R.id.text_try);
			tipTailView.setText(tipIndex==3 ? "  Try  " : "  Try by the author  ");
			TextView tipContentView= (TextView)this.findViewById(R.id.text_tip_content);
			tipContentView.setText(TipData.contents[tipIndex]);
			tipHeadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonWidth/28.0f);
			tipTailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonWidth/28.0f);
			tipContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonWidth/25.0f);
			tipView.setOnClickListener(new TipClickListener(tipIndex, this, tipView));
		}
		// if this is an immediate resume, just continue
		if (board!=null && board.hasBoard() && !board.isEnded()) {
			// While the achievement dialog is up, the timer stays paused. Closing that dialog has
			// to resume it.
			if (AchievementNotifier.dialogVisible) {
				return;
			}
			if (board.isFull()) {
				this.finishRound(1);
			} else if (Features.isTimedMode()) {
				// Only timed mode resumes the countdown here. A paused animator continues from
				// where it stopped; otherwise start() runs it again.
				if (this.timerView.animator.isPaused()) {
		            this.timerView.resumeAnimation();
				} else {
					this.timerView.animator.start();
				}
			}
		}		
	}
	
	public final void updateVibrateIcon() {
		// Mode 1 shows the mute icon, mode 0 the off icon, and any other mode the volume-up icon.
		int nRes = (this.feedback.feedbackMode == 1) ? R.drawable.ic_volume_mute_black_24dp :
			(this.feedback.feedbackMode == 0) ? R.drawable.ic_volume_off_black_24dp : R.drawable.ic_volume_up_black_24dp;
		ImageView vibrateToggle = (ImageView) this.findViewById(R.id.button_vibrate_mode);
		vibrateToggle.setImageResource(nRes);
	}
	
	public final void hideDeltaText() {
		this.deltaText.animate().setDuration(250L).alpha(0.0f);
	}
	
	public final void showFloatingText(final int colorId, final int resId, final String text) {
		this.deltaText.setText(text);
		this.deltaText.setTextColor(this.getResources().getColor(colorId));
		this.deltaText.animate().setDuration(500L).alpha(1.0f);
		Animation anim = AnimationUtils.loadAnimation(this, resId);
		this.deltaText.startAnimation(anim);
	}
	
	public final void setMessageWithCount(final String text, final int count) {
		String output = text;
		// A negative count, as from showSameLettersWord, adds no bracket. Outside timed mode,
		// counts of 100 or more switch to the fainter colour.
		if (count >= 0) { output += " [" + count + "]"; }
		this.messageText.setText(output);
		this.messageText.setTextColor(this.getResources().getColor((!Features.isTimedMode() && count >= 100) ? R.color.font_app_theme_less_less : R.color.font_app_theme_less));
	}
	
	public static void fitTextToWidth(final TextView view) {
	    // 20 is in sp, but getTextSize returns pixels, so the later scaling works in pixels.
	    view.setTextSize(20f);
	    float currSize = view.getTextSize();
	    Paint mesPaint = new Paint();
	    mesPaint.setTextSize(currSize);
	    Rect mesRect = new Rect();
	    String content = view.getText().toString();
	    mesPaint.getTextBounds(content, 0, content.length(), mesRect);
	    int mesWidth = mesRect.width();  
	    double parentWidth = 0.9*((ViewGroup)view.getParent()).getWidth();
	    double pixel = currSize*parentWidth;
	    // Text that fits in 90% of the parent keeps the 20 sp size. Wider text is scaled by the
	    // ratio: size 60 px, parent 1000 px (target 900), text 1200 px gives 60*900/1200 = 45 px.
	    if (mesWidth < parentWidth) { return; }
	    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (pixel/mesWidth));
	}

	// the board needs the container's measured size, so wait for the layout pass
	public static void initWhenLaidOut(final BoardActivity activity) {
		// A width of 0 means the layout pass has not happened yet. In that case, a
		// BoardActionRunnable with code 4 is posted after 100 ms instead of building the board.
		if (activity.findViewById(R.id.v2_container).getWidth() > 0) {
			activity.initBoard();
		} else {
			new Handler().postDelayed(new BoardActionRunnable(activity, 4), 100L);
		}
	}
	
	public final void showHelp() {
		PlayEvent playEvent = new PlayEvent();
		playEvent.set(this, Puzzle.getInstance().count, "click help");
		Thread thread = new Thread(playEvent);
		thread.start();
		this.startActivity(new Intent(this, SlideShowActivity.class));
	}
	
	public final void showHint() {
		// There is nothing to show when hintText is empty. Otherwise the score fades out after 250
		// ms, and the hint fades in over the same place from 500 ms.
		if (Features.isTimedMode() || this.hintText == null) {
			return;
		}
		if (this.hintText.getText().length() == 0) {
			return;
		}
		this.scoreText.animate().setStartDelay(250L).setDuration(250L).alpha(0.0f).withEndAction(new DelayedFadeRunnable(this, 0));
		this.hintText.setTypeface(null, Typeface.BOLD);
		this.hintText.setTextColor(this.getResources().getColor(R.color.font_app_theme));
		BoardActivity.fitTextToWidth(this.hintText);
		this.hintText.animate().setStartDelay(500L).setDuration(500L).alpha(1.0f).withEndAction(new DelayedFadeRunnable(this, 1));
	}
	
	public final void hideHint() {
		if (Features.isTimedMode() || this.hintText == null) {
			return;
		}
		this.hintText.setText("");
		// Running fades are cancelled so an unfinished showHint animation cannot bring the hint
		// back after it is hidden.
		this.hintText.animate().cancel();
		this.hintText.setAlpha(0.0f);
		this.scoreText.animate().cancel();
		this.scoreText.setAlpha(1.0f);
	}
	
	public final void restartLevel() {
		// The stored score is cleared before initBoard runs, because initBoard reads CURRENT_SCORE
		// back.
		LoadCallback.getInstance(this).putInt("CURRENT_SCORE", 0);
		board.resetBoard();
		this.initBoard();		
	}
	
	public final void showSettingsDialog() {
		// The static flag blocks a second settings dialog. It is set only after show(), and
		// listeners holding the same DialogState are expected to clear it.
		if (DialogState.dialogShowing) {
			return;
		}
		DialogState state = new DialogState(this);
		BoardActivity boardActivity = state.activityRef.get();
		Features.applyTheme(boardActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(boardActivity);
		builder.setTitle(R.string.game_control);
		LinearLayout linearLayout = new LinearLayout(boardActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		builder.setView(linearLayout);
		RadioGroup rG = new RadioGroup(boardActivity);
		View view = new View(boardActivity);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
		rG.addView(view);
		RadioButton freshButton = new RadioButton(boardActivity);
		freshButton.setText(R.string.game_start);
		freshButton.setOnClickListener(new ModeSwitchListener(state, 0));
		rG.addView(freshButton);
		TextView label = new TextView(boardActivity);
		int highest = Puzzle.LAYOUT_COUNT;
		label.setText("   " + boardActivity.getString(R.string.board_start_level_label, highest));
		rG.addView(label);
		// Both number fields start disabled. The ModeSwitchListener attached to each radio button
		// gets the shared state holding these inputs.
		state.levelInput = new EditText(boardActivity);
		state.levelInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		state.levelInput.setText(String.valueOf(21));
		state.levelInput.setEnabled(false);
        RelativeLayout rlH = new RelativeLayout(boardActivity);
        rlH.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlH.setLayoutParams(rP);
        RelativeLayout.LayoutParams rPC =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rPC.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        state.levelInput.setLayoutParams(rPC);
        rlH.addView(state.levelInput);
        rG.addView(rlH);
		View view2 = new View(boardActivity);
		view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		rG.addView(view2);		
		RadioButton levelButton = new RadioButton(boardActivity);
		levelButton.setText(R.string.game_resume);
		levelButton.setOnClickListener(new ModeSwitchListener(state, 1));
		rG.addView(levelButton);
		TextView levelText = new TextView(boardActivity);
		int previous = 10;
		levelText.setText("   " + boardActivity.getString(R.string.game_last_level, previous));
		rG.addView(levelText);
		int resumeLevel = Puzzle.getInstance().revealCount;
		state.countInput= new EditText(boardActivity);
		state.countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		state.countInput.setText(String.valueOf(resumeLevel));
		state.countInput.setEnabled(false);
        RelativeLayout rlR = new RelativeLayout(boardActivity);
        rlR.setGravity(Gravity.CENTER_HORIZONTAL);
        // rP and rPC are used again for the second input row, so both rows share the same centring
        // rules.
        rlR.setLayoutParams(rP);
        state.countInput.setLayoutParams(rPC);
        rlR.addView(state.countInput);
        rG.addView(rlR);
		View view3 = new View(boardActivity);
		view3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		rG.addView(view3);		
		RadioButton resumeButton = new RadioButton(boardActivity);
		resumeButton.setText(R.string.game_continue);
		resumeButton.setOnClickListener(new ModeSwitchListener(state, 2));
		rG.addView(resumeButton);
		linearLayout.addView(rG);
		// The last option starts checked. The OK listener receives all three buttons to see which
		// one is chosen.
		resumeButton.setChecked(true);
		builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(0, state)).setOnDismissListener(new DialogDismissListener(0, state)).setPositiveButton(android.R.string.ok, new LevelChoiceListener(state, freshButton, boardActivity, levelButton, resumeButton));
		AlertDialog dialog = builder.create();
		dialog.show();
		DialogState.dialogShowing = true;
		this.feedback.playFeedback(1);
	}

	public final void resumeTimer() {
		// With no active board there is nothing to time, so a dismissed dialog does not restart
		// the countdown.
		if (board != null && board.hasBoard() && !board.isEnded()) {
			this.timerView.resumeAnimation();
		}
	}
	
	public final void hideTitleViews() {
		View helpView = this.findViewById(R.id.button_help);
		if (helpView != null) {
			helpView.setVisibility(View.GONE);               
		}
		View guideView = this.findViewById(R.id.text_view_guideline);
		if (guideView != null) {
			Guideline guideline = (Guideline) guideView;
			ConstraintLayout.LayoutParams guideParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
			// A guide percent of 0 moves the guideline to the top edge, collapsing the space the
			// title row used.
			guideParams.guidePercent = 0;
			guideline.setLayoutParams(guideParams);
			guideView.setVisibility(View.GONE);
		}
        View hintView = this.findViewById(R.id.text_view_explain);
        if (hintView != null) {
        	hintView.setVisibility(View.GONE);
        }
	}
	
	public final void showStatus(final String text) {
		this.hideHint();
		this.messageText.setText(text);
		this.messageText.setTextColor(this.getResources().getColor(R.color.button_blue));
		this.messageText.setTypeface(null, Typeface.NORMAL);
		// The mask clears only the strike-through bit and keeps the other paint flags.
		this.messageText.setPaintFlags(this.messageText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		this.hideDeltaText();
	}
	
	public final void showWord(final String word, final String dict, final boolean ok) {
		if (Features.isTimedMode() || this.hintText == null) {
			return;
		}
		// A null word or definition clears the message, delta and hint, then fades the help icon
		// to 25% opacity.
		if (word == null || dict == null) {
			if (!Features.isTimedMode() && this.hintText != null) {
				this.hideHint();
				this.messageText.setText("");
				this.deltaText.setText("00");
				this.deltaText.setAlpha(0.0f);
				this.helpIcon.animate().setDuration(250L).alpha(0.25f).setListener(new FadeEndListener(3, this));
				this.feedback.playFeedback(11);
			}
			return;	
		}		
		// A valid word is shown in the status style. Otherwise the message is cleared, but the
		// definition below is still shown.
		if (ok) {
			this.showStatus(word);
		} else {
			this.messageText.setText("");
		}
		this.deltaText.setText("00");
		this.deltaText.setAlpha(0.0f);
		if (!Features.isTimedMode() && this.hintText != null) {
			this.hintText.setText(dict);
			this.hintText.animate().cancel();
			this.hintText.setAlpha(1.0f);
			// The size is reset to 20 sp before fitTextToWidth, so the fit never starts from a
			// size already shrunk for an earlier longer definition.
			this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			this.hintText.setTypeface(null, Typeface.NORMAL);
			this.hintText.setTextColor(this.getResources().getColor(R.color.font_app_theme));
			BoardActivity.fitTextToWidth(this.hintText);
			this.scoreText.animate().cancel();
			this.scoreText.setAlpha(0.0f);
		}
		// Spoken playback needs both the practice-mode player and feedback mode 2.
		if (this.adHelper != null && this.feedback.feedbackMode == 2) {
			this.adHelper.play(this, word);
		}
	}
	
	/**
	 * A run of one repeated letter counts as a word: it scores 1 point.
	 */
	public final void showSameLettersWord(final String text) {
		this.onWordScored(1, -1, text);
	}

	public final void showTooShort(final String text) {
		this.messageText.setText(text);
		this.messageText.setTextColor(this.getResources().getColor(R.color.color_font_emphasize));
		this.messageText.setTypeface(null, Typeface.NORMAL);
		this.messageText.setPaintFlags(this.messageText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		this.hideDeltaText();
		this.feedback.playFeedback(6);
	}
	
	public final void applyPenalty(final int count, final boolean transition) {
		this.messageText.setText("");
		this.hideHint();
		// A transition only shows the red "-count" animation and a sound, and leaves the score
		// unchanged. Otherwise the score drops but never below zero: score 5 with count 8 becomes
		// 0.
		if (transition) {
			this.showFloatingText(R.color.button_red, R.anim.fade_up_disappear, "-" + count);
			this.feedback.playFeedback(8);
		} else {
			this.score = ((this.score >= count) ? (this.score - count) : NONE);
			this.scoreText.setText("" + this.score + this.scoreSuffix);
			this.showFloatingText(R.color.color_font_level_high, R.anim.fade_down_disappear, "-"+count);
		}
	}

	public final boolean checkInput(final short messageType) {
		// Tips are shown only during an active round. Otherwise this returns false without
		// creating a notifier.
		if (board == null || !board.hasBoard() || board.isEnded()) {
			return false;
		}
		return (new AchievementNotifier(this, timerView)).showTip(messageType);
	}

	public final void onWordScored(final int scoreDelta, final int wordCount, final String incomingWord) {
		// Words under three letters go to showTooShort, so they neither score nor vibrate.
		if (incomingWord.length() < 3) {
			this.showTooShort(incomingWord);
			return;
		}
		this.score += scoreDelta;
		this.scoreText.setText("" + score + scoreSuffix);
		this.setMessageWithCount(incomingWord, wordCount);
		this.messageText.setTypeface(null, Typeface.BOLD);
		this.messageText.setPaintFlags(messageText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		this.showFloatingText(R.color.font_app_theme_less, R.anim.fade_down_disappear, "+" + scoreDelta);
		int nextLevel;
		int outcome;
        // Reaching 11 ends the level: the timer stops, stored play time and score are zeroed, and
        // the next level is saved. That is count+1 below LAST_INDEX, otherwise 1000.
        if (this.score >= 11) {
    		this.feedback.playFeedback(2);
    		this.timerView.animator.cancel();
    		this.timerView.invalidate();
			LoadCallback.getInstance(this).putInt("PLAYTIME_MSEC", 0);	
    		nextLevel = (Puzzle.getInstance().count < Puzzle.LAST_INDEX) ? Puzzle.getInstance().count+1 : 1000;
			LoadCallback.getInstance(this).putInt("CURRENT_LEVEL", nextLevel);
			nextLevel = 0;
			LoadCallback.getInstance(this).putInt("CURRENT_SCORE", nextLevel);
			// Outcome 2 is chosen when the level just won was LAST_INDEX or 1000, or the stored
			// next level is now 1000. For example, winning LAST_INDEX stores 1000 and gives 2; any
			// earlier level gives 1.
			outcome = (Puzzle.getInstance().count == Puzzle.LAST_INDEX || Puzzle.getInstance().count == 1000 || LoadCallback.getInstance(this).getInt("CURRENT_LEVEL") == 1000) ? 2 : 1;
			board.resetBoard();
			if (Features.isPracticeMode() && !Features.isTimedMode()) {
				board.dictionary.saveRanks(board.context);
			}			
    		this.levelFinished = true;
	        // showResult gets the in-memory score, which is still at least 11, even though the
	        // stored score was just set to 0.
	        this.board.showResult(outcome, this.score);
	        // Level 0 shows tip 103. After an outcome of 2, a BoardActionRunnable with code 6 is
	        // posted for 2 s later.
	        if (Puzzle.getInstance().count == 0) {
	        	(new AchievementNotifier(this, this.timerView)).showTip((short) 103);
	        } else if (outcome == 2) {
	        	new Handler().postDelayed(new BoardActionRunnable(this, 6), 2000L);
	        }
			PlayEvent playEvent = new PlayEvent();
			playEvent.set(this, Puzzle.getInstance().count, "level win, score=" + score);
			Thread thread = new Thread(playEvent);
			thread.start();
			return;
        }	
		if (this.feedback.feedbackMode != 0) {
			int threshold = 32;	
			// The vibration pattern has two 50 ms entries per point, with at most 32 points. A
			// delta of 3 gives six entries alternating off and on, which is three pulses. A delta
			// of 0 gives an empty pattern, so no vibration.
			int feedbackValue = Math.min(scoreDelta, threshold);
			int highly = 2;
			int listLength = feedbackValue*highly;
			long list[] = new long[listLength];
			Arrays.fill(list, 50L);
			if (listLength != 0) {
				Vibrator vibrator = this.feedback.vibrator;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					vibrator.vibrate(VibrationCompat.createWaveform(list));
				} else {
					// On versions before O, a repeat index of -1 plays the pattern once.
					vibrator.vibrate(list, NONE - 1);
				}
			}
			if (feedbackValue > 0 && this.feedback.feedbackMode != 1 && this.feedback.soundLoaded) {
				// Playback holds the soundIds lock, so no other code synchronized on it runs at
				// the same time.
				synchronized (this.feedback.soundIds) {
					int scoreDeltaIndex = 4;
					// The loop count is feedbackValue - 1, so the sound plays feedbackValue times
					// in total, e.g. 3 plays for a delta of 3, and none for a delta of 0.
					this.feedback.soundPool.play(this.feedback.soundIds[scoreDeltaIndex], 0.2f, 0.2f, 1, feedbackValue - 1, 1.0f);
				}
			}
		}
	}
	
	public final void finishRound(final int triggerType) {
		if (board == null || !board.hasBoard() || board.isEnded()) {
			return;
		}
		this.hideHint();	
		// The window for ignoring a conflicting trigger is a quarter of the round, capped at 2 s.
		// A 30 s round gives min(7500, 2000) = 2000 ms.
		int diff = Math.min((timeLimit*1000)/4, 2000);
		int previous = this.lastEvent;
		// Trigger 4 within that window after trigger 2 or 3 is ignored, and so is trigger 2 or 3
		// within it after trigger 4. This keeps two nearly simultaneous endings from each running
		// a round.
		if ((previous == 3 || previous == 2) && triggerType==4 && System.currentTimeMillis()-this.eventTime < diff) {
			return;
		} 
		if ((triggerType == 3 || triggerType == 2) && this.lastEvent == 4 && System.currentTimeMillis()-this.eventTime < diff) {
			return;
		} 
		// An empty board is a loss. Play time and the stored score are reset and showResult(0, 0)
		// shows it.
		if (board.countFilled() == 0) {
    		this.timerView.animator.cancel();
    		this.timerView.invalidate();
			LoadCallback.getInstance(this).putInt("PLAYTIME_MSEC", 0);	    		
			LoadCallback.getInstance(this).putInt("CURRENT_SCORE", 0);
	        this.board.showResult(0, 0);
			PlayEvent playEvent = new PlayEvent();
			playEvent.set(this, Puzzle.getInstance().count, "level lose, score=" + score);
			Thread thread = new Thread(playEvent);
			thread.start();
    		this.feedback.playFeedback(3);			
			return;
		}
		// When spawnNextChars returns false, level 1000 opens the settings dialog and any other
		// level restarts. Otherwise the new round starts a fresh timer.
		if (!this.board.spawnNextChars()) {
			if (Puzzle.getInstance().count == 1000 || LoadCallback.getInstance(this).getInt("CURRENT_LEVEL") == 1000) {
                this.showSettingsDialog();
            }
			else { this.restartLevel(); }
			return;
		}
		feedback.playFeedback(7);
		this.eventTime = System.currentTimeMillis();
		this.lastEvent = triggerType;
		this.startTimer(false);
	}

	public final void showQuitDialog() {
		if (board == null || !board.hasBoard() || board.isEnded()) {
			return;
		}
		AchievementNotifier achievementNotifier = new AchievementNotifier(this, this.timerView);
		BoardActivity boardActivity = achievementNotifier.activityRef.get();
		Features.applyTheme(boardActivity);
		// The countdown is paused before the dialog opens. The static dialogVisible flag then
		// keeps onResume and startTimer from running it while the dialog is shown.
		achievementNotifier.progressView.pauseAnimation();
		AlertBuilder builder = new AlertBuilder(boardActivity);
		builder.setView(achievementNotifier.contentView);
		builder.setTitle(R.string.board_commend_quit_title);
		builder.setPositiveButton(R.string.button_confirm, new BoardRefreshClickListener(boardActivity, 1));
		builder.params.onDismissListener = new BoardDismissListener(boardActivity, 0);
		builder.show();
		AchievementNotifier.dialogVisible = true;
	}
}
