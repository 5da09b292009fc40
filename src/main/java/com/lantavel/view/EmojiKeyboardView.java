/*
 * Chat input bar combining a text field, a send button and a toggleable emoji panel made of a page
 * view, a page indicator and a category toolbar. The page view reports page counts and scroll
 * positions to the indicator and page changes to the toolbar, while toolbar clicks select pages,
 * which keeps the three in step. Emoji taps edit the field at its cursor. Entering emoji mode
 * hides the soft keyboard, then a background thread waits 200 ms and posts message 0 to mHandler,
 * which shows the panel only if the mode is still emoji. currentMode is the shared state that the
 * face button, resetKeyboard and isInEmojiMode read and reset.
 */
package com.lantavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lantavel.R;
import com.lantavel.utils.OnSendButtonClickListener;
import com.lantavel.utils.Utils;
import com.lantavel.view.EmojiListeners.ItemController;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;

@SuppressLint("NewApi")
public class EmojiKeyboardView extends FrameLayout {

    private Context mContext;
    // ============================================表情=============================================
    /**
     * view_epv
     */
    private EmojiPageView emoji_page;
    /**
     * view_eiv
     */
    private EmojiIndicatorView emoji_indicator;
    /**
     * tab_etv
     */
    private EmojiToolBarView emoji_tabType;
    // ================================================end=========================================
    /**
     * btn_face
     */
    private Button btn_face;
    /**
     * btn_send
     */
    private Button btn_send;
    /**
     * et_msg
     */
    private EmojiconEditText et_msg;
    /**
     * 表情父布局
     */
    private RelativeLayout rl_face;
    private View ll_messageBox;

    private static final int MODE_TEXT = 0;
    private static final int MODE_EMOJI = 1;
    /**
     * Only MODE_TEXT and MODE_EMOJI are used; the panel's visibility is set separately and can lag
     * behind this value by the delay.
     */
    private int currentMode = MODE_TEXT;
    private OnSendButtonClickListener mSendButtonClickListener;
    /**
     * 扩展的监听器
     */
    private View.OnClickListener mSendButtonClickExtraListener;
    /**
     * Milliseconds slept by the background thread before the panel is shown.
     */
    private static final int DELAY_TIME = 200;
    /**
     * Points at et_msg once initView has run; emoji taps edit this field.
     */
    private EmojiconEditText mEditText;
    private OnEmojiShowListener mOnEmojiShowListener;

