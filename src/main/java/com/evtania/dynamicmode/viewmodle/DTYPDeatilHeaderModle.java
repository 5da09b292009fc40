/*
 * Builds a detail-page header as a single RelativeLayout and handles its clicks. createContentView
 * reads the YPInfoHeaderEntity result held in data, asks the inherited add* helpers for one view
 * per config section, and fills only the views that come back non-null. onClick routes jump events
 * 1 and 2 through a VIP switch and other tags through super.onClick, toggles the long description,
 * or closes the page. contentText, expandView, toggleLabels and closeView are set during
 * createContentView and read in onClick, so clicks only work after a build.
 */
package com.evtania.dynamicmode.viewmodle;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.BannerData;
import com.evtania.entity.YPInfoHeaderEntity;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.ListUtil;
import com.evtania.util.TextUtil;
import com.evtania.util.WindowSize;

import java.util.List;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class DTYPDeatilHeaderModle<T> extends DTFactory<T>{

	/**
	 * Set only when the textView11 text splits into exactly two labels; while it is null, onClick
	 * never toggles the description.
	 */
	private TextView expandView;
	/**
	 * Index 0 is the label shown while the description is collapsed to 3 lines, and index 1 is
	 * shown while it is expanded.
	 */
	private String[] toggleLabels;
	private TextView contentText,closeView;
	/**
	 * Nothing in this class assigns it, so the branch in onClick that uses it runs only if a value
	 * is put here from elsewhere.
	 */
	private View.OnClickListener clickListener;

	public DTYPDeatilHeaderModle(String parentPageName, Class<T> clazz, Context context,DTConfig config){
		super(parentPageName, clazz, context,config);
	}
	@Override
	public View createContentView(boolean isCache) {
		RelativeLayout moduleHeaderView = null;
		try {
			YPInfoHeaderEntity.YPInfoHeaderResultEntity resultEntity = ((YPInfoHeaderEntity) data)
					.getData().getResult();
			moduleHeaderView = new RelativeLayout(context);
			// A positive height is in dp and is converted to pixels. Zero or a negative value
			// passes through unchanged, so -1 and -2 act as MATCH_PARENT and WRAP_CONTENT; the
			// default width of -1 gives MATCH_PARENT.
			int height = config.getInt("headerNormalHeight", "300");
			int width = config.getInt("headerNormalWidth", "-1");
			int h = 0;
			if (height>0) {
				h = WindowSize.dipToPx(height);
			}else {
				h = height;
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
			moduleHeaderView.setLayoutParams(params);
			// A positive cut_height adds a full-width strip of cut_color pinned to the bottom
			// edge. Its value goes to LayoutParams without dp conversion, so it is in pixels.
			int cutHeight = config.getInt("cut_height", "0");
			int cutColor = config.getColor("cut_color", context.getResources().getColor(R.color.i));
			if(cutHeight>0){
				View view = new View(context);
				view.setBackgroundColor(cutColor);
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cutHeight);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				moduleHeaderView.addView(view,rlParams);
			}
			ImageView imageView0,imageView1;
			// Whenever a helper returns null, that element is skipped, so a page config can leave
			// out any of these views.
			imageView0 = addImageView(config.getSection("imageView0", config.getValues()),moduleHeaderView, "19", -2, -2);
			if (imageView0!=null) {
				UILUtil.setImage(imageView0, resultEntity.getBackgroundImg());
			}
			imageView1 = addImageView(config.getSection("imageView1", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (imageView1!=null) {
				UILUtil.setImage(imageView1, resultEntity.getImage_1_url());
			}
			ImageView imageView2 = addImageView(config.getSection("imageView2", config.getValues()),moduleHeaderView, "2", -2, -2);
			if (imageView2!=null) {
				// The decorative icons take their URL from their own section's imgurl key, not
				// from the result entity.
				UILUtil.setImage(imageView2, (String) config.getSection("imageView2", config.getValues()).get("imgurl"));
			}
			ImageView imageView3 = addImageView(config.getSection("imageView3", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (imageView3!=null) {
				UILUtil.setImage(imageView3, (String) config.getSection("imageView3", config.getValues()).get("imgurl"));
			}
			ImageView myJoin = addImageView(config.getSection("imageView4", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (myJoin!=null) {
				UILUtil.setImage(myJoin, resultEntity.getImage_2_url());
				myJoin.setOnClickListener(this);
				// The tag decides the path in onClick; jump event 3 goes through the VIP check
				// only if it equals event 1 or 2, and otherwise jumps through super.onClick.
				myJoin.setTag(resultEntity.getJumpEvent3());
			}
			ImageView datetimeF = addImageView(config.getSection("imageView5", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (datetimeF!=null) {
				UILUtil.setImage(datetimeF, (String) config.getSection("imageView5", config.getValues()).get("imgurl"));
			}
			ImageView showTimeF = addImageView(config.getSection("imageView6", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (showTimeF!=null) {
				UILUtil.setImage(showTimeF, (String) config.getSection("imageView6", config.getValues()).get("imgurl"));
			}
			RelativeLayout relativeLayout1 = addRelativeLayout(config.getSection("relativeLayout1", config.getValues()),moduleHeaderView,"100", -2, -2);
			if (relativeLayout1!=null) {
				relativeLayout1.setOnClickListener(this);
				// This tag is jump event 2, so onClick sends clicks on this layout through the VIP
				// switch.
				relativeLayout1.setTag(resultEntity.getJumpEvent2());
			}
			ImageView liveIcon = addImageView(config.getSection("imageView8", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (liveIcon!=null) {
				UILUtil.setImage(liveIcon, (String) config.getSection("imageView8", config.getValues()).get("imgurl"));
			}
			TextView liveIntroduce = addTextView(config.getSection("textView10", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (liveIntroduce!=null) {
				liveIntroduce.setText(resultEntity.getLabel_10_text());
			}
			RelativeLayout relativeLayout2 = addRelativeLayout(config.getSection("relativeLayout2", config.getValues()),moduleHeaderView,"50", -2, -2);
			if (relativeLayout2!=null) {
				relativeLayout2.setOnClickListener(this);
				relativeLayout2.setTag(resultEntity.getJumpEvent1());
			}
			ImageView backImageView = addImageView(config.getSection("imageView7", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (backImageView!=null) {
				UILUtil.setImage(backImageView, (String) config.getSection("imageView7", config.getValues()).get("imgurl"));
			}
			TextView txzm = addTextView(config.getSection("textView9", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (txzm!=null) {
				txzm.setText(resultEntity.getLabel_9_text());
			}
			//如果是卡啦集塔，则隐藏数字集塔，并将卡啦集塔置中
			if(resultEntity.getIskalajita()&&relativeLayout1!=null){
				relativeLayout1.setVisibility(View.GONE);
			}
			if(resultEntity.getIskalajita()&&relativeLayout2!=null){
				RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
				// The left margin is cleared first because a leftover margin would push the
				// centered layout off center.
				rlParams.leftMargin = 0;
				rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				relativeLayout2.setLayoutParams(rlParams);
			}
			LinearLayout heartLayout = addLinearLayout(config.getSection("linearLayout1", config.getValues()),moduleHeaderView,"1", -2, -2);
			// One heart view is created from the imageView9 section for each URL in the list; an
			// empty list adds no children.
			List<String> heartImgList = resultEntity.getLabel_7_Dic().getImages();
			if (heartLayout!=null&&!ListUtil.isEmpty(heartImgList)) {
				for (int i = 0; i < heartImgList.size(); i++) {
					ImageView heart = createImageView(config.getSection("imageView9", config.getValues()),"1", -2, -2);
					String xin = heartImgList.get(i);
					UILUtil.setImage(heart, xin);
					heartLayout.addView(heart);
				}
			}
			ImageView isVip = addImageView(config.getSection("imageView10", config.getValues()),moduleHeaderView, "24", -2, -2);
			if (isVip!=null) {
				isVip.setVisibility(resultEntity.getIsvip()?View.VISIBLE:View.GONE);
			}
			TextView lableTitle = addTextView(config.getSection("textView1", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (lableTitle!=null) {
				lableTitle.setText(resultEntity.getLabel_1_text());
			}
			TextView composer = addTextView(config.getSection("textView2", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (composer!=null) {
				composer.setText(resultEntity.getLabel_2_text());
			}
			TextView type = addTextView(config.getSection("textView3", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (type!=null) {
				type.setText(resultEntity.getLabel_3_text());
			}
			TextView tabsContent = addTextView(config.getSection("textView4", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (tabsContent!=null) {
				tabsContent.setText(resultEntity.getLabel_7_text());
				// This colour depends on heartLayout already being filled, so the heart loop has
				// to run before this block.
				int c = R.color.i;
				if (heartLayout!=null&&heartLayout.getChildCount()>0) {
					c = R.color.p;
				}
				tabsContent.setTextColor(context.getResources().getColor(c));
			}
			TextView dateF = addTextView(config.getSection("textView5", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (dateF!=null) {
				// Label 8 must hold a numeric timestamp. A non-numeric value throws
				// NumberFormatException, and in release builds the outer catch swallows it, so
				// every view after this one is left out.
				String result = TextUtil.formatTimestamp(Long.valueOf(Long.parseLong(resultEntity.getLabel_8_text())),"yyyy年MM月dd日");
				dateF.setText(result);
			}
			TextView showTimeText = addTextView(config.getSection("textView6", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (showTimeText!=null) {			
				showTimeText.setText(resultEntity.getLabel_4_text());
			}
			TextView arrTime = addTextView(config.getSection("textView7", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (arrTime!=null) {
				arrTime.setText(resultEntity.getLabel_5_text());
			}
			TextView content = addTextView(config.getSection("textView8", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (content!=null) {	
				content.setText(resultEntity.getLabel_6_text());
				// URLs in the description are made tappable links.
				content.setAutoLinkMask(Linkify.WEB_URLS);
				contentText = content;
			}
			TextView expandDetailView = addTextView(config.getSection("textView11", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (expandDetailView!=null) {
				expandDetailView.setText(resultEntity.getLabel_10_text());
				expandDetailView.setOnClickListener(this);
				String openAndClose = (String) config.getSection("textView11", config.getValues()).get("text");
				// The toggle appears only for descriptions of at least 100 characters; for
				// example, 100 characters shows it, while 99 characters or null hides it.
				int vis = resultEntity.getLabel_6_text()!= null
						&& resultEntity.getLabel_6_text().length() >= 100?View.VISIBLE:View.GONE;
				expandDetailView.setVisibility(vis);
				// For example, "A,B" gives two labels and enables the toggle. Any other count
				// leaves label 10 as the text and expandView null.
				toggleLabels = openAndClose.split(",");
				if (toggleLabels.length==2) {
					expandDetailView.setText(toggleLabels[0]);
					expandView = expandDetailView;
				}
			}
			TextView relevant = addTextView(config.getSection("textView12", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (relevant!=null) {
				relevant.setText((String)config.getSection("textView12", config.getValues()).get("text"));
				relevant.setOnClickListener(this);
				relevant.setBackgroundResource(R.drawable.aW);
				// The relevant jump event usually differs from events 1 and 2, in which case
				// onClick passes it straight to super.onClick.
				relevant.setTag(resultEntity.getRelevantJumpEvent());
			}
			TextView close = addTextView(config.getSection("textView13", config.getValues()),moduleHeaderView, "24", -2, -2);
			if (close!=null) {
				close.setOnClickListener(this);
				closeView = close;
			}
		} catch (Exception e) {
			if (TanDebug.mIsDebug) {
				throw new RuntimeException(e);
			}
		}
		return moduleHeaderView;
	}
	@Override
	public String getTemplateName() {
		// Picks entry 10 of the inherited templateNames array.
		return templateNames[10];
	}
	@Override
	public void onClick(View view) {
		// Untagged views (the toggle and the close text) skip the jump logic and go straight to
		// the id checks below.
		if(view.getTag()!=null){
			YPInfoHeaderEntity.YPInfoHeaderResultEntity resultEntity = ((YPInfoHeaderEntity) data).getData().getResult();
			BannerData p1 = resultEntity.getJumpEvent1();
			BannerData p2 = resultEntity.getJumpEvent2();
			// Only the jump events behind relativeLayout1 and relativeLayout2 go through the VIP
			// switch. Other tagged views (the join image, the related text) jump through
			// super.onClick.
			if(view.getTag().equals(p1)||view.getTag().equals(p2)){
				Switch switchp = SwitchFactory.getSwitch("puku");
				// The switch gets the user's VIP flag; when it denies access, the VIP dialog is
				// shown instead of the jump. This needs context to be an Activity.
				if(switchp.isAvailable(resultEntity.getIsvip())){
					if(clickListener!=null){
						// The tag is swapped to the result entity only for the listener's call and
						// restored before super.onClick, which still reads the BannerData.
						BannerData tag = (BannerData) view.getTag();
						view.setTag(resultEntity);
						clickListener.onClick(view);
						view.setTag(tag);
					}
					super.onClick(view);
				}else{
					SwipeDialogCenter.newVipInstance(switchp).showIn((Activity) context);
					// Returning here keeps a denied click from reaching the toggle and close
					// checks.
					return;
				}
			}else{
				super.onClick(view);
			}
		}
		//展开所有，收缩
		if(expandView!=null&&view.getId()==expandView.getId()){
			// The description starts with a null tag, so the first click takes the else branch:
			// 100 lines, tag 100, label 1. The next click sees 100 != 3 and collapses to 3 lines,
			// tag 3, label 0.
			if(contentText.getTag()!=null&&(Integer)contentText.getTag()!=3){
				contentText.setMaxLines(3);
				contentText.setTag(3);
			}else{
				contentText.setMaxLines(100);
				contentText.setTag(100);
			}
			String showText = contentText.getTag()!=null&&(Integer)contentText.getTag()==3?toggleLabels[0]:toggleLabels[1];
			((TextView)view).setText(showText);
		}else if(closeView!=null&&view.getId()==closeView.getId()){
			// Listeners on lessonEventUri are notified before the Activity finishes.
			context.getContentResolver().notifyChange(BannerImageEventHandler.lessonEventUri,null);
			((Activity)context).finish();
		}
	}
}
