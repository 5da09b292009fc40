/*
 * Keeps the signed-in user's profile in the static field mUserInfo and answers login, user-id and
 * VIP questions from it. The profile is filled by the user-info requests or restored from the JSON
 * they cache under "spaceUserInfo", and cleared again by logout or setLoginOut. login posts the
 * credentials and hands the converted entity to the caller's callback without setting mUserInfo
 * itself, so the caller must run a user-info request to fill the shared profile. Requests go
 * through the Volley queue from VolleyUtil, so their callbacks fire after the starting method has
 * returned. The notifyToJoinToBugreport helpers build a two-button dialog, track it in
 * mMaterialDialog and report the choice through Callback.
 */
package lib.tan8.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.StringRequest;
import com.evtania.activity.WebUrlActivity;
import com.evtania.entity.LoginEntity;
import com.evtania.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.R;
import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.entity.UserInfoResult;
import lib.tan8.global.TanApplication;
import lib.tan8.vip.util.VipCheckCaller;

import me.drakeet.materialdialog.MaterialDialog;

@SuppressWarnings("rawtypes")
public class LibCrossedLogic {
	/**
	 * Set by setPostMsgClass and handed back unchanged by getPostMsgClass; nothing else in this
	 * class reads it.
	 */
	private static Class mPostMsgClass;

