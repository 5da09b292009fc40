package com.lorlenor.tool.readsheet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtania.presenter.SheetConfigPresenter;

/**
 * Common part of the read-sheet config screens: init() shows one button per option in the
 * screen's content, the chosen option selected; a press (onClick) stores that option and moves
 * the selection.
 */
public abstract class OptionConfigPresenter implements SheetConfigPresenter {

	private final Activity activity;
	private Button[] buttons = new Button[0];

	protected OptionConfigPresenter(Activity activity) {
		this.activity = activity;
	}

	/** @return the option texts */
	protected abstract String[] getOptions();

	/** @return the index of the stored option */
	protected abstract int getChosen();

	/** Stores the option with this index. */
	protected abstract void setChosen(int index);

	@Override
	public void init() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		String[] options = getOptions();
		buttons = new Button[options.length];
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionConfigPresenter.this.onClick(v);
			}
		};
		for (int i = 0; i < options.length; i++) {
			buttons[i] = new Button(activity);
			buttons[i].setText(options[i]);
			buttons[i].setOnClickListener(listener);
			list.addView(buttons[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		content.addView(list);
		render();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == v) {
				setChosen(i);
				render();
				return;
			}
		}
	}

	private void render() {
		int chosen = getChosen();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(i == chosen);
		}
	}
}
