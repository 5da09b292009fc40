/*
 * Builds a screen from a module layout that a server returns as JSON. A Volley GET fetches the
 * layout, its version is checked against a copy cached under dataKey, and each entry becomes a
 * DTFactory module. The modules then load their own data one after another, and each finished
 * module's view is added in list order. When the last module is a list template it owns the
 * content area and the earlier module views become its header; otherwise every view is stacked as
 * a header of an XListView. setSource or setSourceWithLink, and onCreateView, must run before
 * startLoad.
 */
package com.evtania.dynamicmode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.viewmodle.DTCommonOpt;
import com.evtania.dynamicmode.viewmodle.DTConfig;
import com.evtania.dynamicmode.viewmodle.DTFactory;
import com.evtania.dynamicmode.viewmodle.DTListModle;
import com.evtania.dynamicmode.viewmodle.DTTieZiModle;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.Tan8Application;
import com.evtania.view.NullDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.util.TanDebug;
import lib.tan8.view.XListView;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 根据服务器返回动态生成页面
 */

public class BaseDynamicFragment extends Fragment {


    /**
     * Appending this instance's toString() gives each fragment its own tag in the file log.
     */
    protected String logTag = BaseDynamicFragment.class.getSimpleName() + toString();

    private LinearLayout contentLayout;
    private RelativeLayout loadingLayout;

    /**
     * Built in code by initListView rather than taken from the layout; it only reaches the screen
     * when addContentView adds it to contentLayout in stacking mode.
     */
    private XListView listView;

    Handler handler;
    private NullDataView nullDataView;
    private NullDataView errorView;

    private String baseUrl;

    private String dataKey;

    /**
     * Ordered modules built by createFactories from the server's module list; rendering, loading
     * and onResume all index into it.
     */
    List<DTFactory> factories = new ArrayList<>();
    /**
     * -1 means stacking mode, in which every module view becomes a header of listView. Any other
     * value is the index in factories of the trailing list module, which then owns the content
     * area.
     */
    private int activeModuleIndex = -1;

    /**
     * Lets startLoad show the loading overlay only the first time it runs.
     */
    private boolean firstLoad = true;
    /**
     * Set by addFactoryView from the list module's item count and read only by the delayed
     * null-view check in Search mode.
     */
    private boolean hasMore = true;


    /**
     * Content allows the empty-data view whenever the error view is hidden; Search allows it only
     * while hasMore is true.
     */
    public enum Model{
        Content,Search
    }

    private Model model = Model.Content;

    /**
     * baseUrl and dataKey feed requestData; handler receives the mod_status "0" message and runs
     * the delayed null-view checks.
     */
    public void setSource(String baseUrl, String key, Handler handler) {
        this.baseUrl = baseUrl;
        this.dataKey = key;
        this.handler = handler;
    }

    /**
     * A value of "1" makes requestData fetch emptyLinkUrl once every module has reported a
     * successful load.
     */
    String linkFlag;
    String emptyLinkUrl;

