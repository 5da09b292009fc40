/*
 * Declares an abstract support Fragment base with an empty nested CallBack interface.
 */
package com.evtania.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragmentForMusic extends Fragment{

	public interface CallBack{
		
	}

}
