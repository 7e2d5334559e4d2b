/*
 * A serializable per-word study score built from three short counters. The score is the
 * word-prompt marks, plus four per character-prompt mark, plus ten per unprompted mark, capped at
 * 100; a known word always scores 100.
 */
package com.dorravia.yourwordlib.dictionary;

import java.io.Serializable;

public class DictStudy$StudyRank implements Serializable {
	private short numUserMarkNoPrompt;
	private short numUserMarkOnPromptChar;
	private short numUserMarkOnPromptWord;
	private boolean iKnow;

	public DictStudy$StudyRank() {
	}

	public int getStudyRank() {
		// Example: 2 word marks, 3 char marks and 5 unprompted marks give 2 + 12 + 50 = 64.
		return this.iKnow?100:Math.min(100, (((this.numUserMarkOnPromptWord + (this.numUserMarkOnPromptChar * 4)) + (this.numUserMarkNoPrompt * 10))));
	}

	public void iKnowThisWord() {
		this.iKnow=true;
	}

	public void incUserMarkNoPrompt() {
		// The short cast wraps past 32767.
		this.numUserMarkNoPrompt=(short)(this.numUserMarkNoPrompt + 1);
	}

	public void incUserMarkOnPromptChar() {
		this.numUserMarkOnPromptChar=(short)(this.numUserMarkOnPromptChar + 1);
	}

	public void incUserMarkOnPromptWord() {
		this.numUserMarkOnPromptWord=(short)(this.numUserMarkOnPromptWord + 1);
	}

	public void switchIKnow() {
		// Below 100 the word becomes known; at 100 it is cleared and its counts reset.
		updateIKnow(getStudyRank() < 100);
	}

	public void updateIKnow(boolean iKnow) {
		this.iKnow=iKnow;
		if (!iKnow) {
			this.numUserMarkOnPromptChar=(short)0;
			this.numUserMarkOnPromptWord=(short)0;
			this.numUserMarkNoPrompt = 0;
		}
	}
}
