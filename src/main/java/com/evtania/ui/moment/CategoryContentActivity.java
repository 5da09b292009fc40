/*
 * Builds its layout in code, reads the instrument-dependent list addresses from the intent, and
 * shows either tab in one ListView backed by the shared items list. showTab clears the list,
 * raises requestSerial and queues a Volley request; its listeners apply the answer only when no
 * later tab switch has happened. showItems fills the list and toggles the empty text. initWidget
 * uses views created by buildContentView, so setRootView must run before it.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtania.R;
import com.evtania.entity.MusicRecommandAlbum;
import com.evtania.entity.MusicRecommandAlbum.MusicRecommandAlbumForPListEnitity;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.YPDownloader2;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;

/**
 * The songs and the albums of one musician, opened from MusicianListActivity. The extras carry
 * the list addresses for the piano ("url_song", "url_album") and for the guitar and ukulele
 * ("url_song_gui", "url_album_gui"); the current instrument picks the pair. A song opens its sheet
 * the way the router does (piano: download dialog and player; guitar: score download and player).
 */
public class CategoryContentActivity extends BSActivity implements AdapterView.OnItemClickListener {

	/**
	 * These values are stored in currentTab; showTab uses songUrl for TAB_SONGS and albumUrl for
	 * any other value.
	 */
	static final int TAB_SONGS = 0;
	static final int TAB_ALBUMS = 1;

	String title;
	String songUrl;
	String albumUrl;
	int currentTab = TAB_SONGS;
	/**
	 * Shared by the adapter and onItemClick: a ListView position indexes straight into this list,
	 * and showItems replaces its contents rather than appending.
	 */
	final List<MusicRecommandAlbumForPListEnitity> items = new ArrayList<MusicRecommandAlbumForPListEnitity>();
	ItemAdapter adapter;
	ListView listView;
	TextView emptyText;
	Button songsTab;
	Button albumsTab;
	/**
	 * Counts the requests, so an answer for a tab left before it arrived is dropped.
	 */
	int requestSerial = 0;

	@Override
	public void setRootView() {
		setContentView(buildContentView());
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Any type other than piano reads the _gui keys; a missing extra leaves the address null,
		// which showTab treats as an empty tab.
		boolean piano = Constants.TYPE_PIANO.equals(Constants.getMusicType());
		songUrl = intent.getStringExtra(piano ? "url_song" : "url_song_gui");
		albumUrl = intent.getStringExtra(piano ? "url_album" : "url_album_gui");
	}

