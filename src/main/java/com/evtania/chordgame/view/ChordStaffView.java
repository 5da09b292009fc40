/*
 * Shows one chord as a chart image with six string markers, a fret-number label and a floating
 * popup for each fretted finger. setChord or setChordAnimated stores a ChordHolder, sends its
 * positions over Bluetooth when connected and dismisses old popups. It then rebuilds the display
 * at once, or after a 500 ms flip of the chart container. The rebuild measures the drawn image
 * into imageSize, which the note row, background width, finger positions and AlterPopup placement
 * all read. Finger popups are shown one by one through a Handler, 50 ms apart. showAlterPopup
 * plays a sound and shows a centered popup that dismisses itself after 700 ms.
 */
package com.evtania.chordgame.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.chordgame.data.ChordHolder;
import com.evtania.chordgame.utils.ArrayUtils;
import com.evtania.chordgame.utils.GameSoundPlayer;
import com.evtania.chordgame.utils.GuitarSender;
import com.evtania.guitar.search.component.BTState;

import java.util.ArrayList;
import java.util.List;

/**
 * 和弦谱
 */
public class ChordStaffView extends RelativeLayout {

    private static final String logTag = ChordStaffView.class.getSimpleName();
    /**
     * 上下文
     */
    private Context context;
    /**
     * 和弦对象
     */
    private ChordHolder chord;
    /**
     * 和弦谱
     */
    private ImageView staffImage;
    /**
     * 和弦谱容器
     */
    private ViewGroup staffContainer;
    /**
     * 和弦名称
     */
    private TextView chordNameView;

    /**
     * 手指列表数据
     */
    private List<FingeringPopup> fingeringPopups;
    /**
     * 手指容器大小
     */
    private int fingerSize = 0;
    /**
     * 图片大小
     */
    private int[] imageSize = new int[2];

    /**
     * One marker per string; they are created once in init and re-added to the note row on every
     * layout pass.
     */
    private ImageView[] noteViews = new ImageView[6];

    /**
     * Fret label, shown only when the chord's shoulder value is above 1.
     */
    private TextView shoulderView;
    /**
     * 发送者
     */
    private GuitarSender sender;

    public ChordStaffView(Context context) {
        super(context);
        init();
    }

