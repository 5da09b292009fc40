/**
 * Stand-in for ShareSDK's Platform, with no platform apps or network. A share reports completion to the
 * listener. showUser (sign-in) hands back the account named by the system property
 * {@code tan.thirdparty.account} (its database then exports it as userID, openid and unionid) or cancels when
 * none is set. Listener calls come on the main looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What a share sends; the platforms' own ShareParams add nothing here. */
    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String url;
        public String imagePath;
        public String imageUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSsoDisabled;
    private Context mContext;

    protected Platform() {
    }

    void setContext(Context context) {
        mContext = context;
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return mListener;
    }

    public void SSOSetting(boolean disable) {
        mSsoDisabled = disable;
    }

    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public void showUser(String account) {
        final String signedIn = ThirdPartyAccount.get();
        post(new Runnable() {
            @Override
            public void run() {
                // the listener of the moment the answer comes (callers may set it after showUser)
                PlatformActionListener listener = mListener;
                if (signedIn == null) {
                    if (listener != null) {
                        listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    }
                    return;
                }
                mDb.clear();
                mDb.put("userID", signedIn);
                mDb.put("openid", signedIn);
                mDb.put("unionid", signedIn);
                mDb.put("nickname", signedIn);
                mDb.put("platform", getName());
                if (listener != null) {
                    HashMap<String, Object> user = new HashMap<String, Object>();
                    user.put("id", signedIn);
                    user.put("nickname", signedIn);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        });
    }

    public void removeAccount() {
        mDb.clear();
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
