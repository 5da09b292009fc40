package com.lorlenor.sheetconfig.view;

import com.lorlenor.tool.readsheet.ReadSheetConfiureActivity;

/**
 * Read-sheet settings on a pad: two entries per row.
 */
public class PadConfigView extends SheetConfigView {

	public PadConfigView(ReadSheetConfiureActivity activity) {
		super(activity, 2);
	}
}
