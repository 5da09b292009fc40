/*
 * Lists teaching lessons and opens a tapped lesson's URL in VipBuyWebActivity. init sets up the
 * XListView with pull refresh and load disabled and shows the top link or tune view depending on
 * whether the music type is piano. getTeachMessage then fetches a JSON array of ToolTeachEntity
 * groups, flattens their lessons into listToolTeach, which the adapter shares, and tells the
 * adapter to redraw.
 */
package com.evtania.guitar.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.confusion.entity.ToolTeachEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.adpter.ToolTeachMaterialAdapter;
import com.evtania.ui.base.BaseGuiToolActivity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.view.XListView;
import lib.tan8.vip.VipBuyWebActivity;

/**
 * 吉他教材
 */

public class GuiToolTeachingMaterialActivity extends BaseGuiToolActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView mb_lstTeachMaterial;
    private List<ToolTeachEntity> listToolTeach = new ArrayList<>();
    private ToolTeachMaterialAdapter adapter;

    @Override
    public View setBodyView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return inflater.inflate(R.layout.k, null);
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.j);
        mb_lstTeachMaterial = (XListView) findViewById(R.id.bG);
        // With both pulls disabled, onRefresh and onLoadMore stay empty.
        mb_lstTeachMaterial.setPullRefreshEnable(false);
        mb_lstTeachMaterial.setPullLoadEnable(false);
        adapter = new ToolTeachMaterialAdapter(listToolTeach, this);
        mb_lstTeachMaterial.setAdapter(adapter);
        mb_lstTeachMaterial.setOnItemClickListener(this);
        mb_lstTeachMaterial.setXListViewListener(this);
        // The two top views have opposite visibility: piano shows only the tune view, and any
        // other type shows both.
        mb_layoutGuiPlayTopLink.setVisibility(CommonConstant.TYPE_PIANO.equals(CommonConstant.getMusicType()) ? View.GONE : View.VISIBLE);
        mb_layoutGuiPlayTopTune.setVisibility(!CommonConstant.TYPE_PIANO.equals(CommonConstant.getMusicType()) ? View.VISIBLE : View.GONE);
        getTeachMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getTeachMessage() {
        // The format argument is 0 for piano and 1 for any other music type.
        String url = String.format(CommonConstant.GET_TOOL_TEARCH_URL, CommonConstant.TYPE_PIANO.equals(CommonConstant.getMusicType()) ? 0 : 1);
        // A new queue is made per call and stopped in both the success and error callbacks, so it
        // serves one request.
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mQueue.stop();
                        Gson gson = new Gson();
                        List<ToolTeachEntity> teachEntityList = gson.fromJson(response, new TypeToken<List<ToolTeachEntity>>() {
                        }.getType());
                        // Lessons from each group are appended in order into the list the adapter
                        // already holds, so notifying is enough to show them.
                        for (int i = 0; i < teachEntityList.size(); i++) {
                            ToolTeachEntity entity = teachEntityList.get(i);
                            listToolTeach.addAll(entity.getLessons());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                error.printStackTrace();
            }
        });
        mQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are offset by one, so position 1 opens the first lesson.
        ToolTeachEntity entity = listToolTeach.get(position - 1);
        Intent intent = new Intent(this, VipBuyWebActivity.class);
        // The lesson URL is passed under the "url" extra.
        intent.putExtra("url", entity.getLessonUrl());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
