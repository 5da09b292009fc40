/*
 * Builds a screen from modules described by the server. loadMode fetches a DynamicMode container,
 * and renderContainer then takes one of two paths. It replays the modules already rendered when
 * the saved version for the URL matches, or it saves the new version and turns each module into a
 * DTFactory. The inner DTViewRenderLooper renders factories one at a time: renderNext pops a
 * pending factory and calls loadData with the looper as its DTCommonOpt, and load adds that
 * factory's view and moves on to the next one.
 */
package com.evtania.dynamicmode.newlesson.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BasePresenter;
import com.evtania.dynamicmode.newlesson.data.DataManager;
import com.evtania.dynamicmode.newlesson.data.modle.DynamicMode;
import com.evtania.dynamicmode.newlesson.view.DynamicModeView;
import com.evtania.dynamicmode.viewmodle.DTCommonOpt;
import com.evtania.dynamicmode.viewmodle.DTConfig;
import com.evtania.dynamicmode.viewmodle.DTFactory;
import com.evtania.dynamicmode.viewmodle.DTListModle;
import com.evtania.util.ListUtil;
import com.evtania.util.Tan8Application;

import java.util.LinkedList;
import java.util.List;

import lib.tan8.util.TanDebug;

public class ModePresenter extends BasePresenter<DynamicModeView> {
	private DataManager<DynamicMode> modeManager;
	private DTViewRenderLooper renderLooper;
	private Activity activity;
	public ModePresenter(Activity activity) {
		this.activity = activity;
		modeManager = new DataManager<>();
		renderLooper = new DTViewRenderLooper();
	}

	public void loadMode(final String url) {
		modeManager.setListener(new HttpBackListener() {
			@Override public void onSuccess(Object object) { onResult((DynamicMode) object); }

			public void onResult(DynamicMode mode) {
				// A null mode or container throws here and is reported through onError instead of
				// escaping the callback.
				try {
					renderContainer(url, mode.mod_container_data);
				} catch (Exception e) {
					if (isViewAttached()) {
						getView().onError(e.getMessage());
					}
				}
			}

			@Override
			public void onFail(int status, String error_msg) {
				if (isViewAttached()) {
					String err = Tan8Application.getContext().getString(R.string.K, status, error_msg);
					getView().onError(err);
				}
			}
		}).sendGetRequest(url, DynamicMode.class);
	}


	private void renderContainer(String url, DynamicMode.ModeContainer mode_container_data) {
		String newVersion = mode_container_data.version;
		// Both checks are needed, because a matching version with nothing rendered yet still
		// builds fresh factories. On a match, the rendered factories go back onto the pending list
		// and load again in their original order.
		if (isSameVersion(url, newVersion) && renderLooper.hasRenderedFactories()) {
			renderLooper.requeueRendered();
		} else {
			saveVersion(url, newVersion);
			List<DynamicMode.Mode> modes = mode_container_data.data;
			if (ListUtil.isNotEmpty(modes)) {
				LinkedList<DTFactory> factories = buildFactories(modes);
				renderLooper.startRendering(factories);
			}
		}
	}

	public boolean isSameVersion(String url, String newVersion) {
		boolean isSame = false;

		try {
			// The first saved value is the version written by saveVersion. A missing entry or any
			// exception yields false, which forces a rebuild.
			String[] times = DTFactory.loadSavedValues(url);
			if (times != null && times.length > 0) {
				isSame = TextUtils.equals(newVersion, times[0]);
			}
		} catch (Exception e) {
		}

		return isSame;
	}

	public void saveVersion(String url, String version) {
		// Stores the version as the first value with an empty second value, which is what
		// isSameVersion reads back.
		DTFactory.saveValues(url, version, "");
	}


	public LinkedList<DTFactory> buildFactories(List<DynamicMode.Mode> modes) {
		LinkedList<DTFactory> factories = new LinkedList<>();
		for (DynamicMode.Mode mode : modes) {
			DTFactory factory = DTFactory.createFactory(mode.mod_id, mode.mod_data_url, activity, new DTConfig(mode.mod_config));
			factories.add(factory);
		}
		return factories;
	}
	
	class DTViewRenderLooper implements DTCommonOpt {
		private LinkedList<DTFactory> pendingFactories;
		private DTFactory currentFactory;
		private LinkedList<DTFactory> renderedFactories;
		public DTViewRenderLooper() {
			renderedFactories = new LinkedList<>();
		}
		@Override public void setLoading(Boolean v) {}
		@Override public void load() {
			if (isViewAttached()) {
				try {
					getView().dismissLoading();
					// Loading is hidden only before the first factory's view is added.
					notifyEmptyState();

					// Any exception is reported, and renderNext still runs, so one failing module
					// does not stop the ones after it. A failed factory is not added to
					// renderedFactories.
					View view = currentFactory.createContentView(true);
					getView().addView(view);
					renderedFactories.add(currentFactory);
					renderNext();
				} catch (Exception e) {
					if (TanDebug.mIsDebug) {
						e.printStackTrace();
					}
					getView().onError(e.getMessage());
					renderNext();
				}
			}
		}
		@Override public void refresh() {
			getView().reload();
		}
		@Override public void release() { getView().showLoading(); }

		public void renderNext() {
			if (ListUtil.isNotEmpty(pendingFactories)) {
				currentFactory = pendingFactories.pop();
				// List modules restart from their first page before each load, including when they
				// are requeued.
				if(currentFactory instanceof DTListModle) {
					((DTListModle)currentFactory).reloadFirstPage();
				}
				if (currentFactory != null) {
					currentFactory.loadData(this);
				}
			}
		}

		public void startRendering(LinkedList<DTFactory> factories) {
			pendingFactories = factories;
			renderedFactories.clear();
			renderNext();
		}

		public void requeueRendered() {
			pendingFactories.addAll(renderedFactories);
			renderedFactories.clear();
			renderNext();
		}

		public void notifyEmptyState() {
			if (isViewAttached() && !hasRenderedFactories()) {
				getView().hideLoading();
			}
		}

		public boolean hasRenderedFactories() {
			return ListUtil.isNotEmpty(renderedFactories);
		}
	}
}
