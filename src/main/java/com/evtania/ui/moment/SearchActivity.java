/*
 * Builds its whole layout in code and runs a user search against the server. The search button,
 * the keyboard's search or enter key and a tapped hot keyword all lead to search. search clears
 * the shown rows, records the keyword in currentKeyword and queues a request. An answer reaches
 * showResults only while its keyword still matches currentKeyword, so a slower answer to an older
 * keyword cannot overwrite newer rows. The hot keywords are requested once from initWidget and
 * become tagged TextViews, and widgetClick recognizes them by that tag.
 */
package com.evtania.ui.moment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.evtania.R;
import com.evtania.adapter.SearchUserAdapter;
import com.evtania.entity.SeachUserEntity;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;

/**
 * Search of the community header (NewCommunityFragment, CommunityFragment): a keyword box, the
 * server's hot keywords, and the users whose name matches, ranked by SearchUserAdapter. A hot
 * keyword fills the box and searches at once; a row opens that user's space.
 */
public class SearchActivity extends BSActivity implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {

	/**
	 * User search; fill the URL-encoded keyword. Answered like the other lists:
	 * {"data":{"code":"1","result":[{"uid","webname","avatar_big","thread_count"},...]}}.
	 */
	public static final String SEARCH_USER_URL_FORMAT = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=search&m=search_user&keyword=%s";

	/**
	 * These views are created in buildContentView rather than found in a layout file, so each
	 * stays null until setRootView has run.
	 */
	EditText keywordEdit;
	LinearLayout hotKeywordLayout;
	TextView hotKeywordTitle;
	ListView resultListView;
	TextView emptyText;
	SearchUserAdapter adapter;
	/**
	 * This is the same list object the adapter receives in initWidget. It is only cleared and
	 * refilled, never replaced, so the adapter sees every change after notifyDataSetChanged.
	 */
	final List<SeachUserEntity.SearchUserResult> results = new ArrayList<SeachUserEntity.SearchUserResult>();
	/**
	 * Holds the trimmed, non-blank keywords of the last hot keyword answer. It is rebuilt on each
	 * answer and emptied on failure.
	 */
	final List<String> hotKeywords = new ArrayList<String>();
	/**
	 * The keyword of the request in flight; an answer for an older keyword is dropped.
	 */
	String currentKeyword;

	@Override
	public void setRootView() {
		setContentView(buildContentView());
	}

	@Override
	public void initData() {
	}