	@Override
	public void initWidget() {
		((TextView) findViewById(R.id.community_category_title)).setText(title == null ? "" : title);
		adapter = new ItemAdapter();
		// listView, the tab buttons and emptyText are created in buildContentView, so they are
		// null unless setRootView has already run.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The adapter must be set first, because showTab notifies it straight away.
		showTab(TAB_SONGS);
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.community_search_back) {
			finish();
		} else if (id == R.id.community_category_songs) {
			showTab(TAB_SONGS);
		} else if (id == R.id.community_category_albums) {
			showTab(TAB_ALBUMS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MusicRecommandAlbumForPListEnitity item = items.get(position);
		// Album rows open nothing, and neither do songs without an id, because both sheet lookups
		// are keyed by it.
		if (currentTab != TAB_SONGS || TextUtils.isEmpty(item.id)) {
			return;
		}
		// The instrument is checked again at tap time, while the list addresses were chosen once
		// in initData.
		if (Constants.TYPE_PIANO.equals(Constants.getMusicType())) {
			YPDownloader2.createKaraokeFragment(this, item.id, false);
		} else {
			MusicGuiDownAndPlay.fetchMusicContent(this, item.id, null);
		}
	}

	/**
	 * Empties the list and loads the chosen tab's address; a tab without an address stays empty.
	 */
	final void showTab(int tab) {
		currentTab = tab;
		// The active tab's button is disabled, so tapping it again does not reload the list.
		songsTab.setEnabled(tab != TAB_SONGS);
		albumsTab.setEnabled(tab != TAB_ALBUMS);
		items.clear();
		// Clearing and notifying first means the old tab's rows are not shown, or tapped, while
		// the new request runs.
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(View.GONE);
		// Each call takes a new serial, and a listener whose captured serial no longer equals
		// requestSerial drops its answer. For example, songs takes 1 and then albums takes 2, so a
		// late songs reply compares 1 with 2 and is ignored.
		final int serial = ++requestSerial;
		String url = tab == TAB_SONGS ? songUrl : albumUrl;
		if (TextUtils.isEmpty(url)) {
			// Going through showItems makes the empty text appear for a tab without an address.
			showItems(null);
			return;
		}
		GsonRequest<MusicRecommandAlbum> request = new GsonRequest<MusicRecommandAlbum>(this, url,
				MusicRecommandAlbum.class, new Response.Listener<MusicRecommandAlbum>() {
					@Override
					public void onResponse(MusicRecommandAlbum response) {
						if (serial == requestSerial) {
							// A null response, a null data block or a null result all show as an
							// empty list.
							showItems(response == null || response.getData() == null ? null
									: response.getData().getResult());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (serial == requestSerial) {
							// On error the list shows the empty text rather than keeping stale
							// rows.
							showItems(null);
						}
					}
				});
		VolleyUtil.getQueue(this).add(request);
	}

	final void showItems(List<MusicRecommandAlbumForPListEnitity> loaded) {
		items.clear();
		if (loaded != null) {
			items.addAll(loaded);
		}
		adapter.notifyDataSetChanged();
		// The empty text is visible only when nothing was loaded.
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private View buildContentView() {
		int padding = dp(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		TextView back = new TextView(this);
		// widgetClick finishes the screen when a view with this id is clicked.
		back.setId(R.id.community_search_back);
		back.setText("<");
		back.setPadding(padding, 0, padding * 2, 0);
		back.setOnClickListener(this);
		bar.addView(back);
		TextView titleText = new TextView(this);
		titleText.setId(R.id.community_category_title);
		titleText.setSingleLine(true);
		bar.addView(titleText);
		root.addView(bar);

		LinearLayout tabs = new LinearLayout(this);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		songsTab = new Button(this);
		songsTab.setId(R.id.community_category_songs);
		songsTab.setText(R.string.community_category_songs);
		songsTab.setOnClickListener(this);
		// A width of 0 with weight 1 makes the two tabs share the row equally.
		tabs.addView(songsTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		albumsTab = new Button(this);
		albumsTab.setId(R.id.community_category_albums);
		albumsTab.setText(R.string.community_category_albums);
		albumsTab.setOnClickListener(this);
		tabs.addView(albumsTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(tabs);

		emptyText = new TextView(this);
		emptyText.setId(R.id.community_search_empty);
		emptyText.setText(R.string.community_category_empty);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setPadding(padding, padding * 2, padding, padding * 2);
		emptyText.setVisibility(View.GONE);
		root.addView(emptyText);

		listView = new ListView(this);
		listView.setId(R.id.community_search_list);
		// A height of 0 with weight 1 lets the list take whatever space is left below the bar, the
		// tabs and the empty text.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 8 dp gives 8 ×
		// 1.5 + 0.5 = 12.5, which becomes 12.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One row per song or album: its title, and the singer below.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MusicRecommandAlbumForPListEnitity getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; onItemClick works from the position, not from this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row view is inflated only when there is none to recycle; the platform's
				// two-line layout supplies text1 and text2.
				convertView = LayoutInflater.from(CategoryContentActivity.this)
						.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			MusicRecommandAlbumForPListEnitity item = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title == null ? "" : item.title);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.singer == null ? "" : item.singer);
			return convertView;
		}
	}
}
