/*
 * Loads further pages of a discussion list. A load-more key sends a Volley GET whose URL comes
 * from buildUrl, parses the reply into Disscuss with GsonRequest, appends the result to the
 * adapter given to the constructor and stops the list's load-more indicator. Every other key goes
 * to ListDataLoader2. The URL is Constants.commentsOrPraiseUrl followed directly by the
 * setExtraParam text, so that text should be set before loading more.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtania.adapter.SimpleListAdapter2;
import com.evtania.entity.Disscuss;
import com.evtania.listener.ExtraActionOnResponse;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;

public class DiscussLoader<K,V> extends ListDataLoader2{
    private SimpleListAdapter2 discussAdapter;
    private XListView discussListView;
    private Context context;
    private String extraParam;
	public DiscussLoader(boolean isPaging, Activity context, String urlService,
			XListView listView, SimpleListAdapter2 adapter, Class clazz, ExtraActionOnResponse action) {
		super(isPaging, context, urlService, listView, adapter, clazz, action);
		this.discussAdapter = adapter;
		discussListView = listView;
		this.context = context;
	}

    public void setExtraParam(String ep){
    	extraParam = ep;
    }
    
	 @Override
	  public void onLoadRequest(int key) {
		 
	    if (key==KEY_LOAD_MORE) {// 999: 加载下一页
	        GsonRequest gsonRequest = new GsonRequest(Request.Method.GET, buildUrl(), Disscuss.class,
	            new Response.Listener<Disscuss>() {
	              @Override
	              public void onResponse(Disscuss jdata) {
	                handleResponse(jdata);
	              }
	              
				public void handleResponse(Disscuss data){
					discussListView.stopLoadMore();
					// A null body or missing result turns off pull-to-load-more, which ends
					// paging. A non-null result, even an empty one, is appended and paging stays
					// on.
					if (data != null && data.data!=null && data.data.result!=null){
						discussAdapter.getList().addAll(data.data.result);
						discussAdapter.notifyDataSetChanged();
					}else{
						discussListView.setPullLoadEnable(false);
					}
				}
	            }, new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError error) {
	                discussListView.stopLoadMore();
	              }
	            });

	        VolleyUtil.getQueue(context).add(gsonRequest);

	    } else {
	        super.onLoadRequest(key);
	    }
	  }
	 
	 /**
	  * Advances the inherited pageIndex as a side effect, so call it once per request. From 0 it
	  * jumps to 2, otherwise it adds 1, and start = pageIndex * pageSize. With pageSize 10, the
	  * first call asks for start 20 and the next for 30.
	  */
	 public String buildUrl(){
		 int size = pageSize;
		 if (pageIndex==0){
			 pageIndex += 2;
		 }else{
			 pageIndex++;
		 }
		 int start = pageIndex*pageSize;
		 String popUrl = Constants.commentsOrPraiseUrl+extraParam+"&limit="+size+"&start="+start;
		Logger.info("DiscussLoader", popUrl);
		return popUrl;
	 }

}
