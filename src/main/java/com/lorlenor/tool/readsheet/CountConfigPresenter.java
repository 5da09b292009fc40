/*
 * Connects OptionConfigPresenter to the question count: the options are labels built from
 * QuestionManager.COUNTS, and a button's position is stored as the count index.
 */
package com.lorlenor.tool.readsheet;

/**
 * Presenter of ReadSheetConfigCount: chooses how many questions a test has.
 */
public class CountConfigPresenter extends OptionConfigPresenter {

	public CountConfigPresenter(ReadSheetConfigCount activity) {
		super(activity);
	}

	@Override
	protected String[] getOptions() {
		String[] options = new String[QuestionManager.COUNTS.length];
		for (int i = 0; i < options.length; i++) {
			// Label i belongs to COUNTS[i], so 20 becomes the third label and is stored as index
			// 2.
			options[i] = QuestionManager.COUNTS[i] + "道题";
		}
		return options;
	}

	@Override
	protected int getChosen() {
		return QuestionManager.getInstance().getCountIndex();
	}

	@Override
	protected void setChosen(int index) {
		QuestionManager.getInstance().setCountIndex(index);
	}
}
