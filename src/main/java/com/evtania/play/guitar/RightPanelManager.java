package com.evtania.play.guitar;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The side panels of the score player, of which at most one is shown: showing one hides the
 * others. Panels that are null (missing from the layout) are ignored.
 */
public class RightPanelManager {
	private final List<View> panels = new ArrayList<View>();

	public void addPanel(View panel) {
		if (panel != null && !panels.contains(panel)) {
			panels.add(panel);
		}
	}

	public void showPanel(View panel) {
		for (View v : panels) {
			if (v != panel) {
				v.setVisibility(View.GONE);
			}
		}
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	public void hidePanels() {
		for (View v : panels) {
			v.setVisibility(View.GONE);
		}
	}

	public boolean isPanelShowing() {
		for (View v : panels) {
			if (v.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
}