    public EmojiKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with this view as parent and attached, so the layout's views become children of
        // this FrameLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_view_keyboard, this, true);
        initView(view);
    }

    public void initView(View view) {
        ll_messageBox = view.findViewById(R.id.ll_messageBox);
        emoji_page = (EmojiPageView) view.findViewById(R.id.view_epv);
        emoji_indicator = (EmojiIndicatorView) view.findViewById(R.id.view_eiv);
        emoji_tabType = (EmojiToolBarView) view.findViewById(R.id.tab_etv);
        emoji_page.setOnIndicatorListener(new EmojiPageView.OnEmoticonsPageViewListener() {
            @Override
            public void emoticonsPageViewInitFinish(int count) {

                emoji_indicator.init(count);
                // Once the page view reports its page count, the indicator is built for that count
                // and page 1 is selected.
                emoji_page.setPageSelect(1);
            }

            @Override
            public void emoticonsPageViewCountChanged(int count) {
                emoji_indicator.setIndicatorCount(count);
            }

            @Override
            public void scrollTo(int position) {

                emoji_indicator.playTo(position);
            }

            @Override
            public void scrollBy(int direction, int position) {
                emoji_indicator.playBy(direction, position);
            }
        });
        emoji_page.setIViewListener(new ItemController() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(Emojicon bean) {
                if (mEditText != null) {
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    // When c() returns 1 a DEL key press is sent to the field, when it returns 2
                    // nothing happens, and any other value inserts the text from a().
                    if (bean.c() == 1) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else if (bean.c() == 2) {

                    } else {
                        // getSelectionStart returns -1 when the field has no cursor, and then the
                        // text is appended at the end instead.
                        int index = mEditText.getSelectionStart();

                        Editable editable = mEditText.getEditableText();
                        if (index < 0) {
                            editable.append(bean.a());
                        } else {
                            editable.insert(index, bean.a());
                        }
                        mEditText.setText(editable);
                        // The cursor ends up right after the inserted emoji, or at the end of the
                        // text when it was appended.
                        mEditText.setSelection(index < 0 ? editable.length() : index + bean.a().length());

                    }
                }
            }

            @Override
            public void onItemDisplay(Emojicon bean) {

            }

            @Override
            public void onPageChangeTo(int position) {
                // Keeps the toolbar's selected button matched to the page the user swiped to.
                emoji_tabType.setToolBtnSelect(position);

            }
        });
        emoji_tabType.setOnToolBarItemClickListener(new EmojiToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(int position) {
                emoji_page.setPageSelect(position);
            }
        });


        // Runs before the buttons and field are looked up; it only touches the toolbar, which is
        // already set.
        setBuilder();

        btn_face = (Button) view.findViewById(R.id.btn_face);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        et_msg = (EmojiconEditText) view.findViewById(R.id.et_msg);

        rl_face = (RelativeLayout) view.findViewById(R.id.rl_face);
        // 表情图标
        btn_face.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon change comes after switchInputMode because clearFocus inside it fires
                // the focus listener, which resets the icon to the face image.
                if (currentMode == MODE_TEXT) {
                    // 隐藏软件盘
                    switchInputMode(MODE_EMOJI);
                    btn_face.setBackgroundResource(R.drawable.icon_keyboard_board);
                } else {
                    switchInputMode(MODE_TEXT);
                    btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
                }
            }
        });
        // 输入框
        et_msg.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Any focus change hides the panel; gaining focus shows the keyboard and losing it
                // hides it.
                controlEmojiLayout(false);
                controlKeyBoard(focus);
                btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
            }
        });
        et_msg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Fires on every layout pass, so the listener may be called many times
                        // while the field is focused or the panel is open.
                        if ((et_msg.isFocused() || rl_face.getVisibility() == View.VISIBLE) && mOnEmojiShowListener != null) {
                            mOnEmojiShowListener.onEmojiShow();
                        }
                    }
                });
        // 发送
        btn_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only text is not sent or cleared, but the extra listener below still
                // runs on every click.
                if (mSendButtonClickListener != null && et_msg.getEditableText().toString().trim().length() != 0) {
                    mSendButtonClickListener.onSendButtonClicked(et_msg.getEditableText());
                    et_msg.setText("");
                }
                if (mSendButtonClickExtraListener != null) {
                    mSendButtonClickExtraListener.onClick(v);
                }
            }
        });

        setEditText(et_msg);
        // The panel starts hidden, matching the initial text mode.
        controlEmojiLayout(false);
    }

    /**
     * 重置键盘
     */
    public void resetKeyboard() {
        // Clearing focus fires the focus listener, which hides the keyboard if the field had
        // focus.
        et_msg.clearFocus();
        btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
        rl_face.setVisibility(View.GONE);
        currentMode = MODE_TEXT;
    }

    /**
     * 控制表情布局
     *
     * @param flag 表情显示状态
     */
    public void controlEmojiLayout(boolean flag) {
        rl_face.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 数据加载器
     */
    public void setBuilder() {
        if (null != emoji_tabType) {
            emoji_tabType.getEmojiData();
        }
    }

    private void setEditText(EmojiconEditText mEditText) {
        this.mEditText = mEditText;
    }

    public void switchInputMode(int mode) {
        if (mode == MODE_EMOJI) {
            // Emoji mode: hide the keyboard and drop focus now, and show the panel only after the
            // delay.
            controlKeyBoard(false);
            et_msg.clearFocus();
            // Each switch starts its own thread; several quick taps post several messages, and
            // each is checked against the current mode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(DELAY_TIME);
                    mHandler.sendEmptyMessage(0);
                }

            }).start();

        } else {
            // Requesting focus fires the focus listener, which hides the panel and opens the
            // keyboard.
            et_msg.requestFocus();
        }
        // Set before the 200 ms pass, so the handler sees this mode when the message arrives.
        currentMode = mode;
    }

    /**
     * 控制键盘
     *
     * @param flag true 打开键盘
     */
    public void controlKeyBoard(boolean flag) {
        Log.w("controlKeyBoard", String.valueOf(flag));
        if (flag) {
            Utils.showKeyboard(mContext, et_msg);
        } else {
            Log.w("", "close imm");
            Utils.hideKeyboard(mContext, et_msg);
        }
    }

    /**
     * 添加扩展点击监听器
     *
     * @param mSendButtonClickExtraListener 点击监听器
     */
    public void setSendButtonExtraListener(View.OnClickListener mSendButtonClickExtraListener) {
        this.mSendButtonClickExtraListener = mSendButtonClickExtraListener;
    }

    /**
     * Message 0 is the only message ever sent, and it shows the panel if still in emoji mode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checked at delivery, so switching back to text within the delay keeps the panel
            // hidden.
            if (currentMode == MODE_EMOJI) {
                controlEmojiLayout(true);
            }
        }

    };

    /**
     * 清空Handler
     */
    public void clearMsg() {
        if (mHandler != null) {
            // Drops messages already posted; a thread still sleeping will post after this call.
            mHandler.removeMessages(0);
        }
    }

    /**
     * 发送按钮的监听器
     */
    public void setSendButtonClickListener(OnSendButtonClickListener listener) {
        this.mSendButtonClickListener = listener;
    }

    public interface OnEmojiShowListener {
        void onEmojiShow();
    }

    public interface OnShowListener {
        void onShow();
    }

    public int getll_messageboxHeight() {
        // Returns 0 until the message box has been laid out.
        return ll_messageBox.getHeight();
    }

    /**
     * 是否为表情模式，并重置为文本模式
     */
    public boolean isInEmojiMode() {
        // Resets the mode to text every time, so a second call returns false even if the first
        // returned true.
        boolean isEmoji = (currentMode == MODE_EMOJI);
        if (isEmoji) {
            controlEmojiLayout(false);
        }
        currentMode = MODE_TEXT;
        btn_face.setBackgroundResource(R.drawable.icon_keyboard_face);
        return isEmoji;
    }

    public void setInputHint(String hint) {
        if (et_msg != null) {
            // A null hint falls back to the default prompt.
            et_msg.setHint(hint == null ? "评论..." : hint);
            return;
        }
    }

    /**
     * 表情显示监听器
     */
    public void setOnEmojiShowListener(OnEmojiShowListener listener) {
        mOnEmojiShowListener = listener;
    }

}
