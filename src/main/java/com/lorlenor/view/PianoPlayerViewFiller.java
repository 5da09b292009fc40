/*
 * Builds and lays out a piano player screen as one custom ViewGroup: a keyboard, a sheet view, an
 * optional kara flow view with its touch mask, a seek bar, a toolbar of image buttons and several
 * pop-up panels. Each toolbar button uses its background drawable resource id as its view id, so
 * onClick dispatches on that id, and setPlay swaps the play button's id together with its image.
 * onLayout splits the free height between sheet and kara flow view using KaraConstant's zoom,
 * which controlPianoKaraView steps through. Player callbacks route note, frame and reset events to
 * the keyboard, the sheet pages and the shared XueXiJi instance. onBackKeydown recycles the sheet
 * bitmaps, sets xueXiJi to null and finishes the hosting Activity.
 */
package com.lorlenor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenor.constant.KaraConstant;
import com.lorlenor.control.player.Player;
import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.PlayData;
import com.lorlenor.entity.SheetEntity;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.kara.player.KaraFlowPlayer;
import com.lorlenor.kara.view.KaraFlowMaskTouchView;
import com.lorlenor.kara.view.KaraFlowView;
import com.lorlenor.keyboard.RawPianoKeyboard;
import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.parser.YpadPlayer;
import com.lorlenor.view.gentanbantan.GengtanBantanView;
import com.lorlenor.view.gentanbantan.GentanBantanViewDelegate;
import com.lorlenor.view.gongneng.GongNengView;
import com.lorlenor.view.listener.Guidable;
import com.lorlenor.view.sheet.SheetView;
import com.lorlenor.view.tone.TonePopupView;
import com.lorlenor.xxjapi.XueXiJi;
import com.lorlenor.yp.GetYpFragment;
import com.lorlenor.yp.GetYpTask;
import com.ralvora.R;
import com.ralvora.activity.SheetActivity;
import com.evtania.entity.CancelAutoPlay;
import com.evtania.util.DataKeeper;
import com.evtania.util.SuperViewUtil;
import com.evtania.util.UIUtils;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Children are drawn in the order initViews adds them, so bgAlpha and the sub-buttons at indices 9
 * to 13, which are added after the sheet, keyboard and function panel, paint on top of them.
 */
