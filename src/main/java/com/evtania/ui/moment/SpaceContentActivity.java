/*
 * Shows a user's space page: a header view with profile data and a row of tabs, above one
 * pull-to-refresh list whose adapter is switched among moments, followed users and fans. The user
 * id, name and starting tab come from the launching intent. init() builds the views, queues four
 * independent requests and then creates adapters over three shared lists that the responses append
 * to. Paging sends each list's current size as the start offset, and a pull refresh clears all
 * three lists before reloading. On a page treated as the viewer's own, a broadcast receiver and a
 * new-fans badge keep the fans tab in step with the notification utility.
 */
package com.evtania.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.adapter.SpaceListAdapter;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.util.navigator.ToUploadNavigator;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic1Activity;
import com.evtania.entity.FollowAndFunsEntity;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentResult;
import com.evtania.entity.SpaceUserInfo;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.ui.comunity.InputDelegateLVImpl;
import com.evtania.util.Constants;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.util.MethodPUB;
import com.evtania.view.SpaceTitleViewPersonPage;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SpaceContentActivity extends BaseFinishBottomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Sent as "limit" on every list request; together with "start" = list size, successive pages
     * ask for start 0, 10, 20 and so on.
     */
    private int pageSize = 10;

    private XListView listView;

    private SpaceTitleViewPersonPage personTitleView;

    /**
     * All three adapters are rebuilt by initAdapters on each refresh, always wrapping the same
     * list objects declared below.
     */
    private SpaceListAdapter followAdapter;
    private SpaceListAdapter fansAdapter;
    private MomentAdapter2 momentAdapter;

    /**
     * These lists back the adapters and are only appended to by responses or emptied by refresh,
     * so their size doubles as the paging offset.
     */
    private List<FollowAndFunsEntity.FollowAndFunsEntityList> followList = new ArrayList<>();
    private List<FollowAndFunsEntity.FollowAndFunsEntityList> fansList = new ArrayList<>();
    private ArrayList<MomentResult> momentList = new ArrayList<>();

    private BroadcastReceiver messageReceiver;

    private String uid;
    private String userName;

    /**
     * Tab currently shown in the list: 0 moments, 3 follows, 4 fans. Tabs 1 and 2 open another
     * screen and are never stored here by a click; an intent value outside 0, 3 and 4 leaves the
     * list without an adapter.
     */
    private int tabMode;
    /**
     * Decided once in init and gates the message receiver, the fans badge and the upload button.
     */
    private boolean isSelf = false;

    private TitleView titleView;
    private Button uploadButton;
    /**
     * Taken from the most recent moments response; while null the upload button does nothing.
     */
    private UploadEvent postButtonInfo;

    @Override
    public View setBodyView() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        userName = intent.getStringExtra("name");
        tabMode = intent.getIntExtra("number", 0);
        return inflater.inflate(R.layout.a, null);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        titleView = (TitleView) findViewById(R.id.gI);
        titleView.setSearchVisible(false);
        titleView.setSelectVisible(false);
        titleView.setTitletVisible(true);
        titleView.switchToShareMode();

        uploadButton = (Button) findViewById(R.id.fE);
        uploadButton.setOnClickListener(this);
        // The title uses the intent's name only until loadUserInfo replaces it with the server's
        // web name.
        if (userName != null) {
            String title = "";
            if (MethodPUB.getLoginUserDetail() != null && userName.equals(MethodPUB.getLoginUserDetail().getWebname())) {
                title = getResources().getString(R.string.bW);
            } else {
                title = String.format(getResources().getString(R.string.bV), userName);
            }
            titleView.setTitleDesc(title);
        }

        personTitleView = new SpaceTitleViewPersonPage(this);

        // With no stored user info the viewer is treated as someone else; with stored info but a
        // null result, the page is treated as the viewer's own.
        if (LibCrossedLogic.getUserInfo() != null) {
            UserDetailInfo info = LibCrossedLogic.getUserInfo().getData().getResult();

            if (info == null || uid.equals(info.getUid())) {//自己
                isSelf = true;
                registerMessageReceiver();
            } else {//别人
                personTitleView.setTitleFollowVisible(true);
            }
        } else {
            personTitleView.setTitleFollowVisible(true);
        }

        listView = (XListView) findViewById(R.id.eO);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // The header must be added before any adapter is set; it counts among the header rows that
        // onItemClick subtracts from the position.
        listView.addHeaderView(personTitleView);
        
        // The four requests run independently and each one stops the refresh indicator when it
        // completes.
        loadUserInfo(false);
        loadMoments();
        loadFollows();
        loadFans();
        initAdapters();
    }

    /**
     * Installed only for the viewer's own page. On the mine action it updates the fans adapter's
     * new-fans set, requests fans from the current list size (appending the next page rather than
     * restarting at zero), reloads the header and redraws the badge.
     */
    private void registerMessageReceiver() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (MessageNotificationUtil.mineAction.equals(action)) {

                    fansAdapter.setFansList(MessageNotificationUtil.getInstance().getNewFans());
                    loadFans();
                    loadUserInfo(false);
                    refreshFansBadge();
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageNotificationUtil.mineAction);
        // Matched by the unregister in onDestroy, which runs only when this receiver was created.
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Redrawn on every return to the screen because the new-fans count can change while
        // another screen is in front.
        refreshFansBadge();
        super.onResume();
    }

    @Override
    public void finish() {
        // Leaving while the fans tab is shown makes the same removeFans(null) call as switching
        // away from that tab.
        if (tabMode == 4) {
            MessageNotificationUtil.getInstance().removeFans(null);
        }
        super.finish();
    }

    /**
     * Does nothing on other users' pages; a count of 0 hides the badge, otherwise the number is
     * shown as text, e.g. 3 becomes "3".
     */
    private void refreshFansBadge() {
        if (isSelf) {
            int count = MessageNotificationUtil.getInstance().getNewFansCount();
            if (count == 0) {
                personTitleView.disMissMessageNotifyFans();
            } else {
                personTitleView.showMessageNotifyFans(count + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called from init and again on every refresh, so it builds fresh adapters, puts the one for
     * the current tab back on the list and re-attaches the tab listeners through initTabs. Only
     * the viewer's own fans adapter gets the new-fans set.
     */
    private void initAdapters() {
        followAdapter = new SpaceListAdapter(followList, false, this);
        fansAdapter = new SpaceListAdapter(fansList, true, this);
        if (isSelf) {
            fansAdapter.setFansList(MessageNotificationUtil.getInstance().getNewFans());
        }
        momentAdapter = new MomentAdapter2(this, momentList);

        Log.w("Space", "pagein:" + tabMode);
        // Tabs 1 and 2 have no list of their own, so nothing is set for them here.
        switch (tabMode) {
            case 0:
                listView.setAdapter(momentAdapter);
                break;
            case 3:
                listView.setAdapter(followAdapter);
                break;
            case 4:
                listView.setAdapter(fansAdapter);
                break;
            default:
                break;
        }
        initTabs();
    }

    /**
     * Moves the header's tab indicator to tabMode, then gives each child of the tab layout a click
     * listener that captures its index; each child is expected to be a RelativeLayout.
     */
    private void initTabs() {
        LinearLayout layout = personTitleView.getTabLayout();
        personTitleView.tabMove(tabMode);
        // The upload button is only shown here; it is hidden again when tab 3 or 4 is chosen.
        if (tabMode == 0 && isSelf) {
            uploadButton.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            final int tabIndex = i;
            ((RelativeLayout) layout.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the switch, so any tab click while the fans tab is shown,
                    // including a click on the fans tab itself, clears the new-fans notice and
                    // badge.
                    if (tabMode == 4) {
                        MessageNotificationUtil.getInstance().removeFans(null);
                        personTitleView.disMissMessageNotifyFans();
                    }
                    switch (tabIndex) {
                        case 0:
                            // Clicking the tab already shown does nothing, so the adapter is not
                            // set again.
                            if (tabMode != tabIndex) {
                                listView.setAdapter(momentAdapter);
                                tabMode = tabIndex;
                                personTitleView.tabMove(tabIndex);
                                if (isSelf) {
                                    uploadButton.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case 1:
                            // Tabs 1 and 2 only open a web screen and leave tabMode alone. The URL
                            // is filled with the music type and the uid, using an empty string
                            // when uid is empty.
                            Intent firstWebTabIntent = new Intent(SpaceContentActivity.this, SecoundDynamic1Activity.class);
                            firstWebTabIntent.putExtra("url", String.format(Constants.SPACE_FIRST_WEB_TAB_URL, Constants.getMusicType(),(TextUtils.isEmpty(uid))?"":uid));
                            // The overseas title passes type name, hyphen and suffix together as
                            // the format argument; the other branch appends the suffix after the
                            // formatted string.
                            if (TanDebug.isOverSeas) {
                                firstWebTabIntent.putExtra("title", getResources().getString(R.string.cg, Constants.getMusicTypeName() + "-" + getString(R.string.bB)));
                            } else {
                                firstWebTabIntent.putExtra("title", getResources().getString(R.string.cg, Constants.getMusicTypeName()) + getString(R.string.bB));
                            }
                            startActivity(firstWebTabIntent);
                            break;
                        case 2:
                            Intent secondWebTabIntent = new Intent(SpaceContentActivity.this, SecoundDynamic1Activity.class);
                            secondWebTabIntent.putExtra("url", String.format(Constants.SPACE_SECOND_WEB_TAB_URL, Constants.getMusicType(),(TextUtils.isEmpty(uid))?"":uid));
                            if (TanDebug.isOverSeas) {
                                secondWebTabIntent.putExtra("title", getResources().getString(R.string.cd, Constants.getMusicTypeName() + "-" + getString(R.string.bB)));
                            } else {
                                secondWebTabIntent.putExtra("title", getResources().getString(R.string.cd, Constants.getMusicTypeName()) + getString(R.string.bB));
                            }
                            startActivity(secondWebTabIntent);
                            break;
                        case 3:
                            if (tabMode != tabIndex) {
                                listView.setAdapter(followAdapter);
                                tabMode = tabIndex;
                                personTitleView.tabMove(tabIndex);
                                // The upload button belongs to the moments tab only, so the list
                                // tabs hide it.
                                uploadButton.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            if (tabMode != tabIndex) {
                                listView.setAdapter(fansAdapter);
                                tabMode = tabIndex;
                                personTitleView.tabMove(tabIndex);
                                uploadButton.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fetches profile data for uid, fills the header, replaces userName and the title with the
     * server's web name, and installs the share action. A failure only stops the refresh
     * indicator. The flag is passed straight to GsonRequest: false from init and the receiver,
     * true from onRefresh.
     */
    private void loadUserInfo(boolean shouldRefresh) {
        String url = Constants.getUserInfoUrl() + "&uid=" + uid;

        GsonRequest gsonRequest = new GsonRequest(shouldRefresh, this, url, SpaceUserInfo.class,
                new Response.Listener<SpaceUserInfo>() {
                    @Override
                    public void onResponse(SpaceUserInfo o) {
                        fillUserInfo(o);
                    }

                    public void fillUserInfo(SpaceUserInfo info) {
                        personTitleView.fillDate(info);
                        // With a null result the header is still filled, but the title and share
                        // action keep their earlier state.
                        final UserDetailInfo detailInfo = info.getData().getResult();
                        if (detailInfo != null) {
                            // The share listener reads this field when clicked, so the dialog uses
                            // the latest name returned by the server.
                            userName = detailInfo.getWebname();
                            String title = "";
                            if (MethodPUB.getLoginUserDetail() != null && detailInfo.getWebname().equals(MethodPUB.getLoginUserDetail().getWebname())) {
                                title = getResources().getString(R.string.bW);
                            } else {
                                title = String.format(getResources().getString(R.string.bV), detailInfo.getWebname());
                            }
                            titleView.setTitleDesc(title);
                            titleView.setShareAction(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The share title is the user name followed by a fixed suffix,
                                    // with an empty description, the user's background image and
                                    // the space URL built from uid.
                                    MethodPUB.showShareDialog(
                                            SpaceContentActivity.this,"" + userName +"的个人主页" , "" ,
                                            detailInfo.getBackground_image(), MethodPUB.getSpaceThreadUrl(uid));
                                }
                            });
                        }
                        listView.stopRefresh();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        listView.stopRefresh();
                    }
                });
        VolleyUtil.getQueue(this).add(gsonRequest);
    }

    /**
     * Requests the next page of moments starting at the current list size, e.g. with 20 loaded it
     * sends start=20&limit=10. An empty or null page shows the no-more-data footer; otherwise the
     * page is appended and the adapter notified. The post button info is overwritten by every
     * response, including empty ones.
     */
    private void loadMoments() {
        String url = Constants.getMySpaceUrl(this) + "&uid=" + uid + "&limit=" + pageSize + "&start=" + momentList.size();

        GsonRequest gsonRequest = new GsonRequest(false, this, url, MomentEntity.class,
                new Response.Listener<MomentEntity>() {
                    @Override
                    public void onResponse(MomentEntity o) {
                        fillMoments(o);
                    }

                    public void fillMoments(MomentEntity info) {
                        ArrayList<MomentResult> momentResult = info.getData().getResult();
                        postButtonInfo = info.getData().getPost_button();
                        if (momentResult == null || momentResult.size() <= 0) {
                            listView.showNoMoreData();
                        } else {
                            momentList.addAll(momentResult);
                            // A new input delegate is built for every non-empty page, always
                            // wrapping the same list, list view and adapter.
                            momentAdapter.setInputDelegate(new InputDelegateLVImpl(SpaceContentActivity.this,momentList,listView,momentAdapter));
                            momentAdapter.notifyDataSetChanged();
                        }
                        listView.stopRefresh();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
        VolleyUtil.getQueue(this).add(gsonRequest);
    }

    /**
     * Same paging pattern as loadMoments, but the adapter is notified even when the page is empty.
     */
    private void loadFollows() {
        String url = Constants.getMyFollowUrl(this) + "&uid=" + uid + "&limit=" + pageSize + "&start=" + followList.size();
        GsonRequest gsonRequest = new GsonRequest(false, this, url, FollowAndFunsEntity.class,
                new Response.Listener<FollowAndFunsEntity>() {
                    @Override
                    public void onResponse(FollowAndFunsEntity o) {
                        fillFollows(o);
                    }

                    public void fillFollows(FollowAndFunsEntity info) {
                        List<FollowAndFunsEntity.FollowAndFunsEntityList> followResult = info.getData().getResult();
                        if (followResult == null || followResult.size() <= 0) {
                            listView.showNoMoreData();
                        } else {
                            followList.addAll(followResult);
                        }
                        followAdapter.notifyDataSetChanged();
                        listView.stopRefresh();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure both indicators stop and the list is unchanged, so the next
                        // load-more asks for the same offset again.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
        VolleyUtil.getQueue(this).add(gsonRequest);
    }

    /**
     * Also called by the message receiver, which therefore appends from the current fans count.
     */
    private void loadFans() {
        String url = Constants.getMyFansUrl(this) + "&uid=" + uid + "&limit=" + pageSize + "&start=" + fansList.size();
        GsonRequest gsonRequest = new GsonRequest(false, this, url, FollowAndFunsEntity.class,
                new Response.Listener<FollowAndFunsEntity>() {
                    @Override
                    public void onResponse(FollowAndFunsEntity o) {
                        fillFans(o);
                    }

                    public void fillFans(FollowAndFunsEntity info) {
                        List<FollowAndFunsEntity.FollowAndFunsEntityList> fansResult = info.getData().getResult();
                        if (fansResult == null || fansResult.size() <= 0) {
                            listView.showNoMoreData();
                        } else {
                            fansList.addAll(fansResult);
                        }
                        fansAdapter.notifyDataSetChanged();
                        listView.stopRefresh();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
        VolleyUtil.getQueue(this).add(gsonRequest);
    }

    /**
     * Only the follows and fans tabs react. The clicked user's space opens as a new instance of
     * this screen without a "number" extra, so it starts on moments. For example pos 5 gives
     * realPos 3, the fourth entry; positions past the list's end fail the size check and are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // the list has two header rows before the first entry
        int realPos = pos - 2;
        if (realPos >= 0) {

            if (tabMode == 3 && realPos < followList.size()) {
                FollowAndFunsEntity.FollowAndFunsEntityList entity = followList.get(realPos);


                Intent intent = new Intent(SpaceContentActivity.this, SpaceContentActivity.class);
                intent.putExtra("uid", entity.getUid());
                intent.putExtra("name", entity.getUsername());
                startActivity(intent);
            }
            if (tabMode == 4 && realPos < fansList.size()) {
                FollowAndFunsEntity.FollowAndFunsEntityList entity = fansList.get(realPos);

                Intent intent = new Intent(SpaceContentActivity.this, SpaceContentActivity.class);
                intent.putExtra("uid", entity.getUid());
                intent.putExtra("name", entity.getUsername());
                startActivity(intent);

                // The opened fan is dropped from the new-fans set, and the adapter is refreshed so
                // that the fan's marking disappears.
                MessageNotificationUtil.getInstance().removeFans(entity.getUid());
                fansAdapter.setFansList(MessageNotificationUtil.getInstance().getNewFans());
                fansAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a space page with only the uid, so the title waits for loadUserInfo and the page
     * opens on the moments tab.
     */
    public static void toSpaceActivity(Context context, String uid) {
        Intent intent = new Intent(context, SpaceContentActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int view_id = view.getId();
        // Clicks are ignored until a moments response has supplied the post button data.
        if (view_id == R.id.fE) {
            if (postButtonInfo == null) {
                return;
            }
            ToUploadNavigator navigator = new ToUploadNavigator(this);
            navigator.setParameter(postButtonInfo);
            navigator.navigate();
        }
    }

    /**
     * Receives EventBus posts tagged "UPLOAD_SUCCESS"; only the POST type clears the moments so
     * that they reload from offset 0.
     */
    @Subscriber(tag = "UPLOAD_SUCCESS")
    public void onPostSuccess(UploadEvent.UploadType type){
        if(type.equals(UploadEvent.UploadType.POST)){
            momentList.clear();
            loadMoments();
        }
    }

    @Override
    public void onRefresh() {
        followList.clear();
        fansList.clear();
        momentList.clear();
        loadUserInfo(true);
        loadMoments();
        loadFollows();
        loadFans();
        initAdapters();
    }

    @Override
    public void onLoadMore() {
        if (tabMode == 0) {
            loadMoments();
        }
        if (tabMode == 3) {
            loadFollows();
        }
        if (tabMode == 4) {
            loadFans();
        }
    }

}
