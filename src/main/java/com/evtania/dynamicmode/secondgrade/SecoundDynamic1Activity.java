/*
 * Builds a second-level screen from a server-described list of modules. The url and title come
 * from the launching intent, and a GET request returns the module list. Each entry becomes a
 * DTFactory, and the factories load one after another through a shared DTCommonOpt whose load()
 * adds the current view and starts the next. When the last module id matches one of four template
 * names, that factory owns the scrolling list and the other views go into a footer handed to it.
 * Otherwise every view becomes a header of a pull-to-refresh XListView.
 */
package com.evtania.dynamicmode.secondgrade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tan.R;
import com.evtania.dynamicmode.viewmodle.DTCommonOpt;
import com.evtania.dynamicmode.viewmodle.DTConfig;
import com.evtania.dynamicmode.viewmodle.DTFactory;
import com.evtania.dynamicmode.viewmodle.DTListModle;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.Tan8Application;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.view.XListView;

import org.json.JSONException;

/**
 * 二级页面
 */
public class SecoundDynamic1Activity extends BaseFinishBottomActivity {

    /**
     * Intent extra "url"; loadData appends "&device=" to it, which assumes it already carries a
     * query string.
     */
    private String url;
    private String title;

    /**
     * Pull-to-refresh list used only when there is no special list module; removeAllView swaps it
     * for a fresh instance on each reload.
     */
    private XListView listView;

    /**
     * 用于放置动态模块的父容器
     */
    private LinearLayout container;
    private RelativeLayout progressLayout;
    private String mode;


