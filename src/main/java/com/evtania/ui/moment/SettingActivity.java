/*
 * A profile settings screen. It loads the user's avatar, name, gender and bio from the server,
 * shows the stored background image, and sends taps on each row to one click handler. Editing the
 * name, gender or bio opens EditUserActivity, and the result code it returns decides which view
 * gets updated. Changing a picture follows a fixed chain: onClick sets imageType and tempFileName,
 * the popup starts the camera (request 1001) or the gallery (1002), both lead to a crop (1003),
 * and the cropped bitmap is uploaded. On a successful upload, imageHandler decodes the compressed
 * file at imagePath and shows it.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.entity.UserInfoEntity2;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.ui.fragment.MineFragment;
import com.evtania.util.CacheClear;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.ImgProcessUtil;
import com.evtania.util.MethodPUB;
import com.zcw.togglebutton.ToggleButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;

import lib.tan8.entity.BackEntity;
import lib.tan8.entity.UserInfo;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.VipBuyWebActivity;

import okhttp3.Call;

import org.json.JSONException;

/**
 * The activity is its own click listener: each row registered in init reaches onClick, which
 * dispatches on the view id.
 */
public class SettingActivity extends BaseUIBTitleActivity{
	/**如果要改换头像，传入此参数为1*/
	public static final int TYPE_CHANGE_AVATAR = 1;
	/**如果要改背景，传入此参数为2*/
	public static final int TYPE_CHANGE_BG = 2;
	
	/**
	 * These views are filled by the info request in loadUserInfo, and later by edit results and
	 * upload results.
	 */
	private ImageView avatarView;
	private ImageView backgroundView;
	private TextView nameView;
	private TextView genderView;
	private TextView bioView;
	/**
	 * Holds the last gender code passed to showGender, not the displayed text, and is sent as the
	 * content when the gender editor opens.
	 */
	private String gender;
	/**
	 * File name under the external storage root where the camera writes an avatar photo.
	 */
	private String photoFileName = "tan8photo.jpg";
	/** 上传图片保存名 **/
	private String tempFileName;
	/**
	 * Set to TYPE_CHANGE_AVATAR or TYPE_CHANGE_BG before the popup opens. It decides the crop
	 * shape and which upload runs after the crop returns.
	 */
	private int imageType;
	/** 上传背景图片保存名 **/
	private String backgroundFileName = "tan8bg.jpg";
	/**
	 * Written by the upload methods before each request, and read back by imageHandler after the
	 * server confirms, so both use the same compressed file.
	 */
	private String imagePath;
	
	/**
	 * The root is passed as null, so the body has no parent when it is inflated and the base class
	 * decides where it goes.
	 */
	@Override
	public View getBodyView() {
		LayoutInflater inflater  = LayoutInflater.from(this);
		return inflater.inflate(R.layout.y, null);
	}
	
	@Override
	public void initWidget() {
		// init runs after the base setup and uses the inherited titleView field.
		super.initWidget();
		init();
	}
	
