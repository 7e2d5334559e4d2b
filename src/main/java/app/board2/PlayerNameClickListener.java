/*
 * Handles the OK button of a word-entry dialog by looking up the typed word and showing the answer
 * in a new dialog. An empty entry just ends the pause and resumes the timer. Otherwise the word is
 * looked up in the WordDictionary, with DictionaryHolder.translate as the fallback. The result
 * opens an AlertBuilder dialog whose button and dismiss handlers are DialogClickListener and
 * DialogDismissListener, each with kind 1 and this listener as owner. The builder goes into slot 0
 * of the shared array, so the ConditionalRefreshListener does not resume the timer a second time.
 */
package app.board2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.AlertParams;
import app.dialog.AlertBuilder;
import app.search.DictionaryHolder;
import app.search.WordDictionary;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;

import java.util.Locale;

public final class PlayerNameClickListener implements DialogInterface.OnClickListener {

    public final EditText input;
    public final BoardActivity activity;
    public final WordDictionary wordBank;
    public final DictionaryHolder translator;
    public final AlertBuilder[] dialogRef;

    public PlayerNameClickListener(EditText editText, BoardActivity activityArg,
                                   WordDictionary dict, DictionaryHolder api, AlertBuilder[] builderRef) {
        this.input = editText;
        this.activity = activityArg;
        this.wordBank = dict;
        this.translator = api;
        this.dialogRef = builderRef;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = this.input.getText().toString();
        if (text.length() == 0) {
            AchievementNotifier.dialogVisible = false;
            BoardActivity target = this.activity;
            target.resumeTimer();
            return;
        }
        WordDictionary dict = this.wordBank;
        int index = -1;
        if (dict != null) {
            // Any negative index, including the -1 left when there is no dictionary, sends the
            // word to the translator.
            index = dict.lookupIndex(text);
        }
        String definition;
        if (index >= 0) {
            definition = dict.entries[index].translation;
        } else {
            DictionaryHolder translator = this.translator;
            // translator must be non-null whenever the dictionary has no entry for the word.
            definition = translator.translate(text);
        }
        AlertBuilder builder = new AlertBuilder(this.activity);
        // Stored before the entry dialog's dismiss listener runs, so that listener sees a
        // follow-up dialog and leaves the timer paused.
        this.dialogRef[0] = builder;
        String title;
        // An empty or missing definition uses the typed word as the title with word_not_known;
        // otherwise the definition is the title with word_known. Locale.ROOT keeps upper-casing
        // independent of the device language.
        if (definition == null || definition.isEmpty()) {
            title = text.toUpperCase(Locale.ROOT);
        } else {
            title = definition.toUpperCase(Locale.ROOT);
        }
        AlertParams params = builder.params;
        params.title = title;
        int messageRes;
        if (definition == null || definition.isEmpty()) {
            messageRes = R.string.word_not_known;
        } else {
            messageRes = R.string.word_known;
        }
        builder.setMessage(messageRes);
        // Kind 1 makes both handlers cast this listener back and resume its activity's timer.
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(1, this));
        DialogDismissListener dismissListener = new DialogDismissListener(1, this);
        params.onDismissListener = dismissListener;
        builder.show();
    }
}