	/**
	 * Reads key "isShowVip" of config group "vip_setting" and falls back to 1 when absent. Only
	 * exactly 1 turns the switch on, so a stored 0 or 2 both turn it off.
	 */
	public static boolean getVipSwitch() {
		int vipSetting = ConfigUtil.getInteger("vip_setting", "isShowVip", 1);

		if (vipSetting == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The login paths report through these methods, but getUserInfoMessgeForLogin calls neither of
	 * them when the server says the user is not logged in or when the response is null, so callers
	 * must not wait on one of them.
	 */
	public static interface LoginCallback {
		public void onLoginSucc(UserInfo userInfo);

		public void onLoginFail();
	}

	/**
	 * Returns 0 while no profile with a result is loaded. With the VIP switch off it returns 1
	 * whatever the server sent; with the switch on it returns the server's vip value, for example
	 * 2 stays 2.
	 */
	public static int getUserVip() {

		if (mUserInfo != null && mUserInfo.getData() != null
				&& mUserInfo.getData().getResult() != null) {
			if (getVipSwitch()) {
				return mUserInfo.getData().getResult().getVip();
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	/**
	 * True only for exactly 1, while getUserIsVip accepts any positive level. A server value of 2
	 * therefore gives false here and true there.
	 */
	public static boolean isUserVip() {
		if (getUserVip() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With the VIP switch off every user counts as VIP, even with no profile loaded; otherwise any
	 * positive level from getUserVip counts.
	 */
	public static boolean getUserIsVip() {
		if (!getVipSwitch()) {
			return true;
		} else if (getUserVip() > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns the server's authentication value, or 0 while no profile with a result is loaded.
	 */
	public static int getUserAuthenti() {

		if (mUserInfo != null && mUserInfo.getData() != null
				&& mUserInfo.getData().getResult() != null) {

			return mUserInfo.getData().getResult().getAuthentication();
		} else {
			return 0;
		}
	}

	public static boolean isLogin() {
		if (mUserInfo != null && mUserInfo.getData().islogin == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns "" rather than null when nobody is logged in, so callers can test it with
	 * TextUtils.isEmpty.
	 */
	public static String getUserId() {
		if (mUserInfo != null && mUserInfo.getData().islogin == 1) {
			return mUserInfo.getData().result.uid;
		} else {
			return "";
		}
	}

	/**
	 * Tags crash reports with the username, falling back to the web name when the username is
	 * empty. Nothing is set when both are empty. It reads mUserInfo, so it only has an effect
	 * after a profile is loaded.
	 */
	public static void setUserId() {
		if (LibCrossedLogic.isLogin() && LibCrossedLogic.getUserInfo() != null) {
			UserInfoResult userinfoResult = LibCrossedLogic.getUserInfo().getData();
			
			if (userinfoResult != null) {
				UserDetailInfo userInfo = userinfoResult.getResult();
				if (userInfo != null) {
					String loginName = userInfo.username;
					if(TextUtils.isEmpty(loginName)){
						loginName = userInfo.getWebname();
					}
					if(!TextUtils.isEmpty(loginName)){
						CrashReport.setUserId(loginName);
					}
				}
			}
		}
	}

	/**
	 * Restores the raw JSON that the user-info requests cached. It returns true only when parsing
	 * did not throw. When the key is absent or parsing throws, mUserInfo keeps its previous value.
	 */
	public static boolean loadUserInfoFromSp() {
		String spaceUserInfo = PreferenceManager.getDefaultSharedPreferences(
				TanApplication.getContext()).getString("spaceUserInfo", null);
		boolean result = false;
		if (spaceUserInfo != null) {
			try {
				mUserInfo = (UserInfo) VolleyUtil.strToObjByGson(UserInfo.class,
						spaceUserInfo, "getUserInfo");
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Success needs a non-empty data array whose first element parses to an integer above 0. For
	 * example "1" succeeds, while "0", "-1" or an empty array show the failure toast and call
	 * onLoginFail. The negated refresh flag is passed to VolleyUtil as its first argument.
	 */
	public static void login(final boolean refresh, final Context context,
			final String username, final String password,
			final LoginCallback loginCallback) {
		String url = CommonConstant.GET_LOGIN_URL;
		Map<String, String> params = new HashMap<String, String>();

		params.put("username", username);
		params.put("password", password);

		VolleyUtil.sendStringRequestByPost(!refresh, context, url, params,
				LoginEntity.class, new HttpBackListener<LoginEntity>() {

					@Override
					public void onSuccess(LoginEntity entity) {
						if (entity.getData().length > 0) {
							if (Integer.valueOf(entity.getData()[0]) > 0) {
								if (loginCallback != null) {
									loginCallback
											.onLoginSucc(entity.toUserInfo());
								}
								// These steps run after onLoginSucc returns, so a callback that
								// throws skips the device report, the VIP check and the saved user
								// name.
								collectEssentialDeviceInfo(context);

								VipCheckCaller.checkVipModules();

								SharedPreferences.Editor editor = PreferenceManager
										.getDefaultSharedPreferences(context)
										.edit();
								editor.putString("userName", username);
								// only the name is kept for the form; the password is not stored
								editor.remove("password");
								editor.commit();

							} else {

								Toast.makeText(context,
										R.string.A, Toast.LENGTH_SHORT)
										.show();
								if (loginCallback != null) {
									loginCallback.onLoginFail();
								}
							}
						} else {
							Toast.makeText(context, R.string.A, Toast.LENGTH_SHORT)
									.show();
							if (loginCallback != null) {
								loginCallback.onLoginFail();
							}
						}
					}

					@Override
					public void onFail(int resonCode, String urlContext) {
						Toast.makeText(
								context,
								TextUtils.isEmpty(urlContext) ? TanApplication
										.getContext().getString(
												R.string.C)
										: urlContext, Toast.LENGTH_SHORT).show();
						if (loginCallback != null) {
							loginCallback.onLoginFail();
						}
					}
				}, true);

	}

	private static void showLongToast(final Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	private static void showShortToast(final Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The single in-memory profile that all the login and VIP queries read. Only the two user-info
	 * loaders and loadUserInfoFromSp assign it; logout and setLoginOut set it back to null.
	 */
	private static UserInfo mUserInfo;

	/**
	 * Accepts the response only when islogin is 1. The steps then run in order: store the profile,
	 * call onLoginSucc, cache the raw JSON for loadUserInfoFromSp, show the toast, tag crash
	 * reports. An exception thrown by the callback itself lands in the same catch, so onLoginFail
	 * can follow onLoginSucc.
	 */
	public static void getUserInfoMessgeForLogin(final boolean refresh,
			final Context context, final LoginCallback loginCallback) {
		RequestQueue mRequestQueue = VolleyUtil.getQueue(context);
		StringRequest request = new StringRequest(Request.Method.GET,
				CommonConstant.URL_GET_USERINFO,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								UserInfo userInfo = VolleyUtil
										.strToObjByGson(UserInfo.class,
												response,
												CommonConstant.URL_GET_USERINFO);
								// Returns before the callback and the cache write, so the cached
								// JSON keeps its previous value.
								if (userInfo.getData().islogin == 1) {
									mUserInfo = userInfo;
								} else {
									showLongToast(
											context,
											TanApplication
													.getContext()
													.getResources()
													.getString(R.string.z));
									return;
								}
								if (loginCallback != null) {
									loginCallback.onLoginSucc(mUserInfo);
								}
								SharedPreferences.Editor editor = PreferenceManager
										.getDefaultSharedPreferences(context)
										.edit();
								editor.putString("spaceUserInfo", response);
								editor.commit();

								showLongToast(
										context,
										TanApplication.getContext()
												.getResources()
												.getString(R.string.B));
								// Runs last because it reads mUserInfo, which was assigned above.
								setUserId();

							} catch (Exception e) {
								e.printStackTrace();
								if (loginCallback != null) {
									loginCallback.onLoginFail();
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loginCallback != null) {
							loginCallback.onLoginFail();
						}
					}
				});

		mRequestQueue.add(request);

	}

	/**
	 * Same flow as the overload above, but it fetches the URL the caller gives and passes that URL
	 * to the parser as its tag.
	 */
	public static void getUserInfoMessgeForLogin(final String url,
			final boolean refresh, final Context context,
			final LoginCallback loginCallback) {
		RequestQueue mRequestQueue = VolleyUtil.getQueue(context);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								UserInfo userInfo = VolleyUtil
										.strToObjByGson(UserInfo.class,
												response, url);
								if (userInfo.getData().islogin == 1) {
									mUserInfo = userInfo;
								} else {
									showLongToast(
											context,
											TanApplication
													.getContext()
													.getResources()
													.getString(R.string.z));
									return;
								}
								if (loginCallback != null) {
									loginCallback.onLoginSucc(mUserInfo);
								}
								SharedPreferences.Editor editor = PreferenceManager
										.getDefaultSharedPreferences(context)
										.edit();
								editor.putString("spaceUserInfo", response);
								editor.commit();

								showLongToast(
										context,
										TanApplication.getContext()
												.getResources()
												.getString(R.string.B));
								setUserId();
							} catch (Exception e) {
								e.printStackTrace();
								if (loginCallback != null) {
									loginCallback.onLoginFail();
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loginCallback != null) {
							loginCallback.onLoginFail();
						}
					}
				});

		mRequestQueue.add(request);

	}

	/**
	 * Receives both the parsed profile and the raw response text.
	 */
	public static interface GetMessageCallback {
		void getMessage(UserInfo data, String response);
	}

	/**
	 * 获取用户信息
	 */
	public static void getUserInfoMessge(boolean refresh, final Context context,
			final GetMessageCallback getMessageCallback) {
		// Unlike the login variants, this stores whatever was parsed whatever its islogin flag
		// says, and does not write the preference cache. Parse errors and network errors are only
		// logged, and the callback is then not called.
		RequestQueue mRequestQueue = VolleyUtil.getQueue(context);
		StringRequest request = new StringRequest(Request.Method.GET,
				CommonConstant.URL_GET_USERINFO,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.info("getUserInfo", response);
						if (response != null) {
							try {
								UserInfo userInfo = VolleyUtil
										.strToObjByGson(UserInfo.class,
												response,
												CommonConstant.URL_GET_USERINFO);

								mUserInfo = userInfo;
								setUserId();
								if (getMessageCallback != null) {
									getMessageCallback.getMessage(userInfo,
											response);
								}
							} catch (Exception e) {
								String error = "获取用户信息失败:" + new Throwable(e).toString();
								joinToBugreport2(context, error);
								Logger.info("getUserInfo", error);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		mRequestQueue.add(request);
	}

	/**
	 * Fills the URL template with the device model, "Android" and the OS release. The response is
	 * ignored; only a network error produces a toast.
	 */
	@SuppressWarnings("deprecation")
	private static void collectEssentialDeviceInfo(final Context mb_context) {
		String mUrl = String.format(
				CommonConstant.URL_GET_SEND_PHONEMESSAGE, Build.MODEL,
				"Android", Build.VERSION.RELEASE);

		RequestQueue mRequestQueue = VolleyUtil.getQueue(mb_context);
		StringRequest request = new StringRequest(Request.Method.GET, mUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast(
								mb_context,
								TanApplication.getContext().getResources()
										.getString(R.string.C));
					}
				});
		mRequestQueue.add(request);
	}

	/**
	 * 登出
	 */
	public static void logout(final Context context, final LogoutCallback logoutCallback) {
		// Local state is cleared before the server request is queued, so the user stays logged out
		// locally even if the request fails. Putting null removes the preference keys. Both
		// listeners run the callback and then finish the activity.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				TanApplication.getContext()).edit();
		editor.putString("password", null);
		editor.putString("spaceUserInfo", null);
		editor.putString("message_notify", null);
		editor.commit();
		mUserInfo = null;
		//清除vip数据
		VipCheckCaller.clearVipData();
		// Runs after mUserInfo and the VIP data have been cleared.
		VipCheckCaller.checkVipModules();

		// Uses the application context for the queue, so the request does not depend on the passed
		// context.
		RequestQueue mRequestQueue = VolleyUtil.getQueue(TanApplication
				.getContext());
		StringRequest request = new StringRequest(Request.Method.GET,
				CommonConstant.GET_LOGOUT_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (logoutCallback != null) {
							logoutCallback.onLogoutExtra();
						}
						// Only an Activity can be finished; for other contexts only the callback
						// runs.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						if (logoutCallback != null) {
							logoutCallback.onLogoutExtra();
						}
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
		mRequestQueue.add(request);
	}

	public static interface LogoutCallback {
		public void onLogoutExtra();
	}

	public static interface LogoutOutCallback {
		void onLogouOuttExtra();
	}

	/**
	 * isinner opens the in-app web activity with the extras "url" and "isLandscape"; otherwise an
	 * ACTION_VIEW intent lets the system choose a handler for the parsed URI.
	 */
	public static void openUrl(Context context, String webUrl, boolean isinner,
			boolean isLandscape) {
		if (isinner) {
			Intent intent = new Intent(context, WebUrlActivity.class);
			intent.putExtra("url", webUrl);
			intent.putExtra("isLandscape", isLandscape);
			context.startActivity(intent);

		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(webUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		}
	}

	public static UserInfo getUserInfo() {
		return mUserInfo;
	}

	/**
	 * 登出
	 */
	public static void setLoginOut(Context context,
			LogoutOutCallback logoutCallback) {
		// Clears only the in-memory profile and the cached JSON. There is no server request and no
		// VIP reset, and "password" and "message_notify" stay untouched. The callback runs
		// synchronously before the method returns.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		mUserInfo = null;
		editor.putString("spaceUserInfo", null);
		editor.commit();
		if (logoutCallback != null) {
			logoutCallback.onLogouOuttExtra();
		}

	}

	public static Class getPostMsgClass() {
		return mPostMsgClass;
	}

	public static void setPostMsgClass(Class mPostMsgClass) {
		LibCrossedLogic.mPostMsgClass = mPostMsgClass;
	}

	public interface Callback {
		void onSuccess();

		void onFail();
	}

	/**
	 * Holds the dialog from the latest notifyToJoinToBugreport call. Each call overwrites it, and
	 * either button sets it back to null.
	 */
	private static MaterialDialog mMaterialDialog = null;

	public static boolean joinToBugreport(Context context) {
		return false;
	}

	public static void joinToBugreport2(Context context, String string) {

	}

	/**
	 * A null message is replaced by the built-in text. The positive button calls onSuccess before
	 * joinToBugreport; the negative button calls onFail. Both buttons clear mMaterialDialog.
	 */
	public static void notifyToJoinToBugreport(final Context context,
			String message, final Callback callback) {
		if (message == null) {
			message = "亲 终于等到你! \n很抱歉我们没能做的更好，给你的使用带来不便。"
					+ "不过有亲的帮助,我们会做的更好的. \n前往Q群: 123456789，工程师们已经做好准备啦";
		}
		final MaterialDialog dialog = new MaterialDialog(context);
		mMaterialDialog = dialog
				.a(
						(CharSequence) "温馨提示")
				.b(message)
				.a("我要加入", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.b();
						if (callback != null) {
							callback.onSuccess();
						}
						joinToBugreport(context);
						mMaterialDialog = null;
					}
				})
				.b("下次再说",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.b();
								if (callback != null) {
									callback.onFail();
								}
								mMaterialDialog = null;
							}
						});
		mMaterialDialog.a();
	}

	/**
	 * Like the overload above, but a non-empty errorOrder is appended on its own line, for example
	 * "X" and "E12" become "X\nE12". An empty or null dialogTitle falls back to the default title.
	 */
	public static void notifyToJoinToBugreport(final Context context,
			String message, final Callback callback, String dialogTitle,
			String errorOrder) {
		if (message == null) {
			message = "亲 终于等到你! \n很抱歉我们没能做的更好，给你的使用带来不便。" + "不过有亲的帮助,我们会做的更好的. \n前往Q群: 123456789，工程师们已经做好准备啦";
		}
		if (!TextUtils.isEmpty(errorOrder)) {
			message = message + "\n" + errorOrder;
		}
		final MaterialDialog dialog = new MaterialDialog(context);
		mMaterialDialog = dialog
				.a(
						(CharSequence) (TextUtils.isEmpty(dialogTitle) ? "温馨提示" : dialogTitle))
				.b(message)
				.a("我要加入", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.b();
						if (callback != null) {
							callback.onSuccess();
						}
						joinToBugreport(context);
						mMaterialDialog = null;
					}
				})
				.b("下次再说",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.b();
								if (callback != null) {
									callback.onFail();
								}
								mMaterialDialog = null;
							}
						});
		mMaterialDialog.a();
	}
}
