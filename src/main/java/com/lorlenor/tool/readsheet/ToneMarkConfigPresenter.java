/*
 * Connects OptionConfigPresenter to the accidentals setting: each button shows an entry of
 * QuestionManager.TONE_MARKS, and its position is the index read and stored.
 */
package com.lorlenor.tool.readsheet;

/**
 * Presenter of ReadSheetConfigToneMark: chooses whether the questions contain accidentals.
 */
public class ToneMarkConfigPresenter extends OptionConfigPresenter {

	public ToneMarkConfigPresenter(ReadSheetConfigToneMark activity) {
		super(activity);
	}

	@Override
	protected String[] getOptions() {
		return QuestionManager.TONE_MARKS;
	}

	@Override
	protected int getChosen() {
		// Reads as 0, the first entry, until a valid index is stored.
		return QuestionManager.getInstance().getToneMarkIndex();
	}

	@Override
	protected void setChosen(int index) {
		QuestionManager.getInstance().setToneMarkIndex(index);
	}
}
