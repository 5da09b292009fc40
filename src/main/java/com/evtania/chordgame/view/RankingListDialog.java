/*
 * Dialog that fetches the current level's leaderboard with a Volley GET request and shows it in an
 * ALL_Ranking list. initViews builds the list and sends the request. Gson parses the reply into
 * Ranking objects for the adapter; parse failures and request errors leave the list as it was.
 * Tapping a row opens that user's space screen, and tapping the loading view posts a start_game
 * event and closes the dialog. Tablets get half the screen width and four ninths of its height,
 * other devices five sevenths of the height.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tan.R;
import com.evtania.chordgame.data.ChordsDataCreater;
import com.evtania.entity.Ranking;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;

import java.util.List;

import lib.tan8.ui.DialogManager;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class RankingListDialog extends DialogManager implements AdapterView.OnItemClickListener {
    private View loadingView;
    private RankingAdapter adapter;


    /**
     * Works only after initViews has assigned loadingView.
     */
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public RankingListDialog(Context context) {
        super(context);

        if (isTablet) {
            setWidth(screenWidthOf(context) / 2);
            // Integer division comes first: a 1920-pixel height gives 1920 / 9 * 4 = 213 * 4 =
            // 852.
            setHeight(screenHeightOf(context) / 9 * 4);
        } else {
            setHeight(screenHeightOf(context) / 7 * 5);
        }
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.bb, null);
    }

    @Override
    protected void initViews() {

        // Any exception while building the views or the request is swallowed, and whatever was
        // already set up stays in place.
        try {

            rootView.setBackgroundResource(isTablet ? R.drawable.n : R.drawable.o);                       //根视图


            loadingView = findViewById2(R.id.gu);
            loadingView.setOnClickListener(this);

            adapter = new RankingAdapter(context, RankingAdapter.Mode.ALL_Ranking);
            ListView listView = (ListView) findViewById2(R.id.fP);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // The level comes from the shared ChordsDataCreater index at the moment the views are
            // built, not from a constructor argument.
            String url = String.format(Constants.chordGamesToplistUrlFormat,
                    ChordsDataCreater.items.get(ChordsDataCreater.currentIndex).levelId);   //排行榜连接
            RequestQueue queue = VolleyUtil.getQueue(context);                            //请求队列
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener() {                                             //响应监听器
                        @Override
                        public void onResponse(Object o) {
                            String res = (String) o;

                            parseRankings(res);                                            //解析排行榜信息

                        }

                        public void parseRankings(String response) {

                            Gson gson = new Gson();
                            List<Ranking> list;
                            try {
                                list = gson.fromJson(response,
                                        new TypeToken<List<Ranking>>() {
                                        }.getType());
                            } catch (JsonParseException e) {
                                return;
                            }

                            // Gson yields null for an empty body, so this check keeps the
                            // adapter's earlier items in that case.
                            if (list != null) {
                                updateRankings(list);                                      //更新排行榜
                            }

                        }
                    },
                    new Response.ErrorListener() {                                        //请求错误
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
            queue.add(request);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Posts this class's simple name under the start_game tag, then closes the dialog.
        EventBus.getDefault().post(getClass().getSimpleName(), "start_game");
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the adapter's current items, which in ALL_Ranking mode are the server list
        // as received.
        Ranking item = (Ranking) adapter.getItems().get(pos);

        Intent intent = new Intent(context, SpaceContentActivity.class);
        intent.putExtra("uid", item.uid);
        intent.putExtra("name", item.webname);
        context.startActivity(intent);
    }

    private void updateRankings(List<Ranking> list) {
        adapter.setItems(list);
    }

}
