/*
 * Connects OptionConfigPresenter to the clef setting: the options are QuestionManager.CLEFS, and a
 * button's position is the index read and stored through QuestionManager.
 */
package com.lorlenor.tool.readsheet;

/**
 * Presenter of ReadSheetConfigClef: chooses the clef of the questions.
 */
public class ClefConfigPresenter extends OptionConfigPresenter {

	public ClefConfigPresenter(ReadSheetConfigClef activity) {
		super(activity);
	}

	@Override
	protected String[] getOptions() {
		return QuestionManager.CLEFS;
	}

	@Override
	protected int getChosen() {
		return QuestionManager.getInstance().getClefIndex();
	}

	@Override
	protected void setChosen(int index) {
		QuestionManager.getInstance().setClefIndex(index);
	}
}
