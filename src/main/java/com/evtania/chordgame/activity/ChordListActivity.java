/*
 * Shows the list of chord groups and starts games from it. initViews starts ChordsDataCreater
 * loading in the background, and the loaded list comes back to the UI thread as handler message
 * 1201. Tapping a row passes the "tools" member switch check, stores the row in
 * ChordsDataCreater.currentIndex and opens the ranking dialog; otherwise the upgrade dialog opens.
 * A "start_game" event on the org.simple bus launches GameMainActivity for result, and its return
 * replays the list animation.
 */
package com.evtania.chordgame.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tan.R;
import com.evtania.chordgame.data.ChordListAdapter;
import com.evtania.chordgame.data.ChordsDataCreater;
import com.evtania.chordgame.utils.GameDialogCenter;
import com.evtania.chordgame.view.HelpDialog;
import com.evtania.chordgame.view.RankingListDialog;

import java.util.List;

import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.SwitchFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 和弦组合列表
 */
public class ChordListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code used to launch the game; onActivityResult reacts only to this code.
     */
    public static final int REQ_CODE = 2016;
    private ListView listView;
    private ChordListAdapter adapter;
    private LayoutAnimationController layoutAnimation;
    /**
     * Cached so that refreshList can reapply the same data to the adapter later.
     */
    private List<ChordsDataCreater.ChordListItem> chordItems;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage and the
     * adapter update below run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1201：和弦列表数据加载完成
            if (msg.what == 1201) {
                chordItems = (List<ChordsDataCreater.ChordListItem>) msg.obj;
                adapter.setItems(chordItems);
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_chord_list);
        // Registers with the org.simple event bus, separate from the greenrobot bus that
        // BaseActivity registers. The @Subscriber methods below are delivered through this bus,
        // and onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        adapter = new ChordListAdapter(this);
        listView = (ListView) findViewById(R.id.chord_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // viewHelper already exists here because initLayout called setContentView.
        viewHelper.setOnClickListener(R.id.btn_help, R.id.btn_back);

        ChordsDataCreater creater = new ChordsDataCreater(this, handler);
        // The loaded list arrives later through handler message 1201.
        creater.loadInBackground();
    }

    @Override
    protected void initData() {
        layoutAnimation = createLayoutAnimation();
        // Builds a second controller for the first display. The stored layoutAnimation is the one
        // reused when the game returns.
        listView.setLayoutAnimation(createLayoutAnimation());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_help) {
            GameDialogCenter dialogCenter = GameDialogCenter
                    .newInstance(GameDialogCenter.Type.Help);
            dialogCenter.show(getFragmentManager(), HelpDialog.tag);
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CODE == requestCode) {
            listView.setLayoutAnimation(layoutAnimation);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //会员开关
        if (SwitchFactory.getSwitch("tools").isAvailable(position > 0)) {
            // Static index that GameMainActivity.initData reads to choose its level.
            ChordsDataCreater.currentIndex = position;
            GameDialogCenter dialogCenter = GameDialogCenter
                    .newInstance(GameDialogCenter.Type.Ranking);
            dialogCenter.setRankingOption(true);
            dialogCenter.show(getFragmentManager(), RankingListDialog.tag);
        } else {
            showUpdateVipDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static chord data shared with GameMainActivity when this screen ends.
        ChordsDataCreater.clearItems();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The string argument is ignored; the cached items are set on the adapter again.
     */
    @Subscriber(tag = "refresh_list")
    public void refreshList(String s) {
        adapter.setItems(chordItems);
    }

    @Subscriber(tag = "start_game")
    public void gotoGamePage(String s) {
        Intent intent = new Intent(this, GameMainActivity.class);
        // Launching for result lets onActivityResult replay the list animation and refresh the
        // rows when the game closes.
        startActivityForResult(intent, REQ_CODE);
    }

    private void showUpdateVipDialog() {
        UpdateVipDialog dialog = new UpdateVipDialog(this, SwitchFactory.getSwitch("tools").getRemindParams());
        dialog.show2();
    }

    private LayoutAnimationController createLayoutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_item_enter);
        // A delay of 0.5 starts each row half an animation duration after the row before it.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

}
