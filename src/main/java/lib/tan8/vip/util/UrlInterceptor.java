/*
 * Routes URL strings to native actions. findHandler scans the EventHandlerImpl constants in
 * declaration order and picks the first whose flag occurs anywhere in the URL, falling back to
 * DEFAULT. handleUrl runs that handler and returns its result, where true means the URL was
 * consumed. Some handlers parse query parameters into a BannerData and post it on the default
 * EventBus for other code to act on.
 */
package lib.tan8.vip.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtania.entity.BannerData;
import com.tencent.bugly.beta.Beta;

import lib.tan8.R;
import lib.tan8.entity.UserInfo;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;

import org.simple.eventbus.EventBus;

public class UrlInterceptor {
	
	
	public boolean handleUrl(Activity context, String url){
		EventHandler eventHandler = findHandler(url);
		return eventHandler.handle(context, url);
	}

	public EventHandler findHandler(String url) {
        for (EventHandlerImpl eventHandlerImpl : EventHandlerImpl.values()) {
            // Matching is by substring, so declaration order settles overlaps: a URL that holds
            // both appVersionUpdateCheck and backWebView=1 goes to BACK, which is declared first.
            if (StringUtil.isNoNull(eventHandlerImpl.flag) && url.contains(eventHandlerImpl.flag)) {
                return eventHandlerImpl;
            }
        }

        return EventHandlerImpl.DEFAULT;
    }

    interface EventHandler {
        boolean handle(Activity context, String url);
    }

    enum EventHandlerImpl implements EventHandler {
        OPEN_QQ("mqqwpa://im/chat") {
            @Override
            public boolean handle(Activity context, String url) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(context, R.string.open_qq_failed, Toast.LENGTH_SHORT).show();
                }

                // Returns true whether or not the launch succeeded.
                return true;
            }
        },
        OPEN_TEL("tel:") {
            @Override
            public boolean handle(Activity context, String url) {
                // The flag test is a plain contains, so a URL with tel: inside its query also
                // lands here; returning false tells the caller the URL was not handled.
                if (!url.startsWith("tel:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        },
        LOGIN("ios_login_result_true.php") {
            @Override
            public boolean handle(final Activity context, String url) {
                UserInfo userInfo = LibCrossedLogic.getUserInfo();
                // Each level is null-checked before the cached user is marked as VIP (1), and then
                // the profile is fetched again.
                if (userInfo != null && userInfo.getData() != null && userInfo.getData().getResult() != null) {
                    userInfo.getData().getResult().setVip(1);
                }
                LibCrossedLogic.getUserInfoMessgeForLogin(false, context, new LibCrossedLogic.LoginCallback() {
                    @Override
                    public void onLoginSucc(UserInfo userInfo) {
                        // Result code 85 is reported to the activity that started this one before
                        // this one closes.
                        context.setResult(85);
                        context.finish();
                    }

                    @Override
                    public void onLoginFail() {
                        ToastUtil.show(R.string.login_failed);
                    }
                });
                return true;
            }
        },
        BACK("backWebView=1") {
            @Override
            public boolean handle(Activity context, String url) {
                context.finish();
                return true;
            }
        },
        EVENT_IMPL("appnotice_jump_event.php") {
            @Override
            public boolean handle(Activity context, String url) {
                // A null BannerData posts nothing, but the URL still counts as handled.
                BannerData bannerData = BannerData.instanceBannerDataByUrl(url);
                if (bannerData != null) {
                    bannerData.setContext(context);
                    EventBus.getDefault().post(bannerData, "lib.tan8.util.EventBusTag.WEB_JUMP_EVENT");
                }
                return true;
            }
        },
        LINK_GUITAR("openGuitarConnect") {
            @Override
            public boolean handle(Activity context, String url) {
                context.startActivity(new Intent(CommonConstant.INTENT_FILTER_ACTION.GUITAR_SEARCH));
                context.finish();
                return true;
            }
        },
        CHECK_UPDATE("appVersionUpdateCheck") {
            @Override
            public boolean handle(Activity context, String url) {
                Beta.checkUpgrade();
                return true;
            }
        },
        Share("ios_share_tanqinba_app.php") {
            @Override
            public boolean handle(Activity context, String url) {
                // parseBannerData always returns an object, so setting the event id cannot hit
                // null.
                BannerData bannerData = parseBannerData(url);
                bannerData.setEvent_id("open_share");
                bannerData.setContext(context);
                EventBus.getDefault().post(bannerData, "lib.tan8.util.EventBusTag.WEB_JUMP_EVENT");
                return true;
            }
        },
        DEFAULT(null) {
            @Override
            public boolean handle(Activity context, String url) {
                return false;
            }
        };


        /**
         * Substring searched for in the URL; it is null only for DEFAULT.
         */
        public String flag;

        EventHandlerImpl(String flag) {
            this.flag = flag;
        }
    }

    /**
     * Returns the value of the first query parameter only: for a?x=1&y=2 it gives 1. With no '?'
     * or no '=' in that parameter it returns an empty string, as it also does after a logged
     * exception.
     */
    public String extractParamValue(String url) {
		try {
			String[] paramArray = url.split("\\?");
			if (paramArray != null && paramArray.length > 1) {
				String params = paramArray[1].split("&")[0];
				String[] p = params.split("=");
				if(p!=null && p.length>1){
					return p[1];
				}
			}
		} catch (Exception e) {
            TanDebug.messageException(e);
		}
		
		return "";
	}
	
	
	
	/**
	 * 解析banner 地址
     */
	public static BannerData parseBannerData(String url) {
		// An empty BannerData is returned when the URL is empty or has no query, so callers always
		// get an object.
		BannerData bannerData = new BannerData();
		
		if(!TextUtils.isEmpty(url) && url.contains("?")) {
			// Only the text between the first and second '?' is read.
			String[] parma = url.split("\\?");
			
			if(parma.length > 1 && parma[1].length() > 0) {
				String[] parms = parma[1].split("&");
				
				if(parms.length > 0) {
					for(int t = 0; t < parms.length; t++) {
						// imgurl= is tested before url= because it contains url=; swapping the
						// branches would send image values to parm2. Each value is Base64-decoded
						// after every occurrence of its key is removed.
						if(parms[t].contains("imgurl=")) {
							bannerData.setParm3(BannerData.Base64Decode(parms[t].replace("imgurl=", "")));
						} else if(parms[t].contains("title=")) {
							bannerData.setParm4(BannerData.Base64Decode(parms[t].replace("title=", "")));
						} else if(parms[t].contains("info=")) {
							bannerData.setParm1(BannerData.Base64Decode(parms[t].replace("info=", "")));
						}else if(parms[t].contains("url=")) {
							bannerData.setParm2(BannerData.Base64Decode(parms[t].replace("url=", "")));
						}
					}
				}
			}
		}
		
		return bannerData;
	}
}
