package com.lorlenor.sheetconfig.view;

import com.lorlenor.tool.readsheet.ReadSheetConfiureActivity;

/**
 * Read-sheet settings on a phone: one entry per row.
 */
public class PhoneConfigView extends SheetConfigView {

	public PhoneConfigView(ReadSheetConfiureActivity activity) {
		super(activity, 1);
	}
}
