/*
 * Lets the user pick a post category and hands the chosen sub-topic back to the screen that opened
 * this one. initData reads the category JSON from SharedPreferences, or fetches it with Volley,
 * and parseData fills two parallel lists: category names and each category's array of sub-topics.
 * CategoryAdapter shows one CategoryItemView per name and passes it the sub-topic array at the
 * same index. onSetResult puts the chosen TopicRealEntity into the result Intent with result code
 * 1 and closes the screen. The confirm button closes it without setting a result.
 */
package com.evtania.ui.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tan.R;
import com.evtania.entity.TopicEntity;
import com.evtania.entity.TopicEntity.EntityData.TopicResult;
import com.evtania.entity.TopicEntity.EntityData.TopicResult.TopicRealEntity;
import com.evtania.listener.OnSetResultListener;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.SPUtil;
import com.evtania.view.CategoryItemView;

import java.util.ArrayList;

import lib.tan8.adapter.SimpleListAdapter;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;

/**
 * 选择帖子分类
 */
public class ChooseCategoryActivity extends BSActivity implements OnSetResultListener {

    private CategoryAdapter categoryAdapter;

    /**
     * Parallel to topicResults: index i of both lists comes from the same parsed category.
     * bindView depends on this pairing, so entries must always be added to both lists together.
     */
    private ArrayList<String> categoryNames = new ArrayList<String>();
    private ArrayList<TopicRealEntity[]> topicResults = new ArrayList<TopicRealEntity[]>();

    //是否使用缓存
    private boolean useCache = true;

    private String tag = ChooseCategoryActivity.class.getSimpleName();
    private Button confirmButton;

    @Override
    public void setRootView() {
        setContentView(R.layout.c);
    }

    @Override
    public void initData() {

        // useCache is true in the shown code, so the saved flag alone decides whether the cached
        // JSON is tried first.
        boolean isCached = SPUtil.getBoolean("isTopicDataCached");
        categoryAdapter = new CategoryAdapter();
        if (isCached && useCache) {
            // An empty default makes Gson return null, so parseData adds nothing. A cache that is
            // missing or unparsable therefore falls through to the network request below.
            String content = SPUtil.getStringWithDefault("topicData", "");
            parseData(content);
            if (categoryNames.isEmpty()) {
                getNewData(Constants.topicUrl, this);
            }

        } else {
            getNewData(Constants.topicUrl, this);
        }
    }

    /**
     * 获取分类数据
     *
     * @param url     分类链接
     * @param context context
     */
    public void getNewData(String url, final Context context) {

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                // The raw response is stored only after it parses into at least one category, so
                // an unusable reply is fetched again on the next opening.
                int before = categoryNames.size();
                parseData(content);
                if (categoryNames.size() > before) {
                    SPUtil.putString("topicData", content);
                    SPUtil.putBoolean("isTopicDataCached", true);
                }

            }
        }, new Response.ErrorListener() {
            // Nothing happens on failure, so the list keeps whatever it already showed, which may
            // be nothing.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

        // Volley delivers onResponse on the main thread, so parseData can update the adapter
        // directly.
        VolleyUtil.getQueue(context).add(request);
    }

    /**
     * 解析分类数据
     *
     * @param content
     */
    public void parseData(String content) {
        // Appends to the existing lists without clearing them. Parsing the same content twice
        // would list every category twice.
        Gson gson = new Gson();
        TopicEntity menuData;
        try {
            menuData = gson.fromJson(content, TopicEntity.class);
        } catch (JsonParseException e) {
            // Malformed JSON is ignored and leaves both lists as they were. initData then sees no
            // names and falls back to the network.
            return;
        }
        if (menuData == null || menuData.getData() == null || menuData.getData().getResult() == null) {
            return;
        }
        TopicResult[] results = menuData.getData().getResult();
        for (int i = 0; i < results.length; i++) {
            // A reply with three results adds names at indexes 0 to 2 and sub-topic arrays at the
            // same indexes. A null name or a null array is added as it is.
            categoryNames.add(results[i].getName());
            topicResults.add(results[i].getResult());
        }
        categoryAdapter.setList(categoryNames);
        // The no-argument adapter starts without a context. It is set here, before notifying, so
        // newView does not build CategoryItemView with a null context.
        categoryAdapter.setContext(this);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void initWidget() {
        ListView vListView = (ListView) this.findViewById(R.id.eP);
        // Replaces any adapter made in initData with one built directly over the shared
        // categoryNames list. parseData notifies whichever adapter the field holds at that moment.
        categoryAdapter = new CategoryAdapter(this, categoryNames);
        vListView.setAdapter(categoryAdapter);
        // A transparent selector hides the list's pressed-row highlight.
        vListView.setSelector(new ColorDrawable(Color.TRANSPARENT));//background color
        confirmButton = (Button) this.findViewById(R.id.H);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Finishing here without calling setResult gives the caller the default cancelled
            // result instead of a category.
            case R.id.H:
                this.finish();
                break;
        }
    }

    public void onEventMainThread(TopicRealEntity category) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    class CategoryAdapter extends SimpleListAdapter {
        private Context context;

        /**
         * constructor
         *
         * @param context context
         * @param list    list
         */
        public CategoryAdapter(Context context, ArrayList<String> list) {
            super(list);
            this.context = context;
            // The list is also assigned here, after super(list), so bindView reads the same
            // ArrayList the activity keeps appending to.
            this.list = list;
        }

        public CategoryAdapter() {
        }

        @Override
        protected View newView() {
            return new CategoryItemView(context);
        }

        @Override
        protected void bindView(View v, int position) {
            if (v instanceof CategoryItemView) {
                CategoryItemView catView = (CategoryItemView) v;
                String cat = (String) list.get(position);
                // The position indexes both lists, relying on categoryNames and topicResults
                // having the same length.
                catView.setData(cat, topicResults.get(position));


            }
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    @Override
    public void onSetResult(Object obj) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // obj must be a TopicRealEntity, or the cast throws. The caller reads the value under the
        // key "category" and must check for result code 1.
        bundle.putSerializable("category", (TopicRealEntity) obj);
        intent.putExtras(bundle);
        // 设置结果，并进行传送
        setResult(1, intent);
        this.finish();
    }
}
