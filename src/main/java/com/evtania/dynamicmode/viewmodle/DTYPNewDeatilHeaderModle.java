/*
 * Builds a newer detail-page header as a single RelativeLayout and handles its clicks. The cover
 * image is blurred into the background view once it has loaded, and the kalajita case also swaps
 * an icon. Through this class's onClick, only relativeLayout1 and relativeLayout2, the description
 * toggle and the close text are handled. The join image and the related text call super.onClick
 * directly and never reach the VIP check. setClickListener and setSwitchType configure onClick, so
 * both must be called before the user clicks; until then switchType is 0 and the listener is null.
 */
package com.evtania.dynamicmode.viewmodle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tan.R;
import com.evtania.entity.BannerData;
import com.evtania.entity.YPInfoHeaderEntity;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.ListUtil;
import com.evtania.util.TextUtil;
import com.evtania.util.WindowSize;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class DTYPNewDeatilHeaderModle<T> extends DTFactory<T>{

	private TextView expandView;
	private String[] toggleLabels;
	private TextView contentText,closeView;
	private View.OnClickListener clickListener;
	/**
	 * Passed to SwitchFactory.getSwitch with the "puku" key when a jump event 1 or 2 is clicked;
	 * it stays 0 unless setSwitchType is called.
	 */
	private int switchType;
	public DTYPNewDeatilHeaderModle(String parentPageName, Class<T> clazz, Context context,DTConfig config){
		super(parentPageName, clazz, context,config);
	}
	@Override
	public View createContentView(boolean isCache) {
		RelativeLayout moduleHeaderView = null;
		try {
			final YPInfoHeaderEntity.YPInfoHeaderResultEntity resultEntity = ((YPInfoHeaderEntity) data)
					.getData().getResult();
			moduleHeaderView = new RelativeLayout(context);
			int height = config.getInt("headerNormalHeight", "300");
			// A positive height is in dp and is converted to pixels. Zero or a negative value
			// passes through, so -1 and -2 act as MATCH_PARENT and WRAP_CONTENT; the default width
			// of -1 gives MATCH_PARENT.
			int width = config.getInt("headerNormalWidth", "-1");
			int h = 0;
			if (height>0) {
				h = WindowSize.dipToPx(height);
			}else {
				h = height;
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
			moduleHeaderView.setLayoutParams(params);
			// The back_color fill sits behind every child, including the blurred background.
			int backColor = config.getColor("back_color", context.getResources().getColor(R.color.y));
			moduleHeaderView.setBackgroundColor(backColor);
			int cutHeight = config.getInt("cut_height", "0");
			int cutColor = config.getColor("cut_color", context.getResources().getColor(R.color.i));
			// A positive cut_height adds a full-width strip of cut_color at the bottom. Its height
			// is used as pixels, without dp conversion.
			if(cutHeight>0){
				View view = new View(context);
				view.setBackgroundColor(cutColor);
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cutHeight);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				moduleHeaderView.addView(view,rlParams);
			}
			final ImageView imageView0,imageView1;
			// imageView0 is never given a URL here; its only image is the blur that is drawn from
			// imageView1.
			imageView0 = addImageView(config.getSection("imageView0", config.getValues()),moduleHeaderView, "19", -2, -2);
			imageView1 = addImageView(config.getSection("imageView1", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (imageView1!=null) {
				// once the cover has loaded, blur it into the background view if that one is still empty
				SimpleImageLoadingListener smi = imageView0!=null?new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,View view,final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The blur factor comes from the imageView0 section's sampling key and
						// defaults to 3.
						final int samplingRate = config.getIntIn("sampling", "3",config.getSection("imageView0", config.getValues()));
						// Posting defers the capture to a later pass of the current thread's
						// message loop. Any failure inside the blur is swallowed, so the
						// background simply stays empty.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								try {
									 Drawable drawable = imageView0.getDrawable();
									 if (drawable==null) {
										 Blurry.with(context).b(samplingRate).capture(imageView1).into(imageView0);
									 }
								} catch (Exception e) { }	
							}
						});
					}
				}:null;
				UILUtil.setImage(imageView1, resultEntity.getImage_1_url(),smi);
			}
			// These four layouts get no data or listeners; they appear only when their config
			// sections are present.
			addRelativeLayout(config.getSection("relativeLayout3", config.getValues()),moduleHeaderView, "103", -2, -2);
			addRelativeLayout(config.getSection("relativeLayout4", config.getValues()),moduleHeaderView, "104", -2, -2);
			addRelativeLayout(config.getSection("relativeLayout5", config.getValues()),moduleHeaderView, "105", -2, -2);
			addRelativeLayout(config.getSection("relativeLayout6", config.getValues()),moduleHeaderView, "106", -2, -2);
			ImageView imageView2 = addImageView(config.getSection("imageView2", config.getValues()),moduleHeaderView, "2", -2, -2);
			if (imageView2!=null) {
				UILUtil.setImage(imageView2, (String) config.getSection("imageView2", config.getValues()).get("imgurl"));
			}
			ImageView imageView3 = addImageView(config.getSection("imageView3", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (imageView3!=null) {
				UILUtil.setImage(imageView3, (String) config.getSection("imageView3", config.getValues()).get("imgurl"));
			}
			ImageView myJoin = addImageView(config.getSection("imageView4", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (myJoin!=null) {
				UILUtil.setImage(myJoin, resultEntity.getImage_2_url());
				// Calling super.onClick here skips this class's onClick, so jump event 3 never
				// goes through the VIP switch.
				myJoin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DTYPNewDeatilHeaderModle.super.onClick(v);
					}
				});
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
				// This tag is jump event 2; onClick sends clicks on this layout through the VIP
				// switch.
				relativeLayout1.setTag(resultEntity.getJumpEvent2());
			}
			ImageView liveIcon = addImageView(config.getSection("imageView8", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (liveIcon!=null) {
				UILUtil.setImage(liveIcon, (String) config.getSection("imageView8", config.getValues()).get("imgurl"));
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
			//如果是卡啦集塔，则隐藏数字集塔，并将卡啦集塔置中
			if(resultEntity.getIskalajita()){
				if (relativeLayout1!=null) {
					relativeLayout1.setVisibility(View.GONE);
				}
				if (relativeLayout2!=null) {
					RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
					// The left margin is cleared so that CENTER_HORIZONTAL is not offset by it.
					rlParams.leftMargin = 0;
					rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					relativeLayout2.setLayoutParams(rlParams);
				}
				//修改卡拉集图标
				if (backImageView!=null) {
					// This replaces the imgurl image set a few lines above with the section's
					// imgurl1 key.
					UILUtil.setImage(backImageView, (String) config.getSection("imageView7", config.getValues()).get("imgurl1"));
				}
			}
			LinearLayout heartLayout = addLinearLayout(config.getSection("linearLayout1", config.getValues()),moduleHeaderView,"1", -2, -2);
			List<String> heartImgList = resultEntity.getLabel_7_Dic().getImages();
			if (heartLayout!=null&&!ListUtil.isEmpty(heartImgList)) {
				for (int i = 0; i < heartImgList.size(); i++) {
					// Each heart is built from the imageView9 section, one new view per image, and
					// goes into heartLayout.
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
				// to run first.
				int c = R.color.y;
				if (heartLayout!=null&&heartLayout.getChildCount()>0) {
					c = R.color.p;
				}
				tabsContent.setTextColor(context.getResources().getColor(c));
			}
			TextView dateF = addTextView(config.getSection("textView5", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (dateF!=null) {
				// Label 8 must be a numeric timestamp, or the outer catch ends the build here. The
				// date format depends on TanDebug.isOverSeas.
				String result = TextUtil.formatTimestamp(Long.valueOf(Long.parseLong(resultEntity.getLabel_8_text())),TanDebug.isOverSeas?"yyyy-MM-dd":"yyyy年MM月dd日");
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
				content.setAutoLinkMask(Linkify.WEB_URLS);
				contentText = content;
			}
			TextView expandDetailView = addTextView(config.getSection("textView11", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (expandDetailView!=null) {
				expandDetailView.setText(resultEntity.getLabel_10_text());
				expandDetailView.setOnClickListener(this);
				String openAndClose = (String) config.getSection("textView11", config.getValues()).get("text");
				// The toggle appears only for a description of at least 100 characters; for
				// example, 99 characters or null hides it.
				int vis = resultEntity.getLabel_6_text()!= null
						&& resultEntity.getLabel_6_text().length() >= 100?View.VISIBLE:View.GONE;
				expandDetailView.setVisibility(vis);
				// For example, "A,B" gives two labels and enables the toggle. Any other count
				// keeps label 10 as the text and leaves expandView null.
				toggleLabels = openAndClose.split(",");
				if (toggleLabels.length==2) {
					expandDetailView.setText(toggleLabels[0]);
					expandView = expandDetailView;
				}
			}
			TextView relevant = addTextView(config.getSection("textView12", config.getValues()),moduleHeaderView, "1", -2, -2);
			if (relevant!=null) {
				relevant.setText((String)config.getSection("textView12", config.getValues()).get("text"));
				// Like the join image, this text bypasses this class's onClick and jumps through
				// super.onClick with jump event 3 as its tag.
				relevant.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DTYPNewDeatilHeaderModle.super.onClick(v);
					}
				});
				relevant.setTag(resultEntity.getJumpEvent3());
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
		// Picks entry 11 of the inherited templateNames array.
		return templateNames[11];
	}
	@Override
	public void onClick(View view) {
		if(view.getTag()!=null){
			YPInfoHeaderEntity.YPInfoHeaderResultEntity resultEntity = ((YPInfoHeaderEntity) data).getData().getResult();
			BannerData p1 = resultEntity.getJumpEvent1();
			BannerData p2 = resultEntity.getJumpEvent2();
			// Tags other than jump events 1 and 2 do nothing here, because no else branch calls
			// super.onClick.
			if(view.getTag().equals(p1)||view.getTag().equals(p2)){
				// switchType picks which switch is used, so setSwitchType has to be called before
				// the first click.
				Switch switchp = SwitchFactory.getSwitch("puku",switchType);
				if(switchp.isAvailable(resultEntity.getIsvip())){
					if(clickListener!=null){
						// The tag is swapped to the result entity just for the listener and
						// restored before super.onClick, which expects the BannerData.
						BannerData tag = (BannerData) view.getTag();
						view.setTag(resultEntity);
						clickListener.onClick(view);
						view.setTag(tag);
					}
					super.onClick(view);
				}else{
					// A denied user sees the VIP dialog, and the return skips the toggle and close
					// checks. This needs context to be an Activity.
					SwipeDialogCenter.newVipInstance(switchp).showIn((Activity) context);
					return;
				}
			}
		}
		//展开所有，收缩
		if(expandView!=null&&view.getId()==expandView.getId()){
			// The tag starts null, so the first click expands to 100 lines with label 1. The next
			// click sees 100 != 3, collapses to 3 lines and shows label 0.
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
	/**
	 * 实现该接口，将接入传入的YPInfoHeaderResultEntity对象
	 * @param listener
	 */
	public void setClickListener(View.OnClickListener listener){
		// When set, this listener gets each permitted click on jump events 1 and 2, before
		// super.onClick runs.
		this.clickListener = listener;
	}
	public void setSwitchType(int switchType) {
		// Takes effect on the next click; the switch is looked up again on every click.
		this.switchType = switchType;
	}
}