    /**
     * Same as setSource, plus the switch and the URL for the follow-up empty-link request.
     */
    public void setSourceWithLink(String baseUrl, String key, Handler handler,String linkFlag,String emptyLinkUrl) {
        this.baseUrl = baseUrl;
        this.dataKey = key;
        this.handler = handler;
        this.linkFlag = linkFlag;
        this.emptyLinkUrl = emptyLinkUrl;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onCreate");
        }

        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);

        getActivity();

        initViews(view);
        // This registration is undone in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initViews(View view) {

        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        nullDataView = (NullDataView) view.findViewById(R.id.null_data_view);
        errorView = (NullDataView) view.findViewById(R.id.error_view);

        // Tapping the error view retries. startLoad either fetches again when there are no modules
        // yet, or re-renders the modules it already holds, and the error view is then hidden.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
                setErrorViewVisible(false);
            }
        });

        initListView();

    }

    private void initListView() {
        // The list view itself gets the application context, while its adapter gets the activity.
        listView = new XListView(Tan8Application.getContext());
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // This adapter builds no item views; what the list shows comes from the header views added
        // in addContentView.
        listView.setAdapter(new BaseListAdapter(getActivity())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return null;
            }
        });
        // Pull-to-refresh fetches again through refreshData; load-more is switched off above and
        // its callback does nothing.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    /**
     * Clears every module view before a re-render and schedules the delayed empty-data check. In
     * stacking mode a fresh XListView replaces the old one, so headers from the previous render do
     * not pile up; the new list is added back when the next view arrives.
     */
    public void resetContent() {
        setNullViewVisible(true);
        contentLayout.removeAllViews();
        if (activeModuleIndex == -1) {
            listView.stopRefresh();
            initListView();
        }
    }

    /**
     * In list mode each view goes straight into contentLayout with wrap-content height. In
     * stacking mode listView is added once, while contentLayout is still empty, and fills it; each
     * view then becomes one more header, so views appear in the order they were added.
     */
    private void addContentView(View view) {
        if (activeModuleIndex != -1) {
            contentLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            if (contentLayout.getChildCount() == 0)
                contentLayout.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            listView.addHeaderView(view);
        }
    }

    /**
     * In list mode this asks the list module to reload from its start; otherwise it triggers
     * listView's refresh. Any exception thrown here, such as a failed cast of the module at
     * activeModuleIndex, is caught and ignored, and the call then has no effect.
     */
    public void loadMoreData() {
        try {
            if (activeModuleIndex != -1) {
                DTListModle modle = (DTListModle) factories.get(activeModuleIndex);
                modle.reloadFromStart();
            } else {
                listView.startRefresh();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The null check covers calls made before initViews has found the overlay.
     */
    public void showLoadingLayout() {
        if (loadingLayout!= null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes true as requestData's refresh flag. On a cache hit the current modules are kept and
     * their list modules reload their first page.
     */
    public void refreshData() {
        loadData(true);
    }

    /**
     * With no modules yet, the layout is fetched from the network. Once modules exist they are
     * only re-rendered from the data they already hold (isUpdating false), and no request is made.
     */
    public void startLoad() {
        if (firstLoad) {
            firstLoad = false;
            if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (factories.size() == 0) {
            loadData(false);
        }
        else {
            loadAllModules();
        }

    }

    @Override
    public void onResume() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onResume");
        }
        super.onResume();
        // Only the last module is touched, and only when it is a DTTieZiModle; its adapter is
        // refreshed each time the fragment resumes.
        if (factories.size() > 0) {
            DTFactory fac = factories.get(factories.size()-1);
            if (fac instanceof DTTieZiModle)
                ((DTTieZiModle)fac).refreshAdapter();
        }
    }

    @Override
    public void onDestroy() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onDestroy");
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping and clearing the queue ends this fragment's pending requests; getRequestQueue
        // would build a new queue if called again.
        if (sharedQueue != null) {
            sharedQueue.stop();
            sharedQueue = null;
        }
    }

    /**
     * noCash becomes the refresh flag, and the cache is always read and written on this path.
     */
    public void loadData(boolean noCash) {
        requestData(noCash, true);
    }

    /**
     * Fetches the module layout from baseUrl, reconciles it with the cache under dataKey, builds
     * or reuses modules, and then loads them one at a time. refresh only matters when the cached
     * version matches: false rebuilds the modules from the cache, true keeps the current modules.
     * saveCache turns on both reading the cache and writing new layouts to it.
     */
    public void requestData(final boolean refresh, final boolean saveCache) {
        // baseUrl must already carry a query string, because the device parameter is joined with
        // '&'.
        String requestUrl = baseUrl + "&device=" + Constants.platformName;
        // The cached pair holds the layout version at index 0 and the layout JSON at index 1, as
        // written by DTFactory.saveValues below.
        final String[] localVal = saveCache ? DTFactory.loadSavedValues(dataKey) : null;

        requestUrl = Constants.addVersionParam(requestUrl);


        // Completion counters for this load round. Both request methods share them, so starting
        // either one resets them.
        loadedCount = 0;
        failedCount = 0;
        final String finalRequestUrl = requestUrl;
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Method.GET, requestUrl, new Response.Listener<String>() {
                    // Index of the module now loading. It lives in this listener, which is new for
                    // each request, so every response starts at module 0.
                    int factoryIndex = 0;

                    @Override
                    public void onResponse(String response) {
                        String responseData = response;
                        try {
                            Map<String, Object> map = new Gson().fromJson(responseData, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            Map<String, Object> moduleData = (Map<String, Object>) map.get("mod_container_data");
                            // mod_status "0" ends handling here: an empty Message goes to the
                            // caller's handler, and no modules are built or shown.
                            if ("0".equals(moduleData.get("mod_status"))) {
                                if (handler != null) {
                                    Message message = Message.obtain();
                                    handler.sendMessage(message);
                                }

                            } else {
                                String version = (String) moduleData.get("version");
                                // Cache hit: the server's version equals the cached one, so the
                                // cached JSON is used instead of the response's data list.
                                // Example: cached "3" and response "3" take this path; a response
                                // of "4" saves the new list under "4" and rebuilds the modules
                                // from it.
                                if (localVal != null && version.equals(localVal[0])) {
                                    List<Map<String, Object>> maps = new Gson().fromJson(localVal[1], new TypeToken<List<Map<String, Object>>>() {
                                    }.getType());
                                    if (!refresh) {
                                        createFactories(maps);
                                    } else {
                                        // On refresh with an unchanged layout, the existing
                                        // modules stay and only the list modules reload their
                                        // first page before the sequential load below.
                                        for (int i = 0; i < factories.size(); i++) {
                                            DTFactory fac = factories.get(i);
                                            if (fac instanceof DTListModle)
                                                ((DTListModle) fac).reloadFirstPage();
                                        }
                                    }

                                } else {
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) moduleData.get("data");
                                    // The layout list is turned back into JSON so the cached copy
                                    // can later be parsed the same way as a response.
                                    if (saveCache) DTFactory.saveValues(dataKey, version, new Gson().toJson(list));
                                    createFactories(list);

                                }

                                // Modules load strictly in order. Module 0 loads first, and each
                                // load() callback renders the finished module and starts the next
                                // one with this same callback object.
                                if (factories.size() > 0) {
                                    DTFactory fac = factories.get(factoryIndex);
                                    fac.loadData(new DTCommonOpt() {
                                        @Override
                                        public void load() {
                                            hideLoadingLayout();
                                            // In list mode this renders nothing until the list
                                            // module, which is last, has loaded; that call then
                                            // builds the headers for all earlier modules.
                                            addFactoryView(factoryIndex, true);
                                            //补拉下一个
                                            if (factoryIndex + 1 < factories.size()) {
                                                // While more modules remain, the null and error
                                                // views are hidden; after the last module the
                                                // delayed empty-data check runs instead.
                                                setNullViewVisible(false);
                                                factoryIndex++;
                                                DTFactory fac = factories.get(factoryIndex);
                                                fac.loadData(this);
                                            }
                                            else {
                                                setNullViewVisible(true);
                                            }
                                        }

                                        @Override
                                        public void refresh() {
                                            refreshData();
                                        }

                                        @Override
                                        public void setLoading(Boolean isFailed) {
                                            // Counts every module that reports finishing, failed
                                            // or not. Example with three modules and linkFlag "1":
                                            // three setLoading(false) calls bring loadedCount to 3
                                            // and the empty-link request starts. One
                                            // setLoading(true) keeps failedCount above 0, and the
                                            // request never starts.
                                            loadedCount++;
                                            if (isFailed) failedCount++;
                                            //如果所有模块都加载完成 加在空链接数据
                                            if (loadedCount == factories.size() && failedCount == 0 && "1".equals(linkFlag)) {
                                                Log.e(logTag,"加载空连接数据"+emptyLinkUrl);
                                                // saveCache false means the follow-up neither reads
                                                // nor writes the cache under dataKey.
                                                requestEmptyLinkData(refresh,false);
                                            }

                                        }

                                        @Override
                                        public void release() {
                                            // release() puts the loading overlay back on screen.
                                            showLoadingLayout();
                                        }
                                    });
                                }
                                else {
                                    // An empty module list, whether from the server or from the
                                    // cache, ends in the empty-data view.
                                    hideLoadingLayout();
                                    setNullViewVisible(true);
                                }

                            }

                        } catch (Exception e) {
                            // Any parse or cast failure, such as a missing mod_container_data or a
                            // non-string version, lands here and shows the error view, which
                            // retries on tap.
                            e.printStackTrace();
                            hideLoadingLayout();
                            setErrorViewVisible(true);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure, debug builds get a toast and file-log entries with
                        // the message, status code and body; every build shows the error view.
                        hideLoadingLayout();
                        if (TanDebug.mIsDebug && error != null) {
                            String errorMsg = error.getMessage();
                            NetworkResponse networkResponse = error.networkResponse;
                            errorMsg+=(  "  "+error.getLocalizedMessage() );
                            if (networkResponse != null) {

                                errorMsg+=( " "+networkResponse.statusCode +" "+new String(networkResponse.data)  + " "+
                                        networkResponse.notModified
                                );
                            }
                            Toast.makeText(getContext(),errorMsg,Toast.LENGTH_LONG).show();
                            Logger.logToFileDebug("bdy url ", finalRequestUrl);
                            Logger.logToFileDebug("bdy", errorMsg);
                        }
                        setErrorViewVisible(true);
                    }

                });
        requestQueue.add(stringRequest);
    }

    /**
     * 请求空链接数据
     */
    public void requestEmptyLinkData(final boolean refresh, final boolean saveCache) {
        // Runs the same fetch, cache and sequential-load flow as requestData, but against
        // emptyLinkUrl. requestData calls it with saveCache false, so localVal is null and the
        // modules always come from this response.
        String requestUrl = emptyLinkUrl + "&device=" + Constants.platformName;
        final String[] localVal = saveCache ? DTFactory.loadSavedValues(dataKey) : null;

        requestUrl = Constants.addVersionParam(requestUrl);
        loadedCount = 0;
        failedCount = 0;
        final String finalRequestUrl = requestUrl;
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Method.GET, requestUrl, new Response.Listener<String>() {
                    int factoryIndex = 0;

                    @Override
                    public void onResponse(String response) {
                        String responseData = response;
                        try {
                            Map<String, Object> map = new Gson().fromJson(responseData, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            Map<String, Object> moduleData = (Map<String, Object>) map.get("mod_container_data");
                            if ("0".equals(moduleData.get("mod_status"))) {
                                if (handler != null) {
                                    Message message = Message.obtain();
                                    handler.sendMessage(message);
                                }

                            } else {
                                String version = (String) moduleData.get("version");
                                if (localVal != null && version.equals(localVal[0])) {
                                    List<Map<String, Object>> maps = new Gson().fromJson(localVal[1], new TypeToken<List<Map<String, Object>>>() {
                                    }.getType());
                                    if (!refresh) {
                                        createFactories(maps);
                                    } else {
                                        for (int i = 0; i < factories.size(); i++) {
                                            DTFactory fac = factories.get(i);
                                            if (fac instanceof DTListModle)
                                                ((DTListModle) fac).reloadFirstPage();
                                        }
                                    }

                                } else {
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) moduleData.get("data");
                                    if (saveCache) DTFactory.saveValues(dataKey, version, new Gson().toJson(list));
                                    // createFactories replaces the module list that was built from
                                    // baseUrl with the modules in this response.
                                    createFactories(list);

                                }

                                if (factories.size() > 0) {
                                    DTFactory fac = factories.get(factoryIndex);
                                    fac.loadData(new DTCommonOpt() {
                                        @Override
                                        public void load() {
                                            hideLoadingLayout();
                                            addFactoryView(factoryIndex, true);
                                            //补拉下一个
                                            if (factoryIndex + 1 < factories.size()) {
                                                setNullViewVisible(false);
                                                factoryIndex++;
                                                DTFactory fac = factories.get(factoryIndex);
                                                fac.loadData(this);
                                            }
                                            else {
                                                setNullViewVisible(true);
                                            }
                                        }

                                        @Override
                                        public void refresh() {
                                            refreshData();
                                        }

                                        @Override
                                        public void setLoading(Boolean isFailed) {
                                            loadedCount++;
                                            if (isFailed) failedCount++;
                                            // Completion of every module is only logged here; no
                                            // further request follows.
                                            if (loadedCount == factories.size() && failedCount == 0 ) {
                                                Log.e(logTag,"++++++链接为空+++++++");

                                            }
                                        }

                                        @Override
                                        public void release() {
                                            showLoadingLayout();
                                        }
                                    });
                                }
                                else {
                                    setNullViewVisible(true);
                                }

                            }

                        } catch (Exception e) {
                            // Failures while parsing this response are only printed; no error view
                            // is shown for them.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same handling as requestData's error listener: debug details, then the
                        // error view.
                        hideLoadingLayout();
                        if (TanDebug.mIsDebug && error != null) {
                            String errorMsg = error.getMessage();
                            NetworkResponse networkResponse = error.networkResponse;
                            errorMsg+=(  "  "+error.getLocalizedMessage() );
                            if (networkResponse != null) {

                                errorMsg+=( " "+networkResponse.statusCode +" "+new String(networkResponse.data)  + " "+
                                        networkResponse.notModified
                                );
                            }
                            Toast.makeText(getContext(),errorMsg,Toast.LENGTH_LONG).show();
                            Logger.logToFileDebug("bdy url ", finalRequestUrl);
                            Logger.logToFileDebug("bdy", errorMsg);
                        }
                        setErrorViewVisible(true);
                    }

                });
        requestQueue.add(stringRequest);
    }

    /**
     *
     * @param maps 动态模块数组
     */
    private void createFactories(List<Map<String, Object>> maps) {
        // Resets to stacking mode before rebuilding, so a list module from an earlier layout
        // cannot stay active.
        activeModuleIndex = -1;
        int len = maps.size();
        // The mode is decided from the last map's mod_id alone. An empty list gives null and stays
        // in stacking mode.
        String lastModId = len > 0 ? (String) maps.get(len-1).get("mod_id") : null;
        boolean lastIsList = lastModId != null && DTFactory.isListTemplate(lastModId);


        factories.clear();
        for (int i = 0; i < maps.size(); i++) {
            Map<String, Object> map = maps.get(i);
            String modId = (String) map.get("mod_id");
            String dataUrl = (String) map.get("mod_data_url");
            Map<String, Object> config = null;
            // A mod_config that is not a map makes the cast throw, and the module gets an empty
            // config instead; a missing mod_config passes null to DTConfig.
            try {
                config = (Map<String, Object>) map.get("mod_config");
            } catch (Exception e) {
                config = new HashMap<>();
            }

            DTFactory factory = DTFactory.createFactory(modId, dataUrl,getActivity(), new DTConfig(config));
            // Modules whose id DTFactory cannot build are skipped, so an index in factories can be
            // lower than in maps. Example: four maps, the second unknown and the fourth a list
            // template, give three factories and activeModuleIndex 2. If the last one is skipped,
            // the mode stays -1.
            if (factory != null) {
                factories.add(factory);
                if (i == len - 1 && lastIsList)
                    activeModuleIndex = factories.size() - 1;
            }
        }
    }

    /**
     * 添加静态视图
     */
    public void addFactoryView(int index,boolean isUpdating) {
        // In list mode only the call for the list module's index does anything. It clears the
        // content, adds the list module's view, records hasMore, builds every earlier module's
        // view into one vertical LinearLayout and passes both to attachHeader. In stacking mode,
        // index 0 clears the content and each module appends its own view.
        DTFactory factory = factories.get(index);
        try {
            if (activeModuleIndex != -1) {
                if (activeModuleIndex == index) {
                    resetContent();
                    DTListModle tieZiModule = (DTListModle) factory;
                    View lastView = tieZiModule.createContentView(isUpdating);
                    if (lastView != null)
                        addContentView(lastView);

                    // A list with items sets hasMore to false, and an empty list sets it to true;
                    // Search mode shows the empty-data view only in the second case.
                    if (tieZiModule.getItemCount() != 0)
                        hasMore = false;
                    else
                        hasMore = true;


                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // The loop stops one short of the end because the list module is always last
                    // in factories when list mode is active.
                    for (int i = 0; i < factories.size()-1; i++) {
                        DTFactory tempFactory = factories.get(i);
                        View view = tempFactory.createContentView(isUpdating);
                        if (view != null)
                            linearLayout.addView(view);
                    }


                    tieZiModule.attachHeader(lastView,linearLayout);

                }

            }
            else {
                // Starting over at module 0 removes the views of an earlier render, so repeated
                // rounds do not duplicate them.
                if (index == 0) {
                    resetContent();
                }

                View view = factory.createContentView(isUpdating);
                if (view != null)
                    addContentView(view);
            }

        } catch (Exception e) {
            // Any failure while building views shows the error view; debug builds also show the
            // exception in a toast and log it.
            setErrorViewVisible(true);
            if (TanDebug.mIsDebug) {
                String throwable = new Throwable(e).toString();
                Context context = getContext();
                if (context!=null) {
                    Toast.makeText(context, throwable, Toast.LENGTH_LONG).show();
                }
                Logger.logToFileDebug("bdy addview",throwable);
            }
        }
    }

    /**
     * 添加所有模块
     */
    private void loadAllModules() {
        // Re-renders every module in order without fetching. The null view is hidden during the
        // loop and checked again afterwards.
        setNullViewVisible(false);
        for (int i = 0; i < factories.size(); i++)
            addFactoryView(i,false);
        setNullViewVisible(true);
    }

    /**
     * 隐藏 nullView 与错误视图，或延迟后按当前模式判断是否显示 nullView
     */
    private void setNullViewVisible(boolean enable) {
        // Nothing happens before initViews has found the views.
        if (nullDataView != null) {
            if (!enable) {
                nullDataView.setVisibility(View.GONE);
                setErrorViewVisible(false);
            }
            else{
                // The check runs 100 ms later on handler, so handler must have been set through a
                // setSource method. Because of the delay, the check sees state set later in the
                // same pass. For example, a catch block that calls setErrorViewVisible(true) after
                // resetContent keeps the null view hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean showNullData = false;

                        // Because && binds before ||, this reads as (Search and hasMore) or
                        // Content. Example: in Search mode with hasMore false, the null view stays
                        // hidden even when no error shows.
                        if (errorView.getVisibility() == View.GONE && (model.equals(Model.Search) && hasMore || model.equals(Model.Content)))
                            showNullData = true;

                        nullDataView.setVisibility(showNullData ? View.VISIBLE : View.GONE);
                    }
                },100);


            }
        }

    }

    /**
     * Called on retry, on load failures, and by setNullViewVisible(false).
     */
    private void setErrorViewVisible(boolean enable) {
        if (errorView != null) {
            errorView.setVisibility(enable ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Only null-view checks that run after this call use the new mode.
     */
    public void setModel(Model model) {
        this.model = model;
    }

    public NullDataView getNullDataView() {
        return nullDataView;
    }

    private int loadedCount;
    private int failedCount;

    private RequestQueue sharedQueue;

    /**
     * One queue per fragment, created on first use with the application context. Both request
     * methods share it until onDestroy stops it.
     */
    private RequestQueue getRequestQueue() {
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(Tan8Application.getContext());
        return sharedQueue;
    }

    /**
     * Receives EventBus events tagged "UPLOAD_SUCCESS" from onCreateView until onDestroy. It
     * reloads only when the user-visible hint is true and the upload type is POST.
     */
    @Subscriber(tag = "UPLOAD_SUCCESS")
    public void onTieZiUploaded(UploadEvent.UploadType type) {
        if (getUserVisibleHint() && type.equals(UploadEvent.UploadType.POST)) {
            loadData(true);
        }

    }

    /**
     * The remaining lifecycle overrides only write debug log entries and then defer to Fragment.
     */
    @Override
    public void onDestroyView() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onDestroyView");
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onDetach");
        }
        super.onDetach();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "setMenuVisibility");
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onHiddenChanged");
        }
        Logger.debug(logTag,"---------onHiddenChanged hidden:"+String.valueOf(hidden));
        super.onHiddenChanged(hidden);
    }

    /**
     * The hint stored here is what onTieZiUploaded reads through getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "setUserVisibleHint");
        }
        Logger.debug(logTag,"---------setUserVisibleHint isVisibleToUser:"+String.valueOf(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onStop");
        }

        Logger.debug(logTag,"---------onStop ");
        super.onStop();
    }

    @Override
    public void onPause() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onPause");
        }
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onAttach");
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onSaveInstanceState bundle null:"+String.valueOf(outState==null));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The log entry records whether the fragment is being restored from saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(logTag, "onCreate bundle null:"+String.valueOf(savedInstanceState==null));
        }
        super.onCreate(savedInstanceState);
    }
}