public class PianoPlayerViewFiller extends ViewGroup implements
		View.OnClickListener, View.OnLongClickListener, I_PianoPlayerView,
		GentanBantanViewDelegate, Guidable {
	public LayoutInflater inflater;
	public RawPianoKeyboard keypad;
	private SeekBar seekBar;
	public SheetView sheetView;
	/**
	 * Index of the back button in btnArr; it is also the value passed to player.onBackKeyDown.
	 */
	public static final int BTN_BACK_INDEX = 0;
	/**
	 * Fourteen buttons, one per entry of btnResArr. Indices 0 to 8 form the always-present
	 * toolbar, and indices 9 to 13 are sub-buttons that start hidden and are shown over bgAlpha.
	 */
	private Button[] btnArr;
	/**
	 * Matches the position of R.drawable.gentan_bantan in btnResArr.
	 */
	public final static int BTN_GENTAN = 6;

	/**
	 * Fixed view id of mCloseBtnButton; onClick compares it against the drawable-resource ids used
	 * by the other buttons.
	 */
	private final int mid_btn_close_tan = 100;

	/**
	 * The position of each drawable here fixes the meaning of the same btnArr index. setPlay,
	 * hideall and onLayout address buttons by index, so reordering this array changes which button
	 * they move or restyle.
	 */
	private static final int[] btnResArr = new int[] {
			R.drawable.phone_fan_hui, R.drawable.phone_gong_neng,
			R.drawable.phone_fan_hui_bo_fang, R.drawable.phone_bo_fang,
			R.drawable.phone_bu_jin, R.drawable.phone_fan_fu, R.drawable.gentan_bantan,
			R.drawable.zhinenggangqin_weixuan, R.drawable.phone_xia_zai,

			R.drawable.phone_bu_jin_hou, R.drawable.phone_bu_jin_qian,
			R.drawable.phone_fan_fu_a, R.drawable.phone_fan_fu_b,
			R.drawable.phone_qu_xiao };
	private TextView titleTxt;
	private View bgTop, bgBottom;
	private View bgAlpha;

	public GongNengView gongNengView;

	private GengtanBantanView mGangqinGongNengView;

	Button mCloseShowButton;
	Button mSheetBtn;
	Button mFlowBtn;
	
	private int sheetBtnId;
	private int flowBtnId;
	Button mCloseBtnButton;
	/**
	 * A true argument hides both the label button and its close button; false shows both.
	 */
	private void hideCloseGentanView(boolean dismiss) {
		int visibility = dismiss ? View.GONE : View.VISIBLE;
		mCloseBtnButton.setVisibility(visibility);
		mCloseShowButton.setVisibility(visibility);
	}

	/**
	 * Sets the label first and then makes the label and its close button visible together.
	 */
	public void showTextWithCloseGentanView(String text) {
		
		mCloseShowButton.setText(text);
		hideCloseGentanView(false);
	}

	/**
	 * Recomputed on every onLayout as right > bottom; it picks between the landscape and portrait
	 * button arrangements.
	 */
	private boolean isHorizontal;

	private PopupWindow popupWindow;
	

	public KaraFlowView karaPiano;
	public KaraFlowMaskTouchView karaMask;
	/**
	 * Height given to the kara flow view by the last onLayout; 0 means that view is collapsed.
	 * showKaraConfig and getDescText branch on it.
	 */
	private int mKaraViewHeight;

	private Context mContext;
	private TonePopupView popView;
	public XueXiJi xueXiJi;
	private Player player;

	private boolean mIsGuideDisplayed = false;

	/**
	 * initViews runs before initPopupWindow, so popView is still null while the child views are
	 * being created.
	 */
	public PianoPlayerViewFiller(Context context, Player player) {
		super(context);
		this.player = player;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		initViews(context, player);
		initPopupWindow();
	}

	@Override
	public void onAcceptTest(String str) {
		// popView exists only after initPopupWindow has run.
		if (popView != null) {
			popView.onAccetTM(str);
		}
	}

	@Override
	public void on_repeatA() {

	}

	public void onFrame() {

	}

	@Override
	public void all_off() {
		onAllOff();
	}

	/**
	 * The addView order below decides the drawing order of the children.
	 */
	private void initViews(Context context, Player player) {

		karaPiano = new KaraFlowView(context, KaraFlowView.RECT_MODE_COLOR);
		karaPiano.setBGid(R.drawable.piano_kara_game_backgroud_1, -1);
		karaMask = new KaraFlowMaskTouchView(context, player);
		keypad = new RawPianoKeyboard(context, player);
		sheetView = new SheetView(context, player);

		xueXiJi = new XueXiJi();
		
		// Connects the player's flow player to this kara view so playback can drive it.
		player.flowPlayer.bindKaraPiano(karaPiano);
		
		addView(keypad);
		bgTop = new View(context);
		bgTop.setBackgroundResource(R.drawable.background_repeat);
		addView(bgTop);
		bgBottom = new View(context);
		bgBottom.setBackgroundResource(R.drawable.background_repeat);
		addView(bgBottom);
		
		btnArr = new Button[14];
		// Creates only the nine toolbar buttons here; the sub-buttons are created after bgAlpha so
		// that they are drawn above it.
		for (int i = 0; i < 9; i++) {
			btnArr[i] = new Button(context);
			btnArr[i].setBackgroundResource(btnResArr[i]);
			btnArr[i].setOnTouchListener(UIUtils.getButtonTouchListener());
			btnArr[i].setId(btnResArr[i]);
			btnArr[i].setOnClickListener(this);
			addView(btnArr[i]);
			// Button 7 is hidden in the overseas build, and onLayout moves button 6 into its slot.
			if(i==7){
				if(TanDebug.isOverSeas){
					btnArr[7].setVisibility(View.GONE);
				}
			}
		}

		setBackgroundColor(0xff333333);
		titleTxt = new TextView(context);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTxt.setSingleLine();
		addView(titleTxt);
		addView(sheetView);
		// When the flag is off these two views are never added, although onLayout still measures
		// and positions them.
		if (KaraConstant.karaFlowEnabled) {
			addView(karaPiano);
			addView(karaMask);
		}
		initSeekBar(context);
		addView(seekBar);

		// Floating label that shows the current accompaniment mode. It starts hidden, and
		// showTextWithCloseGentanView reveals it.
		mCloseShowButton = new Button(context);

		mCloseShowButton.setBackgroundResource(R.drawable.gangqin_closeview_show);

		mCloseShowButton.setTextColor(0xfffe6900);
		mCloseShowButton.setTextSize(18);
		mCloseShowButton.setText(getContext().getString(R.string.player_gentan_gentaning));

		mCloseShowButton.setAlpha(0.8f);

		addView(this.mCloseShowButton);
		this.mCloseShowButton.setVisibility(View.GONE);

		mCloseBtnButton = new Button(context);
		mCloseBtnButton
				.setBackgroundResource(R.drawable.gangqin_closeview_closebtn);
		this.mCloseBtnButton.setOnClickListener(this);
		// A constant id, so onClick can recognise this button without a drawable id.
		mCloseBtnButton.setId(mid_btn_close_tan);
		
		this.mCloseBtnButton.setVisibility(View.GONE);
		this.mCloseBtnButton.setAlpha(0.8f);

		addView(this.mCloseBtnButton);
		gongNengView = new GongNengView(context, this, player);
		addView(gongNengView);
		
		mGangqinGongNengView = new GengtanBantanView(context, player);
		addView(mGangqinGongNengView);
		mGangqinGongNengView.setVisibility(View.GONE);
		mGangqinGongNengView.mGentanBantanDelegate = this;

		// Translucent strip placed behind the sub-button row; onLayout gives it the 50dip band
		// above the bottom bar.
		bgAlpha = new View(context);
		bgAlpha.setBackgroundColor(0x55000000);
		// swallows touches so the views behind the translucent bar do not receive them
		bgAlpha.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});
		addView(bgAlpha);
		// Sub-buttons start GONE and are shown only by the step or repeat branches of onClick.
		for (int i = 9; i < btnResArr.length; i++) {
			btnArr[i] = new Button(context);
			btnArr[i].setBackgroundResource(btnResArr[i]);
			btnArr[i].setOnTouchListener(UIUtils.getButtonTouchListener());
			btnArr[i].setId(btnResArr[i]);
			btnArr[i].setOnClickListener(this);
			btnArr[i].setVisibility(View.GONE);
			addView(btnArr[i]);
		}
		// The shared listener closes the function panel on finger down and returns false, so the
		// sheet and keyboard still handle the touch themselves.
		sheetView.setOnTouchListener(onTouchListener);
		keypad.setOnTouchListener(onTouchListener);

		bgAlpha.setVisibility(View.GONE);
		gongNengView.setVisibility(View.GONE);
		

		this.mSheetBtn = new Button(context);
		this.mSheetBtn.setVisibility(View.VISIBLE);
		this.mSheetBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shizou));
		this.mSheetBtn.setOnClickListener(this);
		
		// Generated at runtime; onClick compares against this stored value to recognise the sheet
		// button.
		sheetBtnId = SuperViewUtil.generateViewId();
		
		mSheetBtn.setId(sheetBtnId);
		
		this.addView(this.mSheetBtn);
		
		this.mFlowBtn = new Button(context);
		
		flowBtnId = SuperViewUtil.generateViewId();
		
		this.mFlowBtn.setId(flowBtnId);
		
		this.mFlowBtn.setVisibility(View.VISIBLE);
		this.mFlowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.piano_kara));
		this.addView(this.mFlowBtn);
		
		this.mFlowBtn.setOnClickListener(this);
		// Only the flow button takes long clicks, and it opens the debug kara configuration.
		this.mFlowBtn.setOnLongClickListener(this);
		
	}
	
	/**
	 * Guards a one-time playback restart on the first press of the flow button.
	 */
	private boolean mIsFirstTime = true;
	// cycles the kara flow view through its zoom levels
	protected void controlPianoKaraView(){
		if(mIsFirstTime){
			// The first press stops playback and schedules it to start again after 500 ms, while
			// the layout changes underneath.
			player.setPlay(false);
			player.startPlayDelayed(500);
			mIsFirstTime = false;
		}
		if (KaraConstant.karaFlowEnabled && karaPiano != null) {
			float zoom = KaraConstant.getZoom();
			if (zoom == 0) {
				KaraConstant.setZoom(KaraConstant.ratio);
			} else if (zoom == KaraConstant.ratio) {
				KaraConstant.setZoom(0.5f);
			} else if (zoom == 0.5f) {
				KaraConstant.setZoom(1f);
			} else if (zoom == 1f) {
				KaraConstant.setZoom(0);
			}
			// onLayout derives the sheet and kara heights from the new zoom, so a new layout pass
			// is needed for the change to show.
			requestLayout();
			karaPiano.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Width is the shorter screen side minus 40 px on phones, or minus twice TONE_GAP_PAD
	 * elsewhere. For example, a phone with a 1080 px short side gives 1040, and the height is that
	 * width times TONE_LENGTH_WIDTH_RATIO.
	 */
	public void initPopupWindow() {
		popView = new TonePopupView(mContext, this);
		int width = Math.min(ScreenTools.getScreenHeight(),ScreenTools.getScreenWidth()) - (ScreenTools.isPhone ? 40 : 2*PianoConstants.TONE_GAP_PAD);
		popupWindow = new PopupWindow(popView, width,
				(int) (width * PianoConstants.TONE_LENGTH_WIDTH_RATIO));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a tap outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * If the view has a parent, this removes every child of that parent, the view itself included,
	 * without requesting a new layout.
	 */
	public void isParentView(View view) {
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null)
			vg.removeAllViewsInLayout();
	}

	/**
	 * The play button's id follows its image. While playing, it shows the pause image and carries
	 * the phone_zhan_ting id, so the next tap reaches the setPlay(false) branch of onClick, and
	 * the other way round.
	 */
	public void setPlay(boolean isPlay) {
		if (isPlay) {
			btnArr[3].setBackgroundResource(R.drawable.phone_zhan_ting);
			btnArr[3].setId(R.drawable.phone_zhan_ting);
		} else {
			btnArr[3].setBackgroundResource(R.drawable.phone_bo_fang);
			btnArr[3].setId(R.drawable.phone_bo_fang);
		}
	}

	private void initSeekBar(Context context) {
		seekBar = new SeekBar(context);
		Drawable thumb = TanApplication.getContext().getResources()
				.getDrawable(R.drawable.phone_bo_fang_jin_du_dian);
		seekBar.setThumb(thumb);
		seekBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.seekbar_style2));
		// Progress is a fraction scaled to 0 to 10000; for example, 0.25 becomes 2500.
		seekBar.setMax(10000);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	/**
	 * Updates are ignored while the user drags the thumb, so playback progress does not pull it
	 * away from the finger.
	 */
	public void setProgress(double progress) {
		if (!isStartTrackingTouch) {
			seekBar.setProgress((int) (progress * 10000));
		}
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			v.performClick();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (gongNengView.getVisibility() != View.GONE) {
					mSheetBtn.setVisibility(View.VISIBLE);
					mFlowBtn.setVisibility(View.VISIBLE);
				}
				gongNengView.setVisibility(View.GONE);
				btnArr[1].setBackgroundResource(R.drawable.phone_gong_neng);
			}
			return false;
		}
	};

	/**
	 * Set between onStartTrackingTouch and onStopTrackingTouch; setProgress reads it.
	 */
	private boolean isStartTrackingTouch = false;

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Only user drags seek. Progress set by setProgress arrives with fromUser false, so it
			// does not seek back into the player. For example, 5000 seeks to 0.5.
			if (fromUser) {
				player.seekProgress(progress / 10000.0);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			isStartTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			isStartTrackingTouch = false;
		}
	};

	/**
	 * Closes every panel and sub-button row, restores the toolbar images and hides the sheet and
	 * flow buttons. onClick calls it before opening a panel so that only one panel is open at a
	 * time.
	 */
	private void hideall() {
		gongNengView.setVisibility(View.GONE);
		btnArr[1].setBackgroundResource(R.drawable.phone_gong_neng);
		btnArr[9].setVisibility(View.GONE);
		btnArr[10].setVisibility(View.GONE);
		bgAlpha.setVisibility(View.GONE);
		btnArr[4].setBackgroundResource(R.drawable.phone_bu_jin);
		btnArr[11].setVisibility(View.GONE);
		btnArr[12].setVisibility(View.GONE);
		btnArr[13].setVisibility(View.GONE);
		bgAlpha.setVisibility(View.GONE);
		btnArr[5].setBackgroundResource(R.drawable.phone_fan_fu);
		mSheetBtn.setVisibility(View.GONE);
		mFlowBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Orientation is taken from the layout bounds passed in, not from the device
		// configuration.
		this.isHorizontal = r > b;
		int PADDING_LR = ScreenTools.dip2px(60);
		int PADDING_TOP = 0;
		if (!this.isHorizontal) {
			PADDING_TOP = ScreenTools.dip2px(50);
		}
		// Keyboard height for the full width r. The band left for sheet and kara is the full
		// height minus 60dip at the bottom, the top padding and this height.
		int keypadH = keypad.getScaledHeight(r);
		ScreenTools.getScreenWidth();
		ScreenTools.getScreenHeight();
		bgTop.layout(l, 0, r, PADDING_TOP);

		// Example at 3x density in portrait: b = 1920, PADDING_LR = 180, PADDING_TOP = 150 and a
		// keyboard of 400 give a band of 1190. An inverse zoom of 0.5 then gives the sheet 595 and
		// the kara view 595.
		int bandHeight = b - (PADDING_LR + PADDING_TOP + keypadH);
		int sheetHeight = (int) (bandHeight * KaraConstant.getInverseZoom());
		mKaraViewHeight = bandHeight - sheetHeight;

		if (mKaraViewHeight == 0) {
			// kara flow view collapsed: keyboard on top, sheet below it
			keypad.layout(l, PADDING_TOP, r, PADDING_TOP + keypadH);
			sheetView.measure(r, bandHeight);
			sheetView.layout(l, PADDING_TOP + keypadH, r, b - PADDING_LR);
			karaPiano.measure(r, 0);
			karaPiano.layout(l, 0, r, 0);
			karaPiano.setGetRLPositionListener(keypad);
			karaMask.measure(r, 0);
			karaMask.layout(l, 0, r, 0);
		} else {
			// sheet on top, kara flow view in the middle, keyboard below
			keypad.layout(l, PADDING_TOP + bandHeight,
					r, keypadH + (PADDING_TOP + bandHeight));
			sheetView.measure(r, sheetHeight);
			sheetView.layout(l, PADDING_TOP, r, PADDING_TOP
					+ sheetHeight);
			karaPiano.measure(r, mKaraViewHeight);
			karaPiano.layout(l, PADDING_TOP + sheetHeight, r, PADDING_TOP
					+ bandHeight);
			karaPiano.setVisibility(View.VISIBLE);
			karaMask.measure(r, mKaraViewHeight);
			karaMask.layout(l, sheetHeight + PADDING_TOP, r, PADDING_TOP
					+ bandHeight);
			karaMask.setVisibility(View.VISIBLE);
			karaPiano.setGetRLPositionListener(keypad);
		}
		// Sizes are in dip: 40-wide buttons with a 6 margin on phones, and 60 with 12 elsewhere.
		int buttonWidth = 40;
		int buttonMargin = 6;

		if (!ScreenTools.isPhone) {
			buttonMargin = 12;
			buttonWidth = 60;
		}
		// The sheet button sits 60dip above the bottom at the right edge. The flow button is
		// stacked over it with a gap of 0.1 button widths. On a phone that is 100 to 60 dip from
		// the bottom for the sheet button and 144 to 104 dip for the flow button.
		mSheetBtn.layout(r-ScreenTools.dip2px(buttonMargin+buttonWidth), b - ScreenTools.dip2px(buttonWidth+60), r - ScreenTools.dip2px(buttonMargin), b - ScreenTools.dip2px(60));
		mFlowBtn.layout(r-ScreenTools.dip2px(buttonMargin+buttonWidth), b - ScreenTools.dip2px((float)(60.0+buttonWidth*2.1)), r - ScreenTools.dip2px(buttonMargin), b - ScreenTools.dip2px((float)(60+buttonWidth*1.1)));

		// The seek bar gets the 10dip strip between b - 60dip and b - 50dip, and bgBottom takes
		// the final 50dip.
		seekBar.layout(l, b - PADDING_LR, r, b - ScreenTools.dip2px(50));
		bgBottom.layout(l, b - ScreenTools.dip2px(50), r, b);

		int w = r - l;
		int h = b - t;

		// The accompaniment panel is a 300dip square centred in the view, moved 30 px down.
		int gbWidth = ScreenTools.dip2px(300);
		int gbHeight = ScreenTools.dip2px(300);

		mGangqinGongNengView.measure(MeasureSpec.makeMeasureSpec(gbWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(gbWidth, MeasureSpec.EXACTLY));
		int gbLeft = (w - gbWidth) / 2;
		int gbTop = (h - gbHeight) / 2 + 30;
		mGangqinGongNengView.layout(gbLeft, gbTop,
				gbLeft + gbWidth,
				gbTop + gbHeight);

		// The label and its close button share a row 150dip from the top. The close button ends
		// 50dip from the right edge, and the label sits directly to its left.
		int shi = ScreenTools.dip2px(82);
		int shi1 = ScreenTools.dip2px(42);
		int shi_close = ScreenTools.dip2px(41);
		int ss1 = ScreenTools.dip2px(42);
		int space = ScreenTools.dip2px(50);
		
		int sj = ScreenTools.dip2px(150);
		mCloseShowButton.layout(w - shi - shi_close - space, sj, w - space
				- shi_close, sj + shi1);
		
		this.mCloseBtnButton.layout(w - space - shi_close-ScreenTools.dip2px(1), sj, w - space, sj + ss1);

		// The function panel is 350 by 270 dip and rests directly on the 50dip bottom bar.
		int gongnengWidth = ScreenTools.dip2px(350);
		int gongnengHeight = ScreenTools.dip2px(270);
		gongNengView.measure(gongnengWidth, gongnengHeight);
		gongNengView.layout(l, b - ScreenTools.dip2px(50) - gongnengHeight,
				gongnengWidth, b - ScreenTools.dip2px(50));
		int alphaBottom = b - ScreenTools.dip2px(50);
		int alphaTop = b - ScreenTools.dip2px(100);
		bgAlpha.layout(l, alphaTop, r, alphaBottom);
		// Default title bounds. Each orientation branch below overrides its left, top and bottom,
		// and the portrait branch also overrides its right end.
		int lrl = PADDING_LR, lrt = 0, lrr = gbLeft, lrb = 0;
		// In landscape, button i runs from r - ((8 - i) * 60 + 45) dip to r - ((8 - i) * 60 + 5)
		// dip. For example, i = 8 is the rightmost slot, and i = 1 spans 465 to 425 dip from the
		// right. btnArr[9] gets positioned again further below.
		if (isHorizontal) {
			btnArr[BTN_BACK_INDEX].layout(ScreenTools.dip2px(5),
					b - ScreenTools.dip2px(45), ScreenTools.dip2px(45), b
							- ScreenTools.dip2px(5));
			for (int i = 1; i < 10; i++) {
				btnArr[i].layout(
						r - ScreenTools.dip2px((8 - i) * 60 + 45),
						b - ScreenTools.dip2px(45),
						r - ScreenTools.dip2px((8 - i) * 60 + 5),
						b - ScreenTools.dip2px(5));
			}
			lrl = ScreenTools.dip2px(55);
			lrt = b - ScreenTools.dip2px(37);
			lrb = b - ScreenTools.dip2px(10);
		} else {
			btnArr[BTN_BACK_INDEX].layout(ScreenTools.dip2px(5),
					ScreenTools.dip2px(0), ScreenTools.dip2px(55),
					ScreenTools.dip2px(50));
			// In portrait, buttons 1 to 5 are centred in fifths of the width and are 40dip wide.
			// For example, with r = 1080 the fifth is 216, so button 1 is centred at 108 and
			// button 5 at 972.
			for (int i = 1; i < 6; i++) {
				int margin = r / 5;
				int left = (int) (margin * (i - 0.5));
				left = left - ScreenTools.dip2px(20);
				btnArr[i].layout(left, b - ScreenTools.dip2px(45), left + ScreenTools.dip2px(40),b - ScreenTools.dip2px(5));
			}
			lrr = 0;
			// Buttons 6 to 8 go on a top-right row, and lrr keeps the title from running past the
			// left edge of button 6.
			for (int i = BTN_BACK_INDEX+5+1; i < 9; i++) {
				if(i == BTN_BACK_INDEX+5+1)
					lrr = r - ScreenTools.dip2px((8 - i) * 60 + 45);
				btnArr[i].layout(r - ScreenTools.dip2px((8 - i) * 60 + 45),ScreenTools.dip2px(5),r - ScreenTools.dip2px((8 - i) * 60 + 5),ScreenTools.dip2px(45));
				// With button 7 hidden overseas, button 6 is moved one 60dip slot to the right to
				// fill the gap.
				if(i == BTN_BACK_INDEX+5+1 && TanDebug.isOverSeas){
					btnArr[i].layout(r - ScreenTools.dip2px((8 - i-1) * 60 + 45),ScreenTools.dip2px(5),r - ScreenTools.dip2px((8 - i-1) * 60 + 5),ScreenTools.dip2px(45));
				}
			}

			lrt = ScreenTools.dip2px(15);
			lrb = ScreenTools.dip2px(40);
		}

		// The step sub-buttons 9 and 10 are 50dip wide and flank the centre of button 4, each with
		// a 10dip gap from it.
		int lgap = ScreenTools.dip2px(10);
		int lrw = ScreenTools.dip2px(50);
		int mid = (btnArr[4].getLeft() + btnArr[4].getRight()) / 2;

		int btnLeft = mid - lrw - lgap;
		btnArr[9].layout(btnLeft, alphaTop, btnLeft + lrw, alphaBottom);
		btnLeft = mid + lgap;
		btnArr[10].layout(btnLeft, alphaTop, btnLeft + lrw, alphaBottom);

		// In portrait, the repeat sub-buttons are moved 40dip to the left.
		int d = 0;
		if (!isHorizontal) {
			d = -ScreenTools.dip2px(40);
		}

		// Sub-buttons 11, 12 and 13 are spread around the centre of button 5. Button 12 starts
		// 25dip left of that centre, and the other two sit one button width plus gaps on either
		// side.
		int abSpace = ScreenTools.dip2px(25);
		mid = (btnArr[5].getLeft() + btnArr[5].getRight()) / 2;

		btnLeft = mid - lrw - abSpace - lgap + d;
		btnArr[11].layout(btnLeft, alphaTop, btnLeft + lrw, alphaBottom);

		btnLeft = mid - abSpace + d;
		btnArr[12].layout(btnLeft, alphaTop, btnLeft + lrw, alphaBottom);

		btnLeft = mid + abSpace + lgap + d;
		btnArr[13].layout(btnLeft, alphaTop, btnLeft + lrw, alphaBottom);

		titleTxt.layout(lrl, lrt, lrr, lrb);


	}

	/**
	 * Before dispatching, a click on anything other than its own button closes the function panel
	 * or the accompaniment panel, whichever is open.
	 */
	@Override
	public void onClick(android.view.View v) {
		int id = v.getId();

		if (id != R.drawable.phone_gong_neng && gongNengView.getVisibility() != View.GONE) {
			gongNengView.setVisibility(View.GONE);
			mSheetBtn.setVisibility(View.VISIBLE);
			mFlowBtn.setVisibility(View.VISIBLE);
			btnArr[1].setBackgroundResource(R.drawable.phone_gong_neng);
		}
		
		if (id != R.drawable.gentan_bantan && mGangqinGongNengView.getVisibility() != View.GONE) {
			mGangqinGongNengView.setVisibility(View.GONE);
		}

		if (id == R.drawable.phone_fan_hui) {
			player.onBackKeyDown(BTN_BACK_INDEX);
		} else if (id == R.drawable.phone_gong_neng) {
			// Toggles the function panel. Opening it calls hideall first, so the sheet and flow
			// buttons stay hidden while the panel is shown.
			if (gongNengView.getVisibility() == View.GONE) {
				hideall();
				gongNengView.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.phone_gong_neng_xuan_zhong);
			} else {
				gongNengView.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.phone_gong_neng);
				mSheetBtn.setVisibility(View.VISIBLE);
				mFlowBtn.setVisibility(View.VISIBLE);
			}
		} else if (id == R.drawable.phone_bu_jin) {
			// The visibility of btnArr[9] stands for the whole step row, so it decides between
			// opening and closing.
			if (btnArr[9].getVisibility() == View.GONE) {
				hideall();
				btnArr[9].setVisibility(View.VISIBLE);
				btnArr[10].setVisibility(View.VISIBLE);
				bgAlpha.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.phone_bu_jin_xuan_zhong);
			} else {
				btnArr[9].setVisibility(View.GONE);
				btnArr[10].setVisibility(View.GONE);
				bgAlpha.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.phone_bu_jin);
				mSheetBtn.setVisibility(View.VISIBLE);
				mFlowBtn.setVisibility(View.VISIBLE);
			}
		} else if (id == R.drawable.phone_fan_fu) {
			// The visibility of btnArr[11] stands for the whole repeat row.
			if (btnArr[11].getVisibility() == View.GONE) {
				hideall();
				btnArr[11].setVisibility(View.VISIBLE);
				btnArr[12].setVisibility(View.VISIBLE);
				btnArr[13].setVisibility(View.VISIBLE);
				bgAlpha.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.phone_fan_fu_xuan_zhong);
			} else {
				btnArr[11].setVisibility(View.GONE);
				btnArr[12].setVisibility(View.GONE);
				btnArr[13].setVisibility(View.GONE);
				bgAlpha.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.phone_fan_fu);
				mSheetBtn.setVisibility(View.VISIBLE);
				mFlowBtn.setVisibility(View.VISIBLE);
			}
		} else if (id == R.drawable.phone_fan_hui_bo_fang) {
			player.rewind();
		} else if (id == R.drawable.phone_xiang_hou) {
			player.stopPlay();
		} else if (id == R.drawable.phone_xiang_qian) {
			player.pausePlay();
		} else if (id == R.drawable.phone_bo_fang) {
			player.setPlay(true);
		} else if (id == R.drawable.phone_zhan_ting) {
			player.setPlay(false);
		} else if (id == R.drawable.phone_xia_zai) {
			// Does nothing without a current SheetEntity. Otherwise the download switch decides
			// between opening the download dialog and showing the VIP upgrade dialog.
			SheetEntity yp = PlayData.getYp;
			if(yp!=null){

				Switch swh = SwitchFactory.getSwitch("download", CommonConstant.TYPE_PIANO_INT + 1);
				if(swh.isAvailable(true)){

					// The dialog is kept in a field so that the completion callbacks can dismiss
					// it; each callback also clears the field.
					showGetYpDialog = GetYpFragment.showYpDialogLegacy( ((Activity)mContext).getFragmentManager(), yp.yp_id , 1,new GetYpTask.OnCompleteCallback() {
						@Override
						public void onComplete() {
							Toast.makeText(mContext, mContext.getString(R.string.name_music_download_success), Toast.LENGTH_SHORT).show();
							showGetYpDialog.dismiss();
							showGetYpDialog = null;
						}
						@Override
						public void onNotComplete(int arg0, String arg1) {
							Toast.makeText(mContext, mContext.getString(R.string.name_music_download_fail), Toast.LENGTH_SHORT).show();
							showGetYpDialog.dismiss();
							showGetYpDialog = null;
						}

					}, mContext , false);
				}else{
					new UpdateVipDialog(getContext(), swh.getRemindParams()).show2();
				}
			}


		} else if (id == R.drawable.zhinenggangqin_weixuan) {
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
				}
			}
		} else if (id == R.drawable.gentan_bantan) {
			
			// MIDI output is stopped before the panel toggles. The panel still opens when no
			// device is connected, after the alert is shown.
			MidiManager.getInstance().stop();
			MidiManager.getInstance().onTimerTick();
			if (mGangqinGongNengView.getVisibility() == View.GONE) {
				if(!MidiManager.getInstance().connected){
					new AlertDialog.Builder(mContext).setTitle(getContext().getString(R.string.alter_title))
							.setMessage(getContext().getString(R.string.kara_dialog_title))
							.setNegativeButton(getContext().getString(R.string.str_confirm), null)
							.show();
				}
				mGangqinGongNengView.setVisibility(View.VISIBLE);
				mGangqinGongNengView.updateConnectStatus();
			} else {
				mGangqinGongNengView.setVisibility(View.GONE);
			}
		} else if (id == R.drawable.phone_bu_jin_hou) {
			player.stopPlay();
		} else if (id == R.drawable.phone_bu_jin_qian) {
			player.pausePlay();
		} else if (id == R.drawable.phone_fan_fu_a) {
			// After changing the loop points, the note overlay is redrawn so the A and B markers
			// follow.
			player.ypadPlayer.setLoopStart();
			canvasView_postInvalidate();
		} else if (id == R.drawable.phone_fan_fu_b) {
			player.ypadPlayer.setLoopEnd();
			canvasView_postInvalidate();
		} else if (id == R.drawable.phone_qu_xiao) {
			player.ypadPlayer.clearLoop();
			canvasView_postInvalidate();
		} else if(id == mid_btn_close_tan) 
		{
			
			// The toast names accompaniment mode first when both flags are set; after the toast,
			// both flags are cleared.
			if(GBtanStatus.getInstance().m_bantanEnable)
				Toast.makeText(mContext, R.string.player_gentan_bantan_close, Toast.LENGTH_SHORT).show();
			else if(GBtanStatus.getInstance().m_gentanEnable)
				Toast.makeText(mContext, R.string.player_gentan_gentan_close, Toast.LENGTH_SHORT).show();
			
			this.mCloseBtnButton.setVisibility(View.GONE);
			this.mCloseShowButton.setVisibility(View.GONE);
			
			GBtanStatus.getInstance().m_gentanEnable = false;
			GBtanStatus.getInstance().m_bantanEnable = false;
			
		}else if(id ==sheetBtnId){
			// Opens SheetActivity and then posts CancelAutoPlay on the default EventBus.
			Intent intent = new Intent(mContext,SheetActivity.class);
			mContext.startActivity(intent);
			EventBus.getDefault().post(new CancelAutoPlay());
		}else if(id ==flowBtnId){
			this.controlPianoKaraView();
		}
	}

	@Override
	public void gangqinGongnengViewShowClose(String jinpai) {
		
		if (jinpai != null) {

			this.showTextWithCloseGentanView(jinpai);
		
		}
		
		for(int id = 0; id < btnArr.length;id++)
		{
			if(btnArr[id].getId() == R.drawable.zhinenggangqin_weixuan)
			{
				
				btnArr[id].setBackgroundResource(R.drawable.zhinenggangqin_weixuan);
			}
		}
	}

	/**
	 * Tone settings are saved before the window closes.
	 */
	public void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			if(popView!=null && popView instanceof TonePopupView){
				((TonePopupView)popView).saveData();
			}
			popupWindow.dismiss();
		}
	}

	@Override
	public void rest(SheetEntity yp) {
		gongNengView.player_View.setOriginalTune(yp.yp_key_note);
		gongNengView.player_View.setSpeed(1.0);
		gongNengView.player_View.setYanYin(yp.yp_is_yanyin == 1);
		titleTxt.setText(yp.yp_title);
		titleTxt.setTextColor(0xdddddddd);
		gongNengView.trackView.setData();
	}

	@Override
	public void onNoteOn(int key, int track, int velocity, int pressLength) {
		// MIDI note 21 is A0, the lowest key of an 88-key keyboard, so key indexes run from 0 to
		// 87. For example, middle C (60) becomes 39.
		int keyIndex = key - 21;
		keypad.noteOn(keyIndex, track);

		if (xueXiJi != null) {
			xueXiJi.onBanTanEvent(track, keyIndex);
		}
	}

	@Override
	public void onNoteOff(int key, int track) {
		int keyIndex = key - 21;
		keypad.noteOff(keyIndex, track);
		if (xueXiJi != null) {
			xueXiJi.onBanTanClear(track, keyIndex);
		}

	}

	@Override
	public void onShowNote(NoteRect rect, int tick) {
		sheetView.pages.showNote(rect, tick);
	}

	@Override
	public void onTunePosChange(int newPos) {
		// Any change of tune position clears both the pressed and the ready key states, then
		// clears the XueXiJi data.
		keypad.allKeyOff();
		keypad.allRedyOff();
		keypad.render();

		xueXiJi.data.clearAll();
		xueXiJi.reset();
	}

	/**
	 * Clears the keyboard and the XueXiJi state, sends a reset of all keys to the current MIDI
	 * output device, then clears the notes drawn on the sheet.
	 */
	public void onAllOff() {
		keypad.allKeyOff();
		keypad.allRedyOff();
		keypad.render();

		xueXiJi.data.clearAll();
		xueXiJi.reset();

		MidiManager.getInstance().resetAllKeys(PianoInterfaceManager.getOutputDevice());

		xueXiJi.data.clearAll();
		sheetView.pages.clearNote();
		sheetView.pages.render();
	}

	@Override
	public void on_PianoViewNoteOn(int key) {
		xueXiJi.data.keyOn(key, 1);
		xueXiJi.reset();
		
	}

	@Override
	public void on_PianoViewNoteOff(int key) {
		xueXiJi.data.keyOff(key, 1);
		xueXiJi.reset();
		
	}

	@Override
	public void on_openWebPage(String url) {
	}

	@Override
	public void on_scale(float scale) {
		sheetView.setScale(scale);
	}

	public void canvasView_postInvalidate() {
		sheetView.pages.canvasNoteRectView.postInvalidate();
	}

	public void bindKaraPlayer(KaraFlowPlayer karaFlowPlayer) {
	}

	public void downCount() {
	}

	public void onResumeBefore() {
	}

	public void onPause() {
	}

	/**
	 * Bitmaps are recycled before the Activity is finished. After this call xueXiJi is null.
	 */
	public void onBackKeydown() {

		if (sheetView != null)
			sheetView.recycleBmp();
		XueXiJi.setSearchEnabled(false);
		xueXiJi = null;

		removeAllViewsInLayout();
		((Activity) getContext()).finish();
	}

	@Override
	public void onFrame(boolean pageChanged, YpadPlayer ypadPlayer) {
		// Only a page change recomputes the keyboard's ready colours and moves the sheet to the
		// current section. Every frame redraws the sheet and the keyboard.
		if (pageChanged) {
			keypad.allRedyOff();
			ypadPlayer.updateKeyboardColors(keypad);
			sheetView.pages.showSection(ypadPlayer.getCurrentSection(),
					ypadPlayer.currentPage);
		}
		sheetView.pages.render();
		keypad.render();

		xueXiJi.reset();
	}

	@Override
	public void onLoadData(SheetEntity yp) {
		sheetView.pages.setData(yp.yp_id, yp.yp_page_count,
				yp.yp_page_width, yp.yp_page_height);
	}

	@Override
	public void followTheSheet() {
		sheetView.pages.follow();
	}

	@Override
	public XueXiJi getXXJ() {
		return xueXiJi;
	}

	public void setPlayerSpeed(double speed) {

	}

	// returns true once no key of the keyboard is held any more
	@Override
	public boolean onMidiNoteOn(int channel, int key) {
		// The incoming key is released on the keyboard and cleared from XueXiJi tracks 0 and 1. A
		// key outside 21 to 108 skips that step but still triggers the scan below; for example,
		// key 109 maps to 88 and is skipped.
		int kidx = key - 21;
		if (kidx >= 0 && kidx < 88) {
			keypad.noteOff(kidx, channel);
			xueXiJi.data.clearKey(kidx, 0);
			xueXiJi.data.clearKey(kidx, 1);
		}

		for (int ii = 0; ii < 88; ++ii) {
			// A state value of 1 marks a key that is still held.
			if (keypad.mKeyStateArray[ii] == 1) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setKaraPlayTime(double currentTime) {
	}

	@Override
	public void onPlayComplete() {


	}

	/**
	 * Stops XueXiJi and releases both panels.
	 */
	public void release() {
		xueXiJi.stop();
		gongNengView.release();
		mGangqinGongNengView.release();
	}

	@Override
	public void onDeviceDetached(UsbDevice device) {
		// The reconnect dialog appears only on Mi models, and both of its buttons only close it.
		if(MidiManager.isMiModel){
			TextView txt = new TextView(mContext);
			txt.setTextColor(Color.WHITE);txt.setTextSize(16);txt.setText(getContext().getString(R.string.player_reconnect_after));
			new android.app.AlertDialog.Builder(mContext)
				.setTitle( getContext().getString(lib.tan8.R.string.device_disconnected_title))
				.setIcon(null)
				.setPositiveButton(getContext().getString(R.string.str_confirm) , new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setNegativeButton(getContext().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setView(txt)
				.setCancelable(true)
				.show();
		}
	}

	@Override
	public void onDeviceAttached(UsbDevice device) {
		
	}

	public boolean testBeforeStart() {
		return false;
	}

	@Override
	public void closePauseViews() {}



	@Override
	public boolean onLongClick(View v) {
		// Only debug builds open the configuration. The long click is consumed in every case, so
		// no click follows it.
		if(TanDebug.mIsDebug && v.getId() == this.mFlowBtn.getId()){
			this.showKaraConfig();
		}
		return true;
	}
	
	private Dialog mKaraKeyboardConfig;
	private boolean isBlockColor ;
	/**
	 * Does nothing while the kara view is collapsed. The block-colour preference is read from
	 * DataKeeper each time, so the second entry's label reflects the stored value.
	 */
	private void showKaraConfig(){
		if(mKaraViewHeight == 0){
			return;
		}
		isBlockColor = DataKeeper.getInstance().getBoolean("isBlockColor", false);
		String desc = getDescText();
		String blockColorDesc = new StringBuilder("掉落的滑块使用")
		.append(isBlockColor ? "图片" : "颜色").toString();
		String[] toneTexts = { desc ,blockColorDesc};
		OnClickListener[] toneClickListener = {
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This entry sets zoom to 0 and requests a new layout; the other entry
						// flips the preference, stores it and switches the rect mode.
						if(mKaraViewHeight != 0){
							KaraConstant.setZoom(0f);
						}
						requestLayout();
						if (mKaraKeyboardConfig != null)
							mKaraKeyboardConfig.dismiss();
					}
				},
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isBlockColor = !isBlockColor;
						DataKeeper.getInstance().putBoolean("isBlockColor", isBlockColor);
						// A stored true selects colour mode, and a stored false selects the
						// 9-patch mode.
						karaPiano.changeRectMode(!isBlockColor ? KaraFlowView.RECT_MODE_9PATCH : KaraFlowView.RECT_MODE_COLOR);
						if (mKaraKeyboardConfig != null)
							mKaraKeyboardConfig.dismiss();
					}
				} };
		mKaraKeyboardConfig = KaraConfigDialog.build((Activity) mContext,
				R.style.transparentFrameWindowStyle)
				.setViewPosition(Gravity.CENTER).setViewSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setTexts(toneTexts, toneClickListener)
				.setTransitionAnim(R.style.anim_fade_in_out)
				.show();
	}
	
	private String getDescText() {
		// The suffix chosen below depends on whether the kara view currently has any height.
		StringBuilder sb = new StringBuilder("给朕把键盘移动到:");
		sb.append(mKaraViewHeight != 0 ? "顶部" : "底部");
		return sb.toString();
	}

	@Override
	public void showGuide() {
		
	}
	/**
	 * Holds the open download dialog so that its callbacks can dismiss it.
	 */
	private GetYpFragment showGetYpDialog;
}
