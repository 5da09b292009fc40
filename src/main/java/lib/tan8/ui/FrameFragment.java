/*
 * A fragment skeleton that splits view setup into abstract steps and then loads data
 * asynchronously. onAttach keeps the activity as context and stores the arguments. onCreateView
 * calls createView, initData and initWidget in that order, then starts a thread that creates the
 * callback and posts it to a shared static handler. That handler calls onLoadData on the looper of
 * the thread that first loaded this class. Clicks pass through to onWidgetClick.
 */
package lib.tan8.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.util.Logger;

public abstract class FrameFragment extends Fragment implements View.OnClickListener {

	private String tag = FrameFragment.class.getSimpleName();
	private ThreadDataCallBack callback;

	protected Bundle arguments;
	protected Context context;
	protected View rootView;

	/**
	 * The callback must exist before the message is sent, because the handler casts msg.obj and
	 * calls it.
	 */
	protected void initCallback() {
		callback = new ThreadDataCallBack() {

			@Override
			public void onCallback() {
				onLoadData();
			}
		};
	}

	/**
	 * Empty by default; subclasses override it to load data once the view exists.
	 */
	protected void onLoadData() {
	};

	/**
	 * Static, so it is shared by all instances; it is created with the no-argument constructor,
	 * which binds it to the looper of the initializing thread.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 0x37211)
				((ThreadDataCallBack) msg.obj).onCallback();
		}

	};

	@Override
	public void onClick(View v) {
		onWidgetClick(v);
	}


	@Override
	public void onAttach(Activity activity) {
		Logger.verbose(tag, "--------------------onAttach");
		super.onAttach(activity);
		this.context = activity;
		arguments = this.getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = createView(inflater);
		initData();
		initWidget(rootView);

		// the callback is set on a worker thread, then run on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				initCallback();
				handler.obtainMessage(0x37211, callback).sendToTarget();
			}
		}).start();
		return rootView;

	}

	public abstract View createView(LayoutInflater inflater);

	protected abstract void initWidget(View parent);

	protected abstract void onWidgetClick(View view);

	protected abstract void initData();


	private interface ThreadDataCallBack {
		void onCallback();
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		// Hides the fragment's view with GONE rather than INVISIBLE, so it frees its layout space;
		// before the view exists, nothing happens.
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
