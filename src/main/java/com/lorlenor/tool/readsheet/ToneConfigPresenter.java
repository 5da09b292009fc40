/*
 * Connects OptionConfigPresenter to the key setting: each button shows an entry of
 * QuestionManager.TONES, and its position is the index read and stored.
 */
package com.lorlenor.tool.readsheet;

/**
 * Presenter of ReadSheetConfigTone: chooses the key of the questions.
 */
public class ToneConfigPresenter extends OptionConfigPresenter {

	public ToneConfigPresenter(ReadSheetConfigTone activity) {
		super(activity);
	}

	@Override
	protected String[] getOptions() {
		return QuestionManager.TONES;
	}

	@Override
	protected int getChosen() {
		// An unset or out-of-range stored index reads as 0, the first key.
		return QuestionManager.getInstance().getToneIndex();
	}

	@Override
	protected void setChosen(int index) {
		QuestionManager.getInstance().setToneIndex(index);
	}
}