    /**
     * Factories from the latest response, in server order; buildFactories clears and rebuilds them
     * on every load.
     */
    protected List<DTFactory> factories = new ArrayList<DTFactory>();
    /**
     * Factory position of the special last module, or -1; it decides whether views go straight
     * into the container or become listView headers.
     */
    private int specialIndex = -1;//当前是否有特殊类型列表
    /**
     * Created on the first loadData and reused for refreshes; stopped in onDestroy.
     */
    private RequestQueue queue;
    /**
     * ListView刷新的事件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The title view gets this handler through setHandlerByTitle; only code 77003 is acted
            // on and any other code is ignored.
            switch (msg.what) {
                case 77003://无声刷新
                    autoRefrensh();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 实现主界面
     */
    @Override
    public View setBodyView() {
        //获得数据
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        mode = "secound_mode1";
        //设置主ui
        return inflater.inflate(R.layout.w, null);
    }
    /**
     * 初始化
     */
    @Override
    public void init() {
        TitleView title_view = (TitleView) findViewById(R.id.gH);
        title_view.setSearchVisible(false);
        title_view.setSelectVisible(false);
        title_view.setTitleDesc(title);
        title_view.setHandlerByTitle(handler);
        container = (LinearLayout) findViewById(R.id.eq);
        progressLayout = (RelativeLayout) findViewById(R.id.cX);

        // initListView must come before loadData because removeAllView and the error listener use
        // listView. Volley delivers responses later on the main thread, so the indicator shown
        // after queueing is visible before any callback hides it.
        initListView();
        loadData();
        showProgress();
    }
    /**
     * 生成ListView
     */
    private void initListView() {
        listView = new XListView(Tan8Application.getContext());
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        /**空的*/
        listView.setAdapter(new BaseAdapter() {

            // An adapter with no rows, so the list shows only the header views that
            // addViewToContainer adds.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });
        // Pulling down reloads the whole page; loading more is disabled, so onLoadMore does
        // nothing.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refrensh();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }
    
    /**
     * listView刷新
     */
    public void refrensh() {
        loadData();
    }


    /**
     * 移除所有的View
     */
    public void removeAllView() {
        // In non-special mode the old list still holds the previous headers, so its refresh is
        // stopped and a new empty list is built.
        container.removeAllViews();
        if (specialIndex == -1) {
            listView.stopRefresh();
            initListView();
        }
    }

    /**
     * 添加view
     */
    private void addViewToContainer(View view) {
        // Special mode puts views straight into the container, sized to their content. Otherwise
        // the list is attached once, while the container is empty, and each view becomes a header
        // in arrival order.
        if (specialIndex != -1) {
            container.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            if (container.getChildCount() == 0) {
                container.addView(listView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listView.addHeaderView(view);
        }
    }

    /**
     * 静默刷新列表
     */
    public void autoRefrensh() {
        // A special list module reloads itself from the start; otherwise the list's own refresh is
        // triggered.
        if (specialIndex != -1) {
            ((DTListModle)factories.get(specialIndex)).reloadFromStart();
        } else {
            listView.autoRefresh();
        }
    }
    
    /**
     * 加载二级页面：
     * 填写数据
     */
    private void loadData() {
        // Example: a url ending in "?id=3" gets "&device=" plus Constants.platformName appended,
        // and then addVersionParam adds its parameter.
        final String path = Constants.addVersionParam(url + "&device=" + Constants.platformName);

        if (queue == null) {
            queue = Volley.newRequestQueue(Tan8Application.getContext());
        }
        StringRequest stringRequest = new StringRequest(Method.GET,
                path, new Response.Listener<String>() {
            // Position of the factory now loading. It lives in this listener, so every request
            // starts from 0.
            int index = 0;

            @Override
            public void onResponse(String result) {
                // A missing key or a cast that does not fit the JSON shape throws; the response
                // and path are logged and reported through joinToBugreport2.
                try {
                    parseResponse(result);
                } catch (Exception ex) {
                    Logger.info("返回数据有误", "result:" + result.toString());
                    Logger.info("返回数据有误", "path:" + path);
                    LibCrossedLogic.joinToBugreport2(SecoundDynamic1Activity.this, "获取数据失败"+path);
                }
            }

            /**
             * 对结果进行解析
             */
            public void parseResponse(String result) {
                // Gson builds plain maps and lists and turns JSON numbers into Double, so
                // mod_status matches only the string "0". A match stops parsing without hiding
                // progress.
                Map<String, Object> response = new Gson().fromJson(result, new TypeToken<Map<String, Object>>() {}.getType());
                Map<String, Object> data = (Map<String, Object>) response.get("mod_container_data");
                if ("0".equals(data.get("mod_status"))) {
                    return;
                }
                List<Map<String, Object>> modList = (List<Map<String, Object>>) data.get("data");
                // An empty "data" list builds no factories.
                buildFactories(modList);
                if (factories.size() > 0) {
                    // One callback drives every factory in turn. Example with 3 factories: load at
                    // 0 adds view 0 and starts 1, load at 1 adds view 1 and starts 2, and load at
                    // 2 adds view 2 and then calls showEmptyView.
                    final DTCommonOpt opt = new DTCommonOpt() {

                        @Override
                        public void setLoading(Boolean isReflassing) {
                        }

                        @Override
                        public void load() {
                            hideProgress();
                            addView(index, true);
                            if (index + 1 < factories.size()) {
                                index++;
                                factories.get(index).loadData(this);
                            } else {
                                showEmptyView();
                            }
                        }

                        // release shows the indicator again and refresh reloads the whole page;
                        // when they are called is up to each factory.
                        @Override
                        public void release() {
                            showProgress();
                        }

                        @Override
                        public void refresh() {
                            refrensh();
                        }
                    };
                    
                    // Only the first factory is started here; load() starts the rest.
                    factories.get(index).loadData(opt);
                } else {
                    // With no factories, showEmptyView finds nothing loaded and shows the empty
                    // view.
                    hideProgress();
                    showEmptyView();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // factories is not cleared on error, so showEmptyView judges the previous load; if
                // any earlier module loaded, the empty view stays hidden.
                error.printStackTrace();
                hideProgress();
                listView.stopRefresh();
                showEmptyView();
            }
        });
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers, so pending requests are not dispatched after the activity
        // is destroyed.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void showProgress() {
        if (progressLayout != null)
            progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressLayout != null)
            progressLayout.setVisibility(View.GONE);
    }

    

    /**
     * 认为是构造工厂
     */
    protected void buildFactories(List<Map<String, Object>> modList) {
        // Reset so a special list from the previous load does not carry over.
        specialIndex = -1;
        //取出最后一个模块的id
        String lastModId = modList.isEmpty() ? null : (String) modList.get(modList.size() - 1).get("mod_id");
        boolean lastIsSpecial = false;
        // Template names at positions 2, 3, 5 and 6 mark list modules; addView and autoRefrensh
        // cast that factory to DTListModle.
        if (DTFactory.templateNames[2].equals(lastModId)
        		|| DTFactory.templateNames[3].equals(lastModId)
        		|| DTFactory.templateNames[5].equals(lastModId)
        		|| DTFactory.templateNames[6].equals(lastModId)) {
            lastIsSpecial = true;
        }

        factories.clear();//填充列表
        for (int i = 0; i < modList.size(); i++) {//遍历整个模块列表
            Map<String, Object> modItem = modList.get(i);
            String modId = (String) modItem.get("mod_id");
            String modDataUrl = (String) modItem.get("mod_data_url");

            Map<String, Object> modeConfig = null;
            try {
                // A mod_config that is not a map makes the cast throw, and an empty map is used
                // instead; a missing key passes null on.
                modeConfig = (Map<String, Object>) modItem.get("mod_config");
            } catch (Exception e) {
                modeConfig = new HashMap<String, Object>();
            }
            DTFactory factory = DTFactory.createFactory(modId, modDataUrl,
                    SecoundDynamic1Activity.this,
                    new DTConfig(modeConfig));
            if (factory != null) {
                factories.add(factory);
                // Modules whose factory is null are skipped, so specialIndex holds the factory
                // position. Example: 4 modules, the last one special and module 1 null, gives 3
                // factories and specialIndex 2. A null special factory leaves -1.
                if (lastIsSpecial && i == modList.size() - 1) {
                    specialIndex = factories.size() - 1;
                }
            }
        }
    }

    /**
     * 添加view
     */
    public void addView(int index, boolean needLoad) {
        final DTFactory factory = factories.get(index);

        try {
            if (specialIndex != -1) {
                // The special factory is always last, so nothing shows until its turn. Then the
                // container is cleared, the list view is added, and every earlier factory's view
                // is rebuilt into a vertical footer for attachHeader.
                if (specialIndex == index) {
                    removeAllView();
                    DTListModle listFactory = (DTListModle) factory;
                    View header = listFactory.createContentView(needLoad);
                    addViewToContainer(header);
                    LinearLayout footer = new LinearLayout(
                            SecoundDynamic1Activity.this);
                    footer.setOrientation(LinearLayout.VERTICAL);
                    for (int i = 0; i < factories.size() - 1; i++) {
                        View v = factories.get(i).createContentView(needLoad);
                        footer.addView(v);
                    }

                    listFactory.attachHeader(header, footer);

                }

            } else {
                // The first view of a new load clears the previous page and gets a fresh listView.
                if (index == 0)
                    removeAllView();
                View v = factory.createContentView(needLoad);
                addViewToContainer(v);
            }
        } catch (Exception ex) {
            // Failures are only printed, and the chain in load() goes on to the next factory.
            ex.printStackTrace();
        }
    }

    
    /**
     * 展示空的功能
     */
    public void showEmptyView() {
        // Shown only when there are no factories or every one still needs reloading; one factory
        // whose needsReload() is false hides it.
        boolean isEmpty = true;

        for (DTFactory factory : factories) {
            if (!factory.needsReload()) {
                isEmpty = false;
                break;
            }
        }
        findViewById(R.id.fs).setVisibility(
                isEmpty ? View.VISIBLE : View.GONE);
    }

}
