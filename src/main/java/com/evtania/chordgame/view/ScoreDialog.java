/*
 * End-of-level result dialog. It counts the score up and lights five labels one by one by score
 * band, with sound and particles. It also stores a new best, shows the user-centred leaderboard
 * and offers next level, restart, quit, share and full ranking actions. The constructor calls
 * setupViews before addStars, and show2 lights labels after 400 ms; on a new record it also
 * refreshes the level's stars and posts refresh_list. Level moves go to a PauseDialogListener, and
 * the dialog's own sound player is released on dismiss.
 */
package com.evtania.chordgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.plattysoft.leonids.ParticleSystem;
import com.tan.R;
import com.evtania.chordgame.data.ChordsDataCreater;
import com.evtania.chordgame.utils.GameDialogCenter;
import com.evtania.chordgame.utils.GameSoundPlayer;
import com.evtania.chordgame.utils.SPUtils;
import com.evtania.chordgame.utils.ScreenMerger;
import com.evtania.chordgame.utils.SimpleAnimationListener;
import com.evtania.entity.Ranking;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.MethodPUB;

import java.util.List;

import lib.tan8.ui.DialogManager;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class ScoreDialog extends DialogManager
        implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    /**
     * Final score: it is the count-up end value, picks the lit labels in addStars and is stored as
     * the best score when higher.
     */
    private int score;
    /**
     * Side in pixels of each label image; setupViews resets it to 120 on tablets or 70 otherwise
     * before addStars uses it.
     */
    private int starSize = 70;
    private String levelId;
    private AutoScrollTextView scoreScroll;
    private ViewGroup scoreContainer;
    private LinearLayout starRowFront;
    private LinearLayout starRowBack;
    /**
     * Set in setupViews from saveIfHigher; decides whether the new-record badge appears when
     * counting starts and whether show2 submits the score.
     */
    private boolean newRecord;

    private GameSoundPlayer soundPlayer;
    private PauseDialog.PauseDialogListener pauseListener;

    private RankingAdapter rankingAdapter;

    private AutoScrollTextView.OnUpdateListener scrollListener = new AutoScrollTextView.SimpleOnUpdateListener() {
        // When counting starts, the shared player is paused; on a new record the badge is shown
        // with its own sound and animation.
        @Override
        public void onScrollStart() {
            super.onScrollStart();
            GameSoundPlayer.getInstance().pause();
            if (newRecord) {
                View newRecord = findViewById2(R.id.l);
                newRecord.setVisibility(View.VISIBLE);
                GameSoundPlayer.getInstance().play(GameSoundPlayer.SoundRes.NewRecord);
                new SimpleAnimationListener().applyTo(newRecord).start();
            }
        }
    };

    private Switch vipSwitch;

    public ScoreDialog(Context context, PauseDialog.PauseDialogListener listener, int level, int score) {
        super(context);
        this.pauseListener = listener;
        this.score = score;
        // The level index as text: it keys the best-score store and is parsed back to int for the
        // last-level test, the next-level check and submitScore.
        this.levelId = String.valueOf(level);
        this.vipSwitch = SwitchFactory.getSwitch("tools");

        setWidth(screenWidthOf(context));
        setupViews();
        // addStars sizes its images with starSize from setupViews, so these two calls must stay in
        // this order.
        addStars();
        setDismissListener(this);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.bf, null);
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findViewById2(R.id.fP);
        listView.setOnItemClickListener(this);
        rankingAdapter = new RankingAdapter(context, RankingAdapter.Mode.USER_Ranking);
        listView.setAdapter(rankingAdapter);
        // The request goes out as soon as the views exist; the list stays empty until a valid
        // response arrives.
        loadRankings();

    }



    private void loadRankings() {
        // Builds the URL from the shared current index in ChordsDataCreater, not from this
        // dialog's levelId.
        String url = String.format(Constants.chordGamesToplistUrlFormat,
                ChordsDataCreater.items.get(ChordsDataCreater.currentIndex).levelId);
        RequestQueue queue = VolleyUtil.getQueue(context);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        String res = (String) o;

                        parseRankings(res);

                    }

                    public void parseRankings(String response) {

                        Gson gson = new Gson();
                        List<Ranking> list;
                        try {
                            list = gson.fromJson(response,
                                    new TypeToken<List<Ranking>>() {
                                    }.getType()
                            );
                        } catch (JsonParseException e) {
                            return;
                        }

                        // Null or unparseable bodies leave the list unchanged; USER_Ranking mode
                        // trims a valid list to three rows.
                        if (list != null) {
                            rankingAdapter.setItems(list);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        queue.add(request);
    }

    protected void setupViews() {
        starSize = isTablet ? 120 : 70;

        // One click handler serves the next, restart, quit, share and ranking controls; onClick
        // tells them apart by id.
        viewHelper.setOnClickListener(R.id.fq, R.id.fT, R.id.fL, R.id.gp, R.id.ad);


        LinearLayout.LayoutParams params;

        scoreContainer = (ViewGroup) findViewById2(R.id.fO);
        if (isTablet) {
            params = (LinearLayout.LayoutParams) scoreContainer.getLayoutParams();
            params.width = screenWidthOf(context) / 2;
            // Integer division comes first: a 1600-pixel height gives 1600 / 12 * 5 = 133 * 5 =
            // 665.
            params.height = screenHeightOf(context) / 12 * 5;
            params.bottomMargin = 300;
            params.topMargin = 200;
            scoreContainer.setLayoutParams(params);
        }

        scoreScroll = (AutoScrollTextView) findViewById2(R.id.gk);
        starRowFront = (LinearLayout) findViewById2(R.id.fQ);
        starRowBack = (LinearLayout) findViewById2(R.id.fR);


        scoreScroll.setMode(AutoScrollTextView.Mode.UP);
        scoreScroll.setStartValue(0);
        scoreScroll.setEndValue(score);
        scoreScroll.setOnUpdateListener(scrollListener);
        // Only a positive score plays the counting sound.
        if (score > 0)
            GameSoundPlayer.getInstance().play(GameSoundPlayer.SoundRes.CountScore);
        // Saves first and then reads back the stored best, so the best shown already includes this
        // score when it beats the old one.
        newRecord = SPUtils.getInstance(context).saveIfHigher(levelId, score);
        String bestScore = String.valueOf(SPUtils.getInstance(context).getInt(levelId));
        ((TextView) findViewById2(R.id.m)).setText(bestScore);


        // Levels are numbered from 0, so the last is size - 1; on it the next control is hidden
        // entirely.
        int lastLevel = ChordsDataCreater.items.size() - 1;
        boolean isLastLevel = Integer.parseInt(levelId) == lastLevel;

        ImageView next = (ImageView) findViewById2(R.id.fr);
        View nextMark = findViewById2(R.id.fq);

        if (isLastLevel) {
            nextMark.setVisibility(View.GONE);
        } else {
            // An exception from the switch check leaves the next image as the layout sets it.
            try {
                // The next image depends on whether the next level is open: as in the level list,
                // every index above 0 is a VIP level. The same test decides what the next button
                // does in onClick.
                next.setImageResource(vipSwitch.isAvailable(Integer.parseInt(levelId) + 1 > 0)
                        ? R.drawable.E : R.drawable.v);
            } catch (Exception e) {
            }

        }
    }


    @Override
    public void show2() {
        super.show2();
        // Waits 400 ms after showing, then lights labels starting from index 0.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(0);
            }
        }, 400);
        if (newRecord) {

            submitScore();

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no listener, no button does anything past the base click handling, including share
        // and ranking.
        if (null != pauseListener) {
            if (v.getId() == R.id.fq) {
                dismiss();
                // If the next level is not open, the VIP offer appears instead; the dialog is
                // dismissed either way.
                if (vipSwitch.isAvailable(Integer.parseInt(levelId) + 1 > 0)) {
                    pauseListener.nextLevel();
                } else {
                    SwipeDialogCenter
                            .newVipInstance(vipSwitch)
                            .showIn((Activity) context);
                }
            } else if (v.getId() == R.id.fT) {
                dismiss();
                pauseListener.restart();
            } else if (v.getId() == R.id.fL) {
                dismiss();
                pauseListener.quit();
            } else if (v.getId() == R.id.gp) {
                try {
                    // Any failure exporting or sharing the screenshot is logged and reported with
                    // a short toast, and the dialog stays open.
                    String imagePath = new ScreenMerger(rootView).exportShareImage();
                    MethodPUB.showShareDialogInView(rootView, context,
                            getResources2().getString(R.string.bT), getResources2().getString(R.string.x), imagePath, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources2().getString(R.string.bR), Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.ad) {
                // Opens the full ranking as a fragment on the host, so the context must be an
                // Activity.
                GameDialogCenter dialogCenter = GameDialogCenter.newInstance(GameDialogCenter.Type.Ranking);
                dialogCenter.setRankingOption(false);
                dialogCenter.show(((Activity) context).getFragmentManager(), RankingListDialog.tag);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        releaseSound();
    }

    /**
     * Bands: 1 to 5 lights one label, 6 to 10 two, 11 to 20 three, 21 to 30 four, above 30 all
     * five, and zero or less none. Example: score 14 lights indexes 0 to 2.
     */
    private void addStars() {
        Drawable cup = context.getResources().getDrawable(R.drawable.D);
        cup.setBounds(0, 0, starSize, starSize);
        boolean lightOn;
        View front;
        View back;
        for (int i = 0; i < 5; i++) {
            if (score > 0 && score <= 5) {
                lightOn = i == 0;
            } else if (score > 5 && score <= 10) {
                lightOn = i <= 1;
            } else if (score > 10 && score <= 20) {
                lightOn = i <= 2;
            } else if (score > 20 && score <= 30) {
                lightOn = i <= 3;
            } else if (score > 30) {
                lightOn = true;
            } else {
                lightOn = false;
            }
            front = createStarLabel(i, cup, lightOn);
            // Each label is built twice with the same lit flag, once for the front row that
            // animates and once for the back row.
            back = createStarLabel(i, cup, lightOn);
            starRowFront.addView(front, i, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            starRowBack.addView(back, i, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Label texts run 5, 10, 20, 30, 40 by index, and the lit flag is kept in the view tag for
     * animateStar to read.
     */
    private View createStarLabel(int index, Drawable cup, boolean lightOn) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextColor(context.getResources().getColor(R.color.s));
        label.setTextSize(17);
        label.setText(index == 0 ? String.valueOf(5) : String.valueOf(index * 10));
        label.setCompoundDrawables(null, cup, null, null);
        label.setPadding(2, 2, 2, 2);
        label.setTag(lightOn);
        return label;
    }

    /**
     * Walks the front row recursively. A lit label swaps its image, plays the sound for its
     * 1-based position and animates, and the next label is handled only when that animation ends.
     * Unlit labels are skipped at once. Stops when index reaches the child count.
     */
    private void animateStar(final int index) {
        if (index == starRowFront.getChildCount()) return;
        final TextView label = (TextView) starRowFront.getChildAt(index);
        Boolean lightOn = (Boolean) label.getTag();
        final int next = index + 1;

        if (lightOn) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.C);
            drawable.setBounds(0, 0, starSize, starSize);
            label.setCompoundDrawables(null, drawable, null, null);

            // next is the 1-based position, so the first label plays starForLevel(1).
            playLevelSound(next);

            SimpleAnimationListener animationListener = new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    playParticles(label);
                    animateStar(next);
                }
            };
            animationListener.applyTo(label).start();
        } else {
            animateStar(next);
        }
    }

    private void playParticles(View target) {
        // The context must be an Activity for this cast.
        ParticleSystem ps = new ParticleSystem((Activity) context, 7, R.drawable.s, 500L);
        ps.a(0.1f, 0.3f).b(0.5f, 0.8f);
        ps.a((ViewGroup) rootView);
        ps.a(target, 7);
    }

    private void playLevelSound(int index) {
        // Created on the first lit label and dropped in releaseSound, so any later use after
        // dismissal creates a fresh player.
        if (soundPlayer == null) {
            soundPlayer = GameSoundPlayer.create();
        }
        soundPlayer.play(GameSoundPlayer.SoundRes.starForLevel(index));
    }

    private void releaseSound() {
        if (soundPlayer != null) {
            soundPlayer.releasePlayer();
            soundPlayer = null;
        }
    }

    private void submitScore() {
        // Uses this dialog's levelId rather than the shared current index to choose which level's
        // stars to update before refresh_list is posted.
        int index = Integer.parseInt(levelId);

        ChordsDataCreater.items.get(index).updateStars();

        EventBus.getDefault().post(tag, "refresh_list");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the trimmed USER_Ranking list, so the third row may be the user's own row
        // taken from further down.
        Ranking item = (Ranking) rankingAdapter.getItems().get(pos);

        Intent intent = new Intent(context, SpaceContentActivity.class);
        intent.putExtra("uid", item.uid);
        intent.putExtra("name", item.webname);
        context.startActivity(intent);
    }

}
