/*
 * Contract for screens that set a root view, set up widgets and data, and handle clicks.
 */
package lib.tan8.ui;

import android.view.View;

public interface I_Activity {
	void setRootView();
	void initWidget();
	void initData();
	void widgetClick(View v);
	
	

}