	@Override
	public void initWidget() {
		// resultListView and keywordEdit are created in setRootView, so this must run after it.
		adapter = new SearchUserAdapter(this, results);
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(this);
		keywordEdit.setOnEditorActionListener(this);
		// Requested once per initWidget; the hot keyword row stays hidden until the answer brings
		// at least one keyword.
		loadHotKeywords();
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		// The ids are the ones set in buildContentView. Hot keyword views get no id and no other
		// view here gets a String tag, so they fall through to the tag branch.
		if (id == R.id.community_search_back) {
			finish();
		} else if (id == R.id.community_search_button) {
			search(keywordEdit.getText().toString());
		} else if (v.getTag() instanceof String) {
			// A hot keyword.
			String keyword = (String) v.getTag();
			keywordEdit.setText(keyword);
			// Places the cursor after the filled-in keyword.
			keywordEdit.setSelection(keyword.length());
			search(keyword);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both the IME search action and a hardware enter key count. Checking ACTION_DOWN makes a
		// hardware enter search once, not on both press and release.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			search(v.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes results directly; no header views are added to this list, so positions
		// match the list entries.
		SeachUserEntity.SearchUserResult user = results.get(position);
		SpaceContentActivity.toSpaceActivity(this, user.getUid());
	}

	/**
	 * Blank keywords are not sent. The list is emptied at once and filled by the answer.
	 */
	final void search(String keyword) {
		// A null keyword is treated like a blank one. The trimmed text is what gets sent and
		// compared; for example, "  abc " becomes "abc".
		String trimmed = keyword == null ? "" : keyword.trim();
		if (TextUtils.isEmpty(trimmed)) {
			showMsg(getString(R.string.community_search_hint));
			return;
		}
		hideKeyboard();
		// Set before the request is queued. If "a" is searched and then "ab", a late answer for
		// "a" compares "a" to "ab" and is dropped.
		currentKeyword = trimmed;
		results.clear();
		adapter.notifyDataSetChanged();
		// Hidden while waiting so the empty message does not appear before the answer arrives.
		emptyText.setVisibility(View.GONE);
		String url;
		try {
			// The keyword is percent-encoded as UTF-8; a space becomes "+", so "a b" is sent as
			// "a+b".
			url = String.format(SEARCH_USER_URL_FORMAT, URLEncoder.encode(trimmed, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// On this branch the list is already cleared and currentKeyword already updated, but
			// no request is sent.
			return;
		}
		// Each request's listeners keep their own keyword to compare against currentKeyword when
		// the answer comes.
		final String requested = trimmed;
		GsonRequest<SeachUserEntity> request = new GsonRequest<SeachUserEntity>(this, url, SeachUserEntity.class,
				new Response.Listener<SeachUserEntity>() {
					@Override
					public void onResponse(SeachUserEntity response) {
						if (!requested.equals(currentKeyword)) {
							return;
						}
						// A null response or missing data counts as no users, so the empty text is
						// shown.
						showResults(response == null || response.getData() == null ? null
								: response.getData().getResult());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure for an outdated keyword is ignored completely, with no
						// message, so it cannot disturb the current search.
						if (requested.equals(currentKeyword)) {
							showResults(null);
							showMsg(getString(R.string.community_search_failed));
						}
					}
				});
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Refills results in place from found. A null or empty found list ends with no rows and the
	 * empty text visible; three users give three rows and hide it.
	 */
	final void showResults(List<SeachUserEntity.SearchUserResult> found) {
		results.clear();
		if (found != null) {
			results.addAll(found);
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The hot keywords come as the result list of the common answer. Without any, their row stays
	 * hidden.
	 */
	private void loadHotKeywords() {
		VolleyUtil.sendStringRequestByGetReturnJson(this, Constants.hotKeywordUrl, null, new HttpBackListener<Object>() {
			@Override
			public void onSuccess(Object result) {
				hotKeywords.clear();
				// An answer that is not a List leaves the keywords empty, which hides the hot
				// keyword row.
				if (result instanceof List) {
					for (Object item : (List<?>) result) {
						// Null items and blank strings are skipped. Each kept item goes through
						// toString and is trimmed, so non-string items are kept as their text.
						if (item != null && !TextUtils.isEmpty(item.toString().trim())) {
							hotKeywords.add(item.toString().trim());
						}
					}
				}
				showHotKeywords();
			}

			@Override
			public void onFail(int code, String msg) {
				// A failed request empties the keywords so a row from an earlier answer is hidden.
				hotKeywords.clear();
				showHotKeywords();
			}
		}, true);
	}

	final void showHotKeywords() {
		// Old chips are removed first so a repeated answer does not duplicate them.
		hotKeywordLayout.removeAllViews();
		// With density 2.0, this gives 16 px of side padding and 8 px above and below each chip.
		int padding = dp(8);
		for (String keyword : hotKeywords) {
			TextView item = new TextView(this);
			item.setText(keyword);
			// The tag holds the keyword itself; widgetClick reads it back to fill the box and
			// search.
			item.setTag(keyword);
			item.setPadding(padding, padding / 2, padding, padding / 2);
			// Uses the same listener as the back and search buttons. widgetClick tells these chips
			// apart by their tag, not by an id.
			item.setOnClickListener(this);
			hotKeywordLayout.addView(item);
		}
		// The title and the chips' scroll container always share one visibility.
		int visibility = hotKeywords.isEmpty() ? View.GONE : View.VISIBLE;
		hotKeywordTitle.setVisibility(visibility);
		((View) hotKeywordLayout.getParent()).setVisibility(visibility);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard attached to the keyword box's window; it does nothing when no
			// input method manager is available.
			imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		}
	}

	private View buildContentView() {
		int padding = dp(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		// The top bar holds the back text, the keyword box and the search button, vertically
		// centered.
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		TextView back = new TextView(this);
		back.setId(R.id.community_search_back);
		back.setText("<");
		back.setPadding(padding, 0, padding, 0);
		back.setOnClickListener(this);
		bar.addView(back);
		keywordEdit = new EditText(this);
		keywordEdit.setId(R.id.community_search_edit);
		keywordEdit.setHint(R.string.community_search_hint);
		keywordEdit.setSingleLine(true);
		// Makes the keyboard show a search key, which reaches onEditorAction as IME_ACTION_SEARCH.
		keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Zero width with weight 1 lets the box take whatever width the back text and the button
		// leave.
		bar.addView(keywordEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button searchButton = new Button(this);
		searchButton.setId(R.id.community_search_button);
		searchButton.setText(R.string.community_search);
		searchButton.setOnClickListener(this);
		bar.addView(searchButton);
		root.addView(bar);

		hotKeywordTitle = new TextView(this);
		hotKeywordTitle.setText(R.string.community_hot_keywords);
		hotKeywordTitle.setPadding(padding * 2, 0, padding, 0);
		// Starts hidden and is shown by showHotKeywords once keywords arrive.
		hotKeywordTitle.setVisibility(View.GONE);
		root.addView(hotKeywordTitle);
		HorizontalScrollView hotScroll = new HorizontalScrollView(this);
		hotScroll.setVisibility(View.GONE);
		hotKeywordLayout = new LinearLayout(this);
		hotKeywordLayout.setId(R.id.community_hot_keywords);
		hotKeywordLayout.setOrientation(LinearLayout.HORIZONTAL);
		hotKeywordLayout.setPadding(padding, 0, padding, 0);
		// hotScroll is the parent whose visibility showHotKeywords sets through getParent().
		hotScroll.addView(hotKeywordLayout);
		root.addView(hotScroll);

		emptyText = new TextView(this);
		emptyText.setId(R.id.community_search_empty);
		emptyText.setText(R.string.community_search_empty);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setPadding(padding, padding * 2, padding, padding * 2);
		// Shown only by showResults when a finished search yields no rows.
		emptyText.setVisibility(View.GONE);
		root.addView(emptyText);

		resultListView = new ListView(this);
		resultListView.setId(R.id.community_search_list);
		// Zero height with weight 1 gives the list all the vertical space left below the other
		// views.
		root.addView(resultListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel by adding 0.5 before truncation; for example, 8 dp at
		// density 1.33 is 10.64, plus 0.5 gives 11 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