    public ChordStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChordStaffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Created before the layout is inflated because dismissPopups and the handler read it.
        fingeringPopups = new ArrayList<>();
        context = getContext();
        // 获取尺寸
        fingerSize = (int) getResources().getDimension(R.dimen.m);
        // 初始化发送者
        sender = new GuitarSender(context);
        inflate(context, R.layout.E, this);
        staffImage = findViewById(R.id.ag);
        staffContainer = findViewById(R.id.q);
        chordNameView = findViewById(R.id.ak);
        // Markers start invisible and only get images and visibility once a chord is laid out.
        for (int i = 0; i < noteViews.length; i++) {
            ImageView view = new ImageView(context);
            view.setVisibility(View.INVISIBLE);
            noteViews[i] = view;
        }
        //横条
        shoulderView = new TextView(context);
        shoulderView.setTextColor(getResources().getColor(R.color.s));
        shoulderView.setText("12");
        shoulderView.setTextSize(21f);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Aligns the label with the top of the background view, and the 130 px margin then pushes
        // it down.
        params.addRule(ALIGN_TOP, R.id.iy);
        params.topMargin = 130;
        addView(shoulderView, params);
    }

    /**
     * 发生改变时更新视图
     */
    private void updateView() {
        //旋转回来
        staffContainer.setRotationY(0);
        // 获取尺寸
        measureImage(imageSize);
        // 布局旋律音符
        layoutNotes();
        // 背景图片自适应
        resizeBackground();
        // 增加横条杠
        updateShoulder();
        //显示指法
        showFingerings(buildFingers());
        //显示和弦名称
        chordNameView.setText(chord.getChordName());
    }

    /**
     * A shoulder of 3 shows the label with "3"; 0 or 1 removes it with GONE so it takes no space.
     */
    private void updateShoulder() {
        int shoulder = chord.shoulder;
        if (shoulder > 1) {
            shoulderView.setVisibility(View.VISIBLE);
            shoulderView.setText(String.valueOf(shoulder));
        } else {
            shoulderView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示指法图
     * @param fingers
     */
    private void showFingerings(List<Finger> fingers) {

        // A null or empty finger list returns before dismissing, so an open-string chord keeps no
        // new popups and any exception while building is dropped.
        try {
            if (fingers == null || fingers.isEmpty()) {
                return;
            }
            // 既然当前指处在不同的数据列表中，那么当前列表数据没有用了
            dismissPopups();
            fingeringPopups.clear();
            // One popup per finger, each remembering the rectangle from buildFingers as its offset
            // from the chart image.
            for (final Finger finger : fingers) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(finger.drawableRes);
                FingeringPopup popup = new FingeringPopup(context);
                popup.setContentView(imageView);
                popup.anchorRect = finger.bounds;
                fingeringPopups.add(popup);
            }
            //从第一个开始显示
            showPopupAt(0);
        } catch (Exception ex) {
        }
    }

    /**
     * 显示当前指法的数据
     * @param index
     */
    private void showPopupAt(int index) {

        // Reaching the end of the list stops the chain of delayed calls.
        if (null == fingeringPopups || index >= fingeringPopups.size()) {
            return;
        }

        // The index travels in arg1 so the handler knows which popup to show next.
        Message msg = Message.obtain();
        msg.arg1 = index;
        handler.sendMessage(msg);
    }

    /**
     * 依次显示指法弹窗
     */
    private Handler handler = new Handler() {

        // Shows the popup at the given index, then 50 ms later asks for the next, so three fingers
        // appear at about 0, 50 and 100 ms.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            final int currentCount = message.arg1;
            // Checked again here because dismissPopups may have emptied the list between steps,
            // which ends a chain started for an earlier chord.
            if (currentCount < fingeringPopups.size()) {
                //获取当前项
                final FingeringPopup popup = fingeringPopups.get(currentCount);
                Rect rect = popup.anchorRect;
                try {
                    //定位到当前视图
                    popup.showAsDropDown(staffImage, rect.left, rect.top);
                } catch (Exception ex) {
                }
                // Scheduled even if showing failed, so one bad popup does not stop the rest.
                this.postDelayed(new Runnable() {
                    public void run() {
                        ChordStaffView.this.showPopupAt(currentCount + 1);
                    }
                }, 50);
            }
        }
    };


    /**
     * 测量照片
     * @param size
     */
    private void measureImage(int[] size) {
        // values[Matrix.MSCALE_X] and values[Matrix.MSCALE_Y] are the matrix x and y scale, so size holds the drawn size: a 200 px wide
        // drawable at scale 1.5 gives 300.
        int width = staffImage.getDrawable().getBounds().width();
        int height = staffImage.getDrawable().getBounds().height();
        Matrix matrix = staffImage.getImageMatrix();
        // getValues fills the first nine entries of the 3x3 matrix, so ten slots are enough.
        float[] values = new float[10];
        matrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        size[0] = (int) (width * scaleX);
        size[1] = (int) (height * scaleY);
    }

    /**
     * 绘制音符点信息
     */
    private void layoutNotes() {
        // The row is emptied first because the same marker views are added again on each update.
        LinearLayout layout = findViewById(R.id.al);
        layout.removeAllViews();
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The row is as wide as the drawn image and split into six square cells; a 600 px image
        // gives 100 px cells.
        params.width = imageSize[0];
        layout.setLayoutParams(params);
        int side = params.width / noteViews.length;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < noteViews.length; i++) {
            ImageView imgView = noteViews[i];
            imgView.setPadding(8, 8, 8, 8);
            layout.addView(imgView, i, lp);
            // A value of 0 shows drawable f, a negative value shows drawable G, and a positive
            // value hides the marker because a finger popup covers that string.
            int visibleNotes = chord.notesToView[i];
            imgView.setImageResource(visibleNotes == 0 ? R.drawable.f : R.drawable.G);
            imgView.setVisibility(visibleNotes > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 适配背景
     */
    private void resizeBackground() {
        // Keeps the background as wide as the drawn image, which the fret label aligns to.
        View background = findViewById(R.id.iy);
        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = imageSize[0];
        background.setLayoutParams(params);
    }

    /**
     * 计算当前绘制的手指位置
     * @return fingers
     */
    private List<Finger> buildFingers() {
        List<Finger> fingers = new ArrayList<>();
        // Width is taken from the view itself here, overwriting the drawn width set by
        // measureImage.
        imageSize[0] = staffImage.getWidth();
        // A finger is built only where both the finger number and the row value are above 0.
        for (int i = 0; i < chord.fingers.length; i++) {
            if ((chord.fingers[i] > 0)
                    && (chord.notesToView[i] > 0)) {
                // Width is split into 19 units and string i is centred on unit 3i + 2: at width
                // 380 and fingerSize 40, string 0 gets left 20 and string 5 gets left 320.
                Finger finger = new Finger(chord.fingers[i]);
                //计算手指位置
                int left = (i * 3 + 2) * (imageSize[0] / 19)
                        - fingerSize / 2;
                // Offsets are negative because showAsDropDown measures from the image's bottom
                // edge: with height 400 and fingerSize 40, row 1 gives -370 and row 4 gives -70,
                // so rows are a quarter of the height apart.
                int top = -(int) (ChordStaffView.this.imageSize[1] *
                        (4.5D - chord.notesToView[i]) / 4.0D + fingerSize / 2);
                // A fingerSize square at the computed corner; the popup is shown at its left and
                // top.
                finger.bounds = new Rect(left, top, fingerSize + left,
                        fingerSize + top);
                fingers.add(finger);
            }
        }
        return fingers;
    }


    /**
     * 设置当前和弦对象
     * @param chord
     */
    public void setChord(ChordHolder chord) {
        // Always animates.
        setChordAnimated(chord, true);
    }

    /**
     * 设置当前和弦对象
     * @param chord 和弦
     * @param animate 是否动画
     */
    public void setChordAnimated(ChordHolder chord, boolean animate) {
        // The chord is stored before anything else since the send, dismiss and rebuild steps all
        // read it.
        this.chord = chord;
        // 发送到蓝牙设备
        sendChordToGuitar();
        // 解散窗体
        dismissPopups();
        // With animation the rebuild waits until the flip ends; without it the view rebuilds at
        // once.
        if (animate) {
            flipAndRefresh();
        } else {
            updateView();
        }
    }

    /**
     * 解散PopupWindow
     */
    public void dismissPopups() {
        // Dismisses only popups still showing, then empties the list so a running show chain
        // stops.
        if (!fingeringPopups.isEmpty()) {
            for (PopupWindow popup : fingeringPopups) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
            fingeringPopups.clear();
        }
    }

    /**
     * 触发Y轴动画
     */
    private void flipAndRefresh() {
        // Turns the chart to -180 degrees; updateView then sets the rotation back to 0 as it
        // redraws with the new chord.
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                staffContainer, "rotationY", 0, -180).setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ChordStaffView.this.updateView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.start();
    }

    /**
     * 发送和弦数据到蓝牙设备
     */
    public void sendChordToGuitar() {

        // Nothing is sent unless the Bluetooth state reports a connection.
        if (BTState.isConnected) {

            // The row values are passed through ArrayUtils.reverse before sending.
            int[] reversed = ArrayUtils.reverse(chord.notesToView);

            // Above the first fret the shoulder is combined into the positions with
            // ArrayUtils.addToAll before sending.
            if (chord.shoulder > 1) {
                reversed = ArrayUtils.addToAll(reversed, chord.shoulder);
            }
            // 发送到指定位置
            sender.sendPositions(reversed);
        }
    }

    /**
     * Built on first use and reused for later calls.
     */
    private AlterPopup alterPopup;
    /**
     * 展示信息
     * @param listener
     * @param fullTwoGroups
     */
    public void showAlterPopup(PopupWindow.OnDismissListener listener, boolean fullTwoGroups) {
        // The sound plays on every call, before the popup is built or shown.
        GameSoundPlayer.getInstance().play(GameSoundPlayer.SoundRes.ChrodPass);
        if (alterPopup == null) {
            alterPopup = new AlterPopup(context);
        }
        alterPopup.setOnDismissListener(listener);
        alterPopup.configure(fullTwoGroups);
    }


    /**
     * Square popup with one or two content views that closes itself shortly after being shown.
     */
    class AlterPopup extends PopupWindow {
        private View primaryView;
        private View secondaryView;

        /**
         * Recomputed on each show from the current imageSize.
         */
        public int[] position;
        private int size;

        public AlterPopup(Context context) {
            super(context);
            Drawable background = context.getResources().getDrawable(R.drawable.aN);
            setBackgroundDrawable(background);
            setAnimationStyle(R.style.g);
            View view = View.inflate(context, R.layout.be, null);
            primaryView = view.findViewById(R.id.fW);
            secondaryView = view.findViewById(R.id.f);
            setContentView(view);
        }

        public void configure(boolean fullTwoGroups) {
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(fullTwoGroups ? View.VISIBLE : View.GONE);
            // Two groups use a different dimension for the square's side than one group.
            size = (int) getResources().getDimension(fullTwoGroups ? R.dimen.d : R.dimen.o);
            showAtAnchor();
        }

        /**
         * Centres the square on the chart: with a 600 by 400 image and size 200, x is 200 and y is
         * -300, placing it 100 to 300 px from the image top.
         */
        public void showAtAnchor() {
            setHeight(size);
            setWidth(size);
            position = new int[2];
            position[0] = (imageSize[0] - size) / 2;
            position[1] = - (imageSize[1] + size) / 2;
            showAsDropDown(staffImage, position[0], position[1]);
            // Posted on the enclosing view; dismissing calls the listener given to showAlterPopup.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    alterPopup.dismiss();
                }
            }, 700L);
        }
    }

    /**
     * Non-focusable finger popup whose content always sits in a fingerSize square.
     */
    class FingeringPopup extends PopupWindow {
        Rect anchorRect;
        FrameLayout container;

        public FingeringPopup(Context context) {
            super(context);
            //安装
            setup(context);
        }

        private void setup(Context context) {

            // Not focusable, so showing it does not take input focus from the rest of the screen.
            setFocusable(false);
            setTouchable(true);
            setOutsideTouchable(false);
            Drawable background = context.getResources().getDrawable(R.drawable.aN);
            setBackgroundDrawable(background);
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.d);
            container = new FrameLayout(context);
        }

        @Override
        public void setContentView(View view) {
            // Replaces any earlier child so the container holds one image at a time.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(view,
                    new ViewGroup.LayoutParams(fingerSize, fingerSize));
            super.setContentView(container);
        }
    }


    /**
     * 和弦手指
     */
    class Finger {
        /**
         * Default image used when the finger number is outside 1..4.
         */
        int drawableRes = R.drawable.l;
        Rect bounds = new Rect();

        public Finger(int fingerNumber) {
            setFingerDrawable(fingerNumber);
        }

        /**
         * Numbers 1 to 4 pick their own image; 0, negatives and 5 or more keep the current one.
         */
        public void setFingerDrawable(int fingerNumber) {
            if (fingerNumber > 0) {
                switch (fingerNumber) {
                    case 1:
                        drawableRes = R.drawable.i;
                        break;
                    case 2:
                        drawableRes = R.drawable.j;
                        break;
                    case 3:
                        drawableRes = R.drawable.k;
                        break;
                    case 4:
                        drawableRes = R.drawable.l;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