	public void init() {
		titleView.setTitleDesc(getResources().getString(R.string.bH));
		titleView.switchToReturnMode();
		avatarView = (ImageView) findViewById(R.id.bv);
		backgroundView = (ImageView) findViewById(R.id.bu);
		nameView = (TextView) findViewById(R.id.dP);
		genderView= (TextView) findViewById(R.id.dT);
		bioView = (TextView) findViewById(R.id.dU);

		// Seven rows route to onClick below. The cV and eg rows are registered separately further
		// down.
		findViewById(R.id.cK).setOnClickListener(this);
		findViewById(R.id.cG).setOnClickListener(this);
		findViewById(R.id.cJ).setOnClickListener(this);
		findViewById(R.id.cL).setOnClickListener(this);
		findViewById(R.id.cM).setOnClickListener(this);
		findViewById(R.id.cI).setOnClickListener(this);
		findViewById(R.id.cH).setOnClickListener(this);

		// Overseas builds hide cV and cW. Elsewhere, cV opens NEW_TEST_URL with request code 85.
		if(TanDebug.isOverSeas){
            findViewById(R.id.cV).setVisibility(View.GONE);
            findViewById(R.id.cW).setVisibility(View.GONE);
        }else {
            findViewById(R.id.cV).setOnClickListener(this);
        }

		ToggleButton autoUpdateToggle = (ToggleButton) findViewById(R.id.iz);
		// Overseas builds also hide the cO and cN views.
		if(TanDebug.isOverSeas){
			findViewById(R.id.cO).setVisibility(View.GONE);
			findViewById(R.id.cN).setVisibility(View.GONE);
		}

        ToggleButton checkToggle = (ToggleButton) findViewById(R.id.gT);
        // The toggle starts from CommonConstant.isCheckImgAvailable(), and its listener writes
        // every change back through switchImgAvailCheck, so the setting lives in CommonConstant
        // rather than in this view.
        if(CommonConstant.isCheckImgAvailable()){
            checkToggle.c();
        }else{
            checkToggle.d();
        }
        checkToggle.a(new ToggleButton.OnToggleChanged() {
            @Override
            public void a(boolean state) {
                CommonConstant.switchImgAvailCheck(state);
            }
        });
		
		// The request is asynchronous, so the avatar, name, gender and bio views fill in only when
		// the response arrives.
		loadUserInfo();

        if(TanDebug.isOverSeas){
            findViewById(R.id.ef).setVisibility(View.GONE);
            findViewById(R.id.d).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ef).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent updateIntent = new Intent(SettingActivity.this,VipBuyWebActivity.class);
                    // The query is appended with "&", so the result is aboutUrl followed by
                    // show_version_check=1 and the current version name.
                    updateIntent.putExtra("url", Constants.aboutUrl + "&show_version_check=1&version=" + Constants.getVersionName());
                    startActivity(updateIntent);
                }
            });
        }

        findViewById(R.id.eg).setOnClickListener(this);

		/** 增加背景图 */
		UserInfo userInfo = LibCrossedLogic.getUserInfo();
		// The background is set only when the user info, its data and its result are all present.
		// Otherwise the view keeps its layout default.
		if (userInfo != null) {
			if(userInfo.getData() != null){
				if (userInfo.getData().getResult() != null){
					UILUtil.setImage(backgroundView,
							userInfo.getData().getResult().background_image);
				}
			}
		}
	}
	
	/**
	 * Fetches myInfoUrl as a UserInfoEntity2 through the shared Volley queue. Only the success
	 * listener changes any views.
	 */
	private void loadUserInfo(){
		VolleyUtil.getQueue(this).add(new GsonRequest(this, Constants.myInfoUrl, 
				UserInfoEntity2.class, new Response.Listener<UserInfoEntity2>() {
 
					@Override
					public void onResponse(UserInfoEntity2 response) {
						applyUserInfo(response);
					}
					
					public void applyUserInfo(UserInfoEntity2 entity){
						UserInfoEntity2.UserInfoResult result = entity.getData().getResult();
						if (result!=null) {
							String avatarUrl = result.getUser_avatar();
			                // Clears the cache entry for the avatar URL before loading it, so a
			                // new avatar stored at the same URL is not shown from the old cached
			                // copy.
			                UILUtil.forceClearUrlCache(avatarUrl);
							UILUtil.setImage(avatarView, avatarUrl);
							nameView.setText(result.getWebname()); 
							bioView.setText(result.getBio());
							String gender = result.getGender();
							showGender(gender);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}
	
	/**
	 * The raw code is stored first, so the gender editor gets it even when no label matches. The
	 * codes "0", "1" and "2" each pick a string; any other value, including null, leaves the
	 * current text as it is.
	 */
	private void showGender(String gender){
		this.gender = gender;
			if ("0".equals(gender)) {
				genderView.setText(R.string.bN);
			}
			if ("1".equals(gender)) {
				genderView.setText(R.string.bM);
			}
			if ("2".equals(gender)) {
				genderView.setText(R.string.bO);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cK:
			// Both picture rows set imageType and tempFileName before the popup appears, because
			// the camera intent and onActivityResult read these fields later.
			imageType = TYPE_CHANGE_AVATAR;
			tempFileName = photoFileName;
			setPhotoPopur(this);
			break;
			
		case R.id.cG:
			imageType = TYPE_CHANGE_BG;
			tempFileName = backgroundFileName;
			setPhotoPopur(this);
			break;
			
		// The three edit rows all use request code 101 with type 1, 2 or 3. onActivityResult
		// chooses the view by the result code the editor returns, not by the request code.
		case R.id.cJ:
			Intent userNameIntent = new Intent(this,EditUserActivity.class);	
			userNameIntent.putExtra("type", 1);
			userNameIntent.putExtra("content", nameView.getText().toString());
			startActivityForResult(userNameIntent, 101);
			break;
			
		case R.id.cL:
			Intent userGenderIntent = new Intent(this,EditUserActivity.class);
			// Passes the stored gender code, not the text in genderView.
			userGenderIntent.putExtra("content", gender);
			userGenderIntent.putExtra("type", 2);
			startActivityForResult(userGenderIntent, 101);
			break;
			
		case R.id.cM:
			Intent userDescIntent = new Intent(this,EditUserActivity.class);
			userDescIntent.putExtra("content", bioView.getText().toString());
			userDescIntent.putExtra("type", 3);
			startActivityForResult(userDescIntent, 101);		
			break;
			
		case R.id.cI:
			MethodPUB.logout(this);
			break;
			
		case R.id.eg:
			CacheClear cacheClear = new CacheClear(this);
			cacheClear.clearCache();
			break;
			
		case R.id.cH:
            Intent findPwdIntent = new Intent(this, FindBackPwdActivity.class);
            findPwdIntent.putExtra("type", 2);
            startActivity(findPwdIntent);
			break;
        // Request code 85 has no case in onActivityResult's switch, so that result falls to the
        // default branch.
        case R.id.cV:
            Intent newtestintent = new Intent(SettingActivity.this, VipBuyWebActivity.class);
            newtestintent.putExtra("url", Constants.NEW_TEST_URL);
            newtestintent.putExtra("isLandscape",false);
            startActivityForResult(newtestintent, 85);
            break;
		}
	}
	
	/**
	 * The camera, gallery and crop screens can run while this activity is destroyed and recreated.
	 * Saving imageType and tempFileName keeps the pending choice, so the result gets the right
	 * file, crop size and upload.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempFileName", tempFileName);
		outState.putInt("imageType", imageType);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tempFileName = savedInstanceState.getString("tempFileName");
		imageType = savedInstanceState.getInt("imageType");
	}

	/**
	 * Runs in two independent stages. First, any result that carries data and has result code 1, 2
	 * or 3 updates the name, gender or bio. Then the request code drives the image chain.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
        	String title = data.getStringExtra("content");
        	if(resultCode == 1){
        		nameView.setText(title);
        		// A name change is also broadcast as MineFragment.ACTION_USER_MESSAGE_CHANGED, so
        		// receivers of that action can refresh.
        		Intent intent = new Intent(MineFragment.ACTION_USER_MESSAGE_CHANGED);
				sendBroadcast(intent);
        	} 
        	if(resultCode == 2){
        		showGender(title);
        	} 
        	if(resultCode == 3){
        		bioView.setText(title);
        	}
        }
        
        File file;
        switch (requestCode) {
            // The camera result is checked only by result code, because the photo was written to
            // the EXTRA_OUTPUT path. The file is rebuilt from the same root and tempFileName.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    file = new File(Environment
                                            .getExternalStorageDirectory() + "/"
                                            + tempFileName);
                    // Avatars are cropped square at 150x150. Backgrounds are cropped 5:2 at
                    // 300x120, since 300/120 = 2.5 = 5/2.
                    if(imageType == TYPE_CHANGE_AVATAR){
                    	startPhotoZoom(Uri.fromFile(file), 1, 1, 150, 150);
                    }else{
                    	startPhotoZoom(Uri.fromFile(file), 5, 2, 300, 120);
                    }
                }
                break;
            // A gallery pick returns the chosen image's URI in data, which is passed straight to
            // the crop.
            case 1002:
            	if (data != null) {
            		if(imageType == TYPE_CHANGE_AVATAR){
            			startPhotoZoom(data.getData(), 1, 1, 150, 150);
                    }else{
                    	startPhotoZoom(data.getData(), 5, 2, 300, 120);
                    }
                }
                break;
            // The crop was started with return-data set to true, so the cropped bitmap arrives
            // under the "data" extra rather than as a file.
            case 1003:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) { 
                            Bitmap bitmap = extras.getParcelable("data");
                            // A missing bitmap shows a toast and returns early, which skips the
                            // super call at the end.
                            if (bitmap == null) {
                            	ToastUtil.show(getString(R.string.y));
                            	return;
                            }
                            if(imageType == TYPE_CHANGE_AVATAR){
                            	uploadAvatar(bitmap);
                            }else{
                            	uploadBackground(bitmap);
                            }
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Starts the crop action on uri with the given aspect ratio and output size in pixels. Its
	 * result returns as request 1003.
	 */
	public void startPhotoZoom(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例 
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX , outputY : 裁剪图片宽高 
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY); 
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1003);
}
	
	/**
	 * 设置上传图片PopupWindow
	 * 
	 * @param context
	 */
	public void setPhotoPopur(final Context context) {
		// Bottom sheet offering camera, gallery or cancel. Each choice dismisses it first.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.aV, null);

		// The popup spans the full width and is as tall as its content.
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		view.findViewById(R.id.dS).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup(popupWindow,context);
                        //设置拍照获取图片
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture goes to tempFileName under the external storage root, which
                        // is the same path the 1001 branch reads back.
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        tempFileName)));
                        startActivityForResult(intent, 1001);

					}
				});
		
		view.findViewById(R.id.dQ).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup(popupWindow, context);
                        //设置从系统相册获取图片
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, 1002);
					}
				});
		
		view.findViewById(R.id.dR).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(popupWindow, context);
			}
		});

		// Dims the activity window to 0.7 alpha while the popup shows. The dismiss listener
		// restores it to 1, so every way of closing the popup undims the window.
		WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
		params.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(params);

		// A touch that reaches the popup's root view dismisses it. Returning false leaves the
		// event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup(popupWindow, context);
				return false;
			}
		});

		popupWindow.setAnimationStyle(R.style.e);
		// Making the popup focusable lets it take key input, such as back, while it is shown.
		popupWindow.setFocusable(true);		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
				params.alpha = 1f;
				((Activity) context).getWindow().setAttributes(params);
			}
		});
		// Anchored to the bottom of the window's root decor view, with no offset.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Dismisses only when the popup is still showing, so calling this more than once does nothing
	 * extra.
	 */
	private static void dismissPopup(PopupWindow popupWindow,Context context) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	private void uploadAvatar (Bitmap bitmap){
		// The progress dialog opened here is hidden in both onError and onResponse.
		DialogUtil.getInstance(this).showProgressDialog();
		PostFormBuilder okb = OkHttpUtils.e();
        okb.a(Constants.updateAvatarUrl);
        // imagePath is set before the request, so imageHandler can decode this same file once the
        // server accepts it.
        imagePath = ImgProcessUtil.compressBitmap(bitmap, null);
        okb.a("avatar", "avatar.jpg", imagePath);
		okb.a().b(new com.zhy.http.okhttp.callback.Callback<BackEntity>()
		{
			@Override
			public BackEntity parseNetworkResponse(okhttp3.Response response) throws Exception {
				return VolleyUtil.responseToObjByGson(BackEntity.class,response,Constants.updateAvatarUrl);
			}
			@Override
			public void onError(Call call, Exception e) {
				DialogUtil.getInstance(SettingActivity.this).hideCustomDialog();
				ToastUtil.show(R.string.bd);
			}
			@Override
			public void onResponse(BackEntity response) {
				// Success requires a non-null response whose data code is "1". Then the handler
				// updates the avatar and ACTION_PHOTO_CHANGED is broadcast. The dialog is hidden
				// in either case.
				if(response != null && "1".equals(response.getData().getCode())){
					Message message = Message.obtain();
                	message.what = TYPE_CHANGE_AVATAR;
                	imageHandler.sendMessage(message);
                	Intent intent = new Intent(MineFragment.ACTION_PHOTO_CHANGED);
					sendBroadcast(intent);
				}
				DialogUtil.getInstance(SettingActivity.this).hideCustomDialog();
			}
        });
	}

	private void uploadBackground (Bitmap bitmap){
		DialogUtil.getInstance(this).showProgressDialog();
		PostFormBuilder okb = OkHttpUtils.e();
        okb.a(Constants.UPLOAD_BACKGROUND_URL);
        okb.a("type","update");
		try {
			// Uses the same compression as the avatar upload and stores the path in imagePath for
			// the handler.
			imagePath = ImgProcessUtil.compressBitmap(bitmap, null);
			okb.a("field1", "field1.jpg", imagePath);
		} catch (Exception e) {
		}
		okb.a().b(new com.zhy.http.okhttp.callback.Callback<BackEntity>()
		{
			@Override
			public BackEntity parseNetworkResponse(okhttp3.Response response) throws Exception {
				return VolleyUtil.responseToObjByGson(BackEntity.class,response,Constants.UPLOAD_BACKGROUND_URL);
			}

			@Override
			public void onError(Call call, Exception e) {
				DialogUtil.getInstance(SettingActivity.this).hideCustomDialog();
				ToastUtil.show(R.string.bd);
			}
			@Override
			public void onResponse(BackEntity response) {
				// On code "1", the handler shows the new background, ACTION_BG_CHANGED is
				// broadcast, and the current user's SpaceContentActivity opens with that user's
				// uid and name and number 0.
				if(response != null && "1".equals(response.getData().getCode())){
					Message message = Message.obtain();
					message.what = TYPE_CHANGE_BG;
					imageHandler.sendMessage(message);
					Intent intent = new Intent(MineFragment.ACTION_BG_CHANGED);
					sendBroadcast(intent);

					// Errors while reading the logged-in user's info are logged and don't block
					// hiding the dialog below.
					try {
						Intent backgroundIntent = new Intent(SettingActivity.this, SpaceContentActivity.class);
						backgroundIntent.putExtra("uid", LibCrossedLogic.getUserInfo().getData().getResult().getUid());
						backgroundIntent.putExtra("name", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
						backgroundIntent.putExtra("number", 0);
						startActivity(backgroundIntent);
					} catch (Exception e) {
						TanDebug.messageException(e);
					}
				}
				DialogUtil.getInstance(SettingActivity.this).hideCustomDialog();

			}
		});
	}
	
	/**
	 * Created as the activity is constructed, with no Looper argument, so messages are handled on
	 * the thread that built the activity.
	 */
	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code reuses the TYPE constants: 1 decodes imagePath into the avatar, 2
			// into the background.
			if(msg.what == TYPE_CHANGE_AVATAR){
				if(imagePath != null){
	                Bitmap  bitmap = BitmapFactory.decodeFile(imagePath);  
	                avatarView.setImageBitmap(bitmap);  
				}
			}else if(msg.what == TYPE_CHANGE_BG){
				if(imagePath != null){
	                Bitmap  bitmap = BitmapFactory.decodeFile(imagePath);  
	                backgroundView.setImageBitmap(bitmap);  
				}
			}
		}
	};
	
}
