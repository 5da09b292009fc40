/*
 * Shows a topic list in a PinnedSectionListView, fed by a ListDataLoader from the topic URL that
 * fills the items list. initWidget builds the loader with whatever the adapter field holds at that
 * moment. initData creates the adapter only when the field is still null. onUpdate asks the loader
 * to reload.
 */
package com.evtania.ui.comunity;

import android.view.LayoutInflater;
import android.view.View;

import com.hb.views.PinnedSectionListView;
import com.tan.R;
import com.evtania.adapter.TopicAdapter;
import com.evtania.entity.PinnedListViewItem;
import com.evtania.entity.TopicEntity;
import com.evtania.listener.OnUpdateListener;
import com.evtania.listener.ViewDataLoaderListener;
import com.evtania.ui.base.BSFragment;
import com.evtania.util.Constants;
import com.evtania.util.ListDataLoader;

import java.util.ArrayList;

/**
 * 话题列表界面
 * 
 */
public class TopicFragment extends BSFragment implements OnUpdateListener{

	protected String tag = TopicFragment.class.getSimpleName();
	private PinnedSectionListView listView;
	private TopicAdapter adapter;
	private ViewDataLoaderListener dataLoader;
	/**
	 * Handed to the loader as its item store and kept for the fragment's lifetime.
	 */
	private ArrayList<PinnedListViewItem> items = new ArrayList<PinnedListViewItem>();

	@Override
	public View createView(LayoutInflater inflater) 
	{
		return inflater.inflate(R.layout.ad, null, false);
	}

	@Override
	protected void initWidget(View parentView) {	
		listView = (PinnedSectionListView) rootView.findViewById(R.id.eU);
		// Parses responses as TopicEntity and passes no extra-action callback. The adapter passed
		// is the one set by initData if that has already run, otherwise null.
		dataLoader = new ListDataLoader<>(false, getActivity(), Constants.topicUrl, listView, adapter, items,TopicEntity.class, null);
		listView.setupLoader(true, false, dataLoader,adapter);
		listView.a(false);
	}

	@Override
	protected void onWidgetClick(View v) {
	}


	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	protected void initData()
	{
		if (adapter==null){
			adapter = new TopicAdapter(getActivity());
		}
	}


	@Override
	public void setMenuVisibility(boolean visible) {

	}



	@Override
	public void onUpdate() {
		if(dataLoader!=null)
		{
			// Uses the same request code 997 as TanListFragment's refresh.
			dataLoader.onLoadRequest(997);
		}
	}

}
