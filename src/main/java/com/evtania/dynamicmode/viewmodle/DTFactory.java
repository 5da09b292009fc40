/*
 * Builds dynamic list-item templates from configuration. The static createFactory maps a template
 * name to a concrete subclass and to the entity class its response is parsed into. Each instance
 * fetches its entity with Volley into the data field, then reports completion to a DTCommonOpt
 * (loadData) or to a Handler (loadDataNotify). Subclasses build their views with the add* helpers,
 * which read size, relative rules, anchors, margins, padding, ARGB colours, visibility and target
 * parent id from a DTConfig map. The static index arrays turn numbers in that config into
 * RelativeLayout rules and Gravity flags, and SharedPreferences keep one "url&version" string per
 * key.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.listener.HttpBackListener;
import com.ralvora.R;
import com.evtania.entity.BannerData;
import com.evtania.entity.ContentHandEntity;
import com.evtania.entity.ItemClickEntity;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MusicDiscuss;
import com.evtania.entity.YPInfoHeaderEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.UIBeautify;
import com.evtania.util.WindowSize;
import com.evtania.view.EffectiveShapeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;

/**
 * 动态列表项创建的模板类
 * 用户自定义创建自己需要的工厂类继承扩展
 */
public abstract class DTFactory<T> implements View.OnClickListener {

    /**
     * Passed to Volley with every request so the response body is parsed into T.
     */
    protected Class<T> entityClass;
    protected Context context;
    /**
     * Source of every layout value the helpers read; the helpers dereference it, so it must be set
     * before any view is built.
     */
    protected DTConfig config;
    /**
     * Written only by the network callbacks, and only with a non-null response; it stays null
     * until such a callback runs.
     */
    protected T data;
    protected String url;
    /**
     * Kept across calls, so a later loadData(null) reuses the opt given earlier.
     */
    protected DTCommonOpt commonOpt;
    protected CallBack callBack;

    /**
     * 默认构造函数
     */
    public DTFactory() {
        // Leaves url, context and config null, so a subclass using this constructor must set them
        // before loading or building views.
        super();
    }

    /**
     * 默认构造函数
     *
     * @param url
     * @param entityClass
     * @param context
     * @param config
     */
    public DTFactory(String url, Class<T> entityClass, Context context, DTConfig config) {
        // The version parameter is added once here, and every request in this class uses this
        // stored value.
        this.url = Constants.addVersionParam(url);
        this.entityClass = entityClass;
        this.context = context;
        this.config = config;
        // logTag is static, so each construction overwrites it for all instances with this
        // subclass's simple name.
        logTag = this.getClass().getSimpleName();
    }

    /**
     * Returns null until a load callback has stored a non-null response.
     */
    public T getData() {
        return this.data;
    }

    /**
     * 加载数据并通知 opt
     */
    public void loadData(final DTCommonOpt opt) {
        // A null opt keeps the previously stored commonOpt. The callbacks below use that stored
        // opt.
        if (opt != null)
            this.commonOpt = opt;
        // Capturing the opt in a final local means a later loadData with a different opt does not
        // redirect the callbacks of a request already in flight.
        final DTCommonOpt target = this.commonOpt;

        // Only the template at index 5 is fetched by POST with form parameters taken from
        // Constants; every other template uses a GET with no parameters.
        if (templateNames[5].equals(getTemplateName())) {
            // A Handler built without a Looper binds to the calling thread's looper, so this
            // branch must be entered on a thread that has one, normally the main thread.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Map<String, String> params = new HashMap<>();
                    params.put("x", Constants.statusText);
                    params.put("y", Constants.placeholderText);
                    params.put("location", Constants.remarkText);
                    VolleyUtil.sendStringRequestByPost(false, context, url, params, entityClass, new HttpBackListener<T>() {
                        @Override
                        public void onSuccess(T response) {
                            // On a null response neither data nor the opt is touched.
                            if (response != null) {
                                data = response;
                                // data is assigned before load() so the opt sees the new entity,
                                // and setLoading(true) then marks the load as successful.
                                target.load();
                                target.setLoading(true);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // On failure load() still runs with whatever data the last successful
                            // request left, possibly null, and setLoading(false) flags the
                            // failure.
                            target.load();
                            target.setLoading(false);
                        }
                    }, false);
                    super.handleMessage(msg);
                }
            };
            // The POST is queued on the handler's looper, so it starts on a later loop iteration
            // rather than inside this call.
            mHandler.sendEmptyMessage(0);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 20000);
        } else {
            // Null is passed as the parameter map, so the URL alone identifies the request.
            VolleyUtil.sendStringRequestByGet(context, url, null, entityClass, new HttpBackListener<T>() {
                @Override
                public void onSuccess(T response) {
                    if (response != null) {
                        data = response;
                        target.load();
                        target.setLoading(true);
                    } else {
                        target.setLoading(false);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    target.load();
                    target.setLoading(false);
                }
            }, false);
        }

    }

    /**
     * 仅仅是发起加载
     */
    protected void loadDataNotify(final Handler handler) {
        // Chooses POST or GET exactly as loadData does, but sends only x and y, and touches no
        // opt. Completion is reported by a what=2 message whether the request succeeds, returns
        // null or fails, so the receiver must read getData() to learn whether anything arrived.
        if (templateNames[5].equals(getTemplateName())) {
            Map<String, String> params = new HashMap<>();
            params.put("x", Constants.statusText);
            params.put("y", Constants.placeholderText);
            VolleyUtil.sendStringRequestByPost(false, context, url, params, entityClass, new HttpBackListener<T>() {
                @Override
                public void onSuccess(T response) {

                    if (response != null) {
                        data = response;
                    }

                    // A null handler is allowed; the request still runs and may update data, but
                    // nobody is notified.
                    if (handler != null) {
                        // Message.obtain takes a message from the global pool instead of
                        // allocating a new one.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }, false);
        } else {
            VolleyUtil.sendStringRequestByGet(context, url, null, entityClass, new HttpBackListener<T>() {
                @Override
                public void onSuccess(T response) {

                    if (response != null) {
                        data = response;
                    }

                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }, false);
        }

    }

    /**
     * The base answer is false; subclasses may override it to report that their data should be
     * fetched again.
     */
    public boolean needsReload() {
        return false;
    }

    /**
     * 抽象方法：返回当前View的模板名称
     *
     * @return String
     */
    public abstract String getTemplateName();

    /**
     * 抽象方法：创建模板的view
     *
     * @return View
     */
    public abstract View createContentView(boolean isBatchModle);

    /**
     * True only for the names at indexes 2, 3, 5 and 6. equals is called on the array element, so
     * a null tempName gives false rather than an exception.
     */
    public static boolean isListTemplate(String tempName) {
        if (templateNames[2].equals(tempName)) {
            return true;
        }
        if (templateNames[3].equals(tempName)) {
            return true;
        }

        if (templateNames[5].equals(tempName)) {
            return true;
        }
        if (templateNames[6].equals(tempName)) {
            return true;
        }

        return false;

    }

    /**
     * 根据模板名称创建对应的工厂
     *
     * @param templateName
     * @param requestConfig
     * @param activity
     * @param config
     * @return DTFactory
     */
    public static DTFactory createFactory(String templateName, String requestConfig,
                                          Context activity, DTConfig config) {
        // Stays null when either argument is empty or the name matches no entry, so callers must
        // check the result.
        DTFactory dtFactory = null;
        if (!TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(requestConfig)) {
            // Matching is exact and case-sensitive. Each index pairs a subclass with the entity
            // class its response is parsed into; for example, indexes 3 and 5 both parse
            // MomentEntity.
            if (templateNames[0].equals(templateName)) {
                dtFactory = new DTBaTongModle(requestConfig, ItemClickEntity.class, activity,
                        config);
            } else if (templateNames[1].equals(templateName)) {
                dtFactory = new DTErTiaoModle(requestConfig, ItemClickEntity.class, activity, config);
            } else if (templateNames[2].equals(templateName)) {
                dtFactory = new DTLieBiaoModle(requestConfig, ItemClickEntity.class, activity,
                        config);
            } else if (templateNames[3].equals(templateName)) {
                dtFactory = new DTTieZiModle(requestConfig, MomentEntity.class, activity, config);
            } else if (templateNames[4].equals(templateName)) {
                dtFactory = new DTBannerModle(requestConfig, ItemClickEntity.class, activity, config);
            } else if (templateNames[5].equals(templateName)) {
                dtFactory = new DTFuJinModle(requestConfig, MomentEntity.class, activity, config);
            } else if (templateNames[6].equals(templateName)) {
                dtFactory = new DTFangGeModle(requestConfig, ItemClickEntity.class, activity,
                        config);
            } else if (templateNames[7].equals(templateName)) {
                dtFactory = new DTZhuanJiModle(requestConfig, ItemClickEntity.class, activity,
                        config);
            } else if (templateNames[8].equals(templateName)) {
                dtFactory = new DTContentAlbumHeadModle(requestConfig, ContentHandEntity.class,
                        activity, config);
            } else if (templateNames[9].equals(templateName)) {
                dtFactory = new DTDiscussModle(requestConfig, MusicDiscuss.class, activity,
                        config);
            } else if (templateNames[10].equals(templateName)) {
                dtFactory = new DTYPDeatilHeaderModle(requestConfig, YPInfoHeaderEntity.class,
                        activity, config);

            } else if (templateNames[11].equals(templateName)) {
                dtFactory = new DTYPNewDeatilHeaderModle(requestConfig, YPInfoHeaderEntity.class,
                        activity, config);

            }

            // A DTListModle also gets the raw requestConfig as its request key, while its url
            // field holds the versioned form built by the constructor. instanceof is false for
            // null, so an unknown name skips this step.
            if (dtFactory instanceof DTListModle) {
                ((DTListModle) dtFactory).setRequestKey(requestConfig);
            }
        }
        return dtFactory;
    }

    /**
     * Declares a receiver for a clicked BannerData.
     */
    public static interface CallBack {
        public void onBannerClick(BannerData entity);
    }

    /**
     * 样式名集合
     */
    public static String[] templateNames = {"Muban_BaTong", "Muban_ErTiao",
            "Muban_LieBiao", "Muban_TieZi", "Muban_Banner", "Muban_Around", "Muban_FangGe",
            "Muban_ZhuanJi", "Muban_ZJDeatilHeader", "Muban_Comment",
            "Muban_YPDeatilHeader", "Muban_NEWYPDeatilHeader"};

    /**
     * Holds "DTFactory" only until the first constructor call replaces it with a subclass name.
     */
    public static String logTag = "DTFactory";

    /**
     * The comma-separated "relative" config value indexes this array, so "0,4" adds
     * ALIGN_PARENT_TOP and CENTER_HORIZONTAL. Valid indexes are 0 to 6.
     */
    public static int[] relativeRules = {RelativeLayout.ALIGN_PARENT_TOP,
            RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT,
            RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_HORIZONTAL,
            RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_IN_PARENT};
    /**
     * Position i of the "relative_to" list selects anchorRules[i], and the number at that position
     * is the anchor view id. For example, "0,12,0,0,0,0,0,0" places the view BELOW the view whose
     * id is 12; a 0 adds no rule.
     */
    public static int[] anchorRules = {RelativeLayout.ABOVE,
            RelativeLayout.BELOW, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF,
            RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_BOTTOM, RelativeLayout.ALIGN_LEFT,
            RelativeLayout.ALIGN_RIGHT};
    /**
     * Indexed by the "gravity" and "title_gravity" config values, 0 to 6.
     */
    public static int[] gravityValues = {Gravity.TOP, Gravity.BOTTOM, Gravity.LEFT,
            Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL,
            Gravity.CENTER};

    /**
     * 批量对象的缓存视图
     */
    public static Map<String, List<View>> viewCache = new HashMap<String, List<View>>();
    /**
     * resolveColor reads int fields of this instance by name through reflection.
     */
    UIBeautify beautify = new UIBeautify();

    /**
     * 获取每个模板对应的保存的值
     *
     * @param key
     * @return String[]
     */
    public static String[] loadSavedValues(String key) {
        // Returns null when nothing is stored under the key. Otherwise the stored text is split on
        // "&", so "u&3" gives ["u","3"]; an "&" inside the saved URL yields more than two
        // elements.
        String rets[] = null;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(TanApplication.getContext());
        String datas = prefs
                .getString(key + Constants.mubanDataVerFormat, null);
        if (datas != null) {
            rets = datas.split("&");
        }
        return rets;
    }

    /**
     * 保存本次获取的数据更新标示
     *
     * @param key
     * @param url
     * @param version
     */
    public static void saveValues(final String key, final String url, final String version) {
        // Writes under the same key suffix that loadSavedValues reads.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(TanApplication.getContext());
        SharedPreferences.Editor et = prefs.edit();
        et.putString(key + Constants.mubanDataVerFormat, url + "&" + version);
        // commit writes synchronously and blocks the calling thread until the preferences are
        // saved.
        et.commit();
    }

    /**
     * 处理布局里的ImageView，未配置宽高时采用默认大小
     */
    protected ImageView addImageView(Map<String, Object> map, RelativeLayout rel, String key, int defWidth, int defHeigth) {
        // Returns null and attaches nothing when the map is null or empty.
        ImageView imageView = null;
        if (map != null && map.size() > 0) {

            // createImageView sets id, shape, scale type, image, padding and background; this
            // method adds only the layout parameters and the attachment.
            imageView = createImageView(map, key, defWidth, defHeigth);
            String tempW = config.getStringIn("width_px", null, map);
            String tempH = config.getStringIn("height_px", null, map);

            int wTemp = defWidth, hTemp = defHeigth;
            int langAngle = config.getIntIn("shape", "0", map);

            // width_px and height_px are converted as dp via dipToPx. Negative values skip
            // conversion, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) keep their meaning. Defaults
            // are used as given, unconverted.
            if (tempW != null) {
                wTemp = Integer.parseInt(tempW);
                if (wTemp >= 0) {
                    wTemp = WindowSize.dipToPx(wTemp);
                }
            }
            if (tempH != null) {
                hTemp = Integer.parseInt(tempH);
                if (hTemp >= 0) {
                    hTemp = WindowSize.dipToPx(hTemp);
                }
            }

            // Any positive "shape" value shrinks the height to three fifths after conversion; for
            // example, 100 px becomes 60.
            if (langAngle > 0) {
                hTemp = hTemp * 3 / 5;
            }

            String relativeStr = config.getStringIn("relative", "null", map);
            String[] relativeArr = relativeStr.split(",");

            RelativeLayout.LayoutParams imageRe = new RelativeLayout.LayoutParams(wTemp, hTemp);

            // The string "null" is the default and means no parent rules. Any other entry must be
            // a numeric index within relativeRules, or parsing or indexing throws.
            if (!"null".equals(relativeArr[0])) {
                for (int i = 0; i < relativeArr.length; i++) {
                    imageRe.addRule(relativeRules[Integer.parseInt(relativeArr[i])], RelativeLayout.TRUE);
                }
            }

            String relativeToStr = config.getStringIn("relative_to", "0,0,0,0,0,0,0,0", map);
            String[] relativeToArr = relativeToStr.split(",");
            // More than eight entries would run past anchorRules and throw.
            for (int i = 0; i < relativeToArr.length; i++) {
                if (!"0".equals(relativeToArr[i])) {
                    imageRe.addRule(anchorRules[i], Integer.parseInt(relativeToArr[i]));
                }
            }

            // Margins are raw pixels in left, top, right, bottom order, with no dp conversion.
            String mar = config.getStringIn("margin", "0,0,0,0", map);
            String[] marrrr = mar.split(",");

            imageRe.setMargins(Integer.parseInt(marrrr[0]), Integer.parseInt(marrrr[1]),
                    Integer.parseInt(marrrr[2]), Integer.parseInt(marrrr[3]));


            // A value below 1 replaces the height with that fraction of the screen width; for
            // example, 0.5 on a 1080 px wide screen gives 540. The default 1.0 leaves the height
            // alone.
            float height_base_width = config.getFloatIn("height_base_width", "1.0", map);

            if (height_base_width < 1) {
                imageRe.height = (int) (ScreenTools.getScreenWidth() * height_base_width);
            }

            // "addto" names a descendant of rel to attach into. The default -1 is View.NO_ID,
            // which matches no view, so the view goes into rel itself. A match that is not a
            // ViewGroup fails the cast.
            if (rel != null) {
                ViewGroup vg = ((ViewGroup) rel.findViewById(config
                        .getIntIn("addto", "-1", map)));
                if (vg != null) {
                    vg.addView(imageView, imageRe);
                } else {
                    rel.addView(imageView, imageRe);
                }

            }
        }
        return imageView;
    }

    protected ImageView createImageView(Map<String, Object> map, String key, int defWidth, int defHeigth) {
        ImageView imageView = new ImageView(context);
        // image_type 1 gives a circle and 2 gives a rounded rectangle with rect_angle as its
        // radius. Any other value keeps the plain ImageView created above.
        int shape = config.getIntIn("image_type", "0", map);
        int borderWidth = config.getIntIn("borderwidth", "2", map);
        String bordcHolor = config.getStringIn("border_color", "255,255,255,255", map);
        int rectAngle = config.getIntIn("rect_angle", "10", map);
        // The border colour is four comma-separated parts in A,R,G,B order; the default is opaque
        // white.
        String[] colorArgb = bordcHolor.split(",");
        int background_argb = Color.argb(Integer.parseInt(colorArgb[0]), Integer.parseInt(colorArgb[1]),
                Integer.parseInt(colorArgb[2]), Integer.parseInt(colorArgb[3]));

        if (shape == 1) {// 圆
            imageView = new EffectiveShapeView(context)
                    .setBorderWidth(borderWidth)
                    .changeShapeType(1)
                    .setBorderColor(background_argb);
        } else if (shape == 2) {// 圆角矩形

            imageView = new EffectiveShapeView(context)
                    .setDegreeForRoundRectangle(rectAngle, rectAngle)
                    .changeShapeType(3)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(background_argb);
        }

        // The key argument is the fallback id when the map has no "id".
        imageView.setId(config.getIntIn("id", key, map));
        int visiable = config.getIntIn("visiable", "1", map);
        // Any value other than 1 makes the view INVISIBLE, so it still takes up layout space.
        imageView.setVisibility(visiable == 1 ? View.VISIBLE : View.INVISIBLE);

        // 1 selects CENTER_INSIDE, 2 selects FIT_XY, and any other value selects CENTER_CROP.
        int scType = config.getIntIn("image_scale_type", "0", map);
        switch (scType) {
            case 1:
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                break;
            case 2:
                imageView.setScaleType(ScaleType.FIT_XY);
                break;
            default:
                imageView.setScaleType(ScaleType.CENTER_CROP);
                break;
        }

        String url = config.getStringIn("image_url", null, map);
        // 设置默认的图片URL值。
        String defUrl = config.getStringIn("default_url", null, map);
        // default_url is stored only as the view's tag; only image_url is handed to UILUtil here.
        if (defUrl != null) {
            imageView.setTag(defUrl);
        }

        if (url != null) {
            UILUtil.setImage(imageView, url);
        }

        // Padding is raw pixels in left, top, right, bottom order.
        String padd = config.getStringIn("padding", "0,0,0,0", map);
        String[] padddd = padd.split(",");
        imageView.setPadding(Integer.parseInt(padddd[0]), Integer.parseInt(padddd[1]),
                Integer.parseInt(padddd[2]), Integer.parseInt(padddd[3]));

        // This helper reads the key "backGround", while the text and layout helpers read
        // "back_color". The default has zero alpha, so the background is transparent.
        String backColor = config.getStringIn("backGround", "0,0,0,0", map);
        String[] backColors = backColor.split(",");
        int colorTemp = Color.argb(Integer.parseInt(backColors[0]),
                Integer.parseInt(backColors[1]), Integer.parseInt(backColors[2]),
                Integer.parseInt(backColors[3]));

        imageView.setBackgroundColor(colorTemp);

        return imageView;

    }

    /**
     * 处理布局里的TextView，未配置宽高时采用默认大小
     */
    protected TextView addTextView(Map<String, Object> map, RelativeLayout rel, String key, int defWidth, int defHeigth) {
        // Returns null only for a null map; an empty map still yields a view built from defaults.
        TextView textView = null;
        if (map != null) {
            textView = new TextView(context);
            // Every step is inside one try block. A bad number or index is printed and the partly
            // configured view is returned, possibly without having been attached to any parent.
            try {
                textView.setId(config.getIntIn("id", key, map));

                // setTextSize(float) interprets the value as sp.
                textView.setTextSize(config.getIntIn("text_size", "12", map));

                int lines = config.getIntIn("text_lines", "0", map);
                int maxLines = config.getIntIn("max_num", "0", map);
                // max_num limits the width in ems, while text_lines limits the line count; a value
                // of 0 leaves either limit unset.
                if (maxLines > 0) {
                    textView.setMaxEms(maxLines);
                }

                if (lines > 0) {
                    textView.setMaxLines(lines);
                }
                // The end ellipsis only shows when one of the limits above cuts the text.
                textView.setEllipsize(TruncateAt.END);

                String text = config.getStringIn("text", null, map);
                int textType = config.getIntIn("textType", "0", map);

                // textType 0 sets plain text, 1 parses the text as HTML, and any other value
                // leaves the view empty.
                if (text != null) {
                    // 普通文本
                    if (textType == 0) {
                        textView.setText(text);
                    } else if (textType == 1) {// html 文本
                        textView.setText(Html.fromHtml(text));
                    }
                }
                int visiable = config.getIntIn("visiable", "1", map);
                if (visiable != 1) {
                    textView.setVisibility(View.INVISIBLE);
                }

                String gravity = config.getStringIn("gravity", "0", map);
                String[] gravityStr = gravity.split(",");// 上下左右、中
                // setGravity replaces the previous gravity on each pass, so with "0,4" only
                // CENTER_HORIZONTAL remains.
                for (int i = 0; i < gravityStr.length; i++) {
                    textView.setGravity(gravityValues[Integer.parseInt(gravityStr[i])]);
                }

                String backColor = config.getStringIn("back_color", "0,0,0,0", map);
                String[] backColors = backColor.split(",");

                textView.setBackgroundColor(Color.argb(Integer.parseInt(backColors[0]),
                        Integer.parseInt(backColors[1]), Integer.parseInt(backColors[2]),
                        Integer.parseInt(backColors[3])));

                // Alpha is the first part, so the default 0,77,77,77 has zero alpha unless a
                // reference colour below overrides it.
                String textColor = config.getStringIn("text_color", "0,77,77,77", map);
                String[] textColors = textColor.split(",");
                textView.setTextColor(Color.argb(Integer.parseInt(textColors[0]),
                        Integer.parseInt(textColors[1]), Integer.parseInt(textColors[2]),
                        Integer.parseInt(textColors[3])));

                // 配置是否有用户自定义颜色
                int Rcolor = resolveColor(map);
                // A resolved colour of exactly 0 cannot be told apart from "none", so it never
                // overrides.
                if (Rcolor != 0) {
                    textView.setTextColor(Rcolor);
                }

                String padd = config.getStringIn("padding", "0,0,0,0", map);
                String[] padddd = padd.split(",");
                textView.setPadding(Integer.parseInt(padddd[0]), Integer.parseInt(padddd[1]),
                        Integer.parseInt(padddd[2]), Integer.parseInt(padddd[3]));

                String relativeStr = config.getStringIn("relative", "null", map);
                String[] relativeArr = relativeStr.split(",");

                // Width and height use the same dp conversion and negative pass-through as
                // addImageView.
                String tempW = config.getStringIn("width_px", null, map);
                String tempH = config.getStringIn("height_px", null, map);

                int wTemp = defWidth, hTemp = defHeigth;

                if (tempW != null) {
                    wTemp = Integer.parseInt(tempW);
                    if (wTemp >= 0) {
                        wTemp = WindowSize.dipToPx(wTemp);
                    }
                }
                if (tempH != null) {
                    hTemp = Integer.parseInt(tempH);
                    if (hTemp >= 0) {
                        hTemp = WindowSize.dipToPx(hTemp);
                    }
                }

                // The layout rules, anchors, margins and attachment that follow mirror
                // addImageView.
                RelativeLayout.LayoutParams textRe = new RelativeLayout.LayoutParams(wTemp, hTemp);

                if (!"null".equals(relativeArr[0])) {
                    for (int i = 0; i < relativeArr.length; i++) {
                        textRe.addRule(relativeRules[Integer.parseInt(relativeArr[i])], RelativeLayout.TRUE);
                    }
                }

                String relativeToStr = config.getStringIn("relative_to", "0,0,0,0,0,0,0,0", map);
                String[] relativeToArr = relativeToStr.split(",");
                for (int i = 0; i < relativeToArr.length; i++) {
                    if (!"0".equals(relativeToArr[i])) {
                        textRe.addRule(anchorRules[i], Integer.parseInt(relativeToArr[i]));
                    }
                }

                String mar = config.getStringIn("margin", "0,0,0,0", map);
                String[] marrrr = mar.split(",");

                textRe.setMargins(Integer.parseInt(marrrr[0]), Integer.parseInt(marrrr[1]),
                        Integer.parseInt(marrrr[2]), Integer.parseInt(marrrr[3]));

                if (rel != null) {
                    ViewGroup vg = ((ViewGroup) rel.findViewById(config
                            .getIntIn("addto", "-1", map)));
                    if (vg != null) {
                        vg.addView(textView, textRe);
                    } else {
                        rel.addView(textView, textRe);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textView;
    }

    protected LinearLayout addLinearLayout(Map<String, Object> map, RelativeLayout rel, String key, int defWidth, int defHeigth) {
        // An orientation of 0 or below is horizontal, and anything else is vertical; the default 1
        // gives vertical.
        LinearLayout linearLayout = new LinearLayout(context);
        int Orientation = config.getIntIn("orientation", "1", map);
        linearLayout.setOrientation(Orientation <= 0 ? LinearLayout.HORIZONTAL
                : LinearLayout.VERTICAL);

        // Sizes converted here become only the defaults for applyLayoutParams, where raw "width"
        // and "height" keys win if present.
        String tempW = config.getStringIn("width_px", null, map);
        String tempH = config.getStringIn("height_px", null, map);

        int wTemp = defWidth, hTemp = defHeigth;

        if (tempW != null) {
            wTemp = Integer.parseInt(tempW);
            if (wTemp >= 0) {
                wTemp = WindowSize.dipToPx(wTemp);
            }
        }
        if (tempH != null) {
            hTemp = Integer.parseInt(tempH);
            if (hTemp >= 0) {
                hTemp = WindowSize.dipToPx(hTemp);
            }
        }

        String backColor = config.getStringIn("back_color", "0,0,0,0", map);
        String[] backColors = backColor.split(",");

        // back_color is read as A,R,G,B.
        linearLayout.setBackgroundColor(Color.argb(Integer.parseInt(backColors[0]),
                Integer.parseInt(backColors[1]), Integer.parseInt(backColors[2]),
                Integer.parseInt(backColors[3])));

        String background = config.getStringIn("background", "", map);
        if (!TextUtils.isEmpty(background)) {
            ImageView bgView = new ImageView(context);
        }

        // applyLayoutParams sets the id, visibility, padding and layout rules, and attaches the
        // layout to rel or its "addto" child.
        applyLayoutParams(linearLayout, map, rel, key, wTemp, hTemp);

        return linearLayout;
    }

    protected RelativeLayout addRelativeLayout(Map<String, Object> map, RelativeLayout rel, String key, int defWidth, int defHeigth) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        relativeLayout.setBackgroundColor(TanApplication.getContext().getResources()
                .getColor(R.color.red_btn_bg_color));


        String backColor = config.getStringIn("back_color", "0,0,0,0", map);

        String[] backColors = backColor.split(",");

        // The background comes from back_color in A,R,G,B order; the default is transparent.
        relativeLayout.setBackgroundColor(Color.argb(Integer.parseInt(backColors[0]),
                Integer.parseInt(backColors[1]), Integer.parseInt(backColors[2]),
                Integer.parseInt(backColors[3])));

        // defWidth and defHeigth go through unconverted; only the raw "width" and "height" keys
        // can override them.
        applyLayoutParams(relativeLayout, map, rel, key, defWidth, defHeigth);

        return relativeLayout;
    }

    protected View applyLayoutParams(View view, Map<String, Object> map, RelativeLayout rel, String key, int defWidth, int defHeigth) {
        // This is the layout step for the container helpers. Unlike the image and text helpers, it
        // reads "width" and "height" as raw pixels without dp conversion.
        view.setId(config.getIntIn("id", key, map));

        int visiable = config.getIntIn("visiable", "1", map);
        if (visiable != 1) {
            view.setVisibility(View.INVISIBLE);
        }

        String padd = config.getStringIn("padding", "0,0,0,0", map);
        String[] padddd = padd.split(",");
        view.setPadding(Integer.parseInt(padddd[0]), Integer.parseInt(padddd[1]),
                Integer.parseInt(padddd[2]), Integer.parseInt(padddd[3]));

        String relativeStr = config.getStringIn("relative", "null", map);
        String[] relativeArr = relativeStr.split(",");

        String tempW = config.getStringIn("width", null, map);
        String tempH = config.getStringIn("height", null, map);

        int wTemp = defWidth, hTemp = defHeigth;

        if (tempW != null) {
            wTemp = Integer.parseInt(tempW);
        }
        if (tempH != null) {
            hTemp = Integer.parseInt(tempH);
        }

        // The relative rules, anchors and margins are built with the same index arrays and formats
        // as in addImageView.
        RelativeLayout.LayoutParams re = new RelativeLayout.LayoutParams(wTemp, hTemp);

        if (!"null".equals(relativeArr[0])) {
            for (int i = 0; i < relativeArr.length; i++) {
                re.addRule(relativeRules[Integer.parseInt(relativeArr[i])], RelativeLayout.TRUE);
            }
        }

        String relativeToStr = config.getStringIn("relative_to", "0,0,0,0,0,0,0,0", map);
        String[] relativeToArr = relativeToStr.split(",");
        for (int i = 0; i < relativeToArr.length; i++) {
            if (!"0".equals(relativeToArr[i])) {
                re.addRule(anchorRules[i], Integer.parseInt(relativeToArr[i]));
            }
        }

        String mar = config.getStringIn("margin", "0,0,0,0", map);
        String[] marrrr = mar.split(",");

        re.setMargins(Integer.parseInt(marrrr[0]), Integer.parseInt(marrrr[1]),
                Integer.parseInt(marrrr[2]), Integer.parseInt(marrrr[3]));


        if (rel != null) {
            // As in the other helpers, the default -1 matches no view, so the view is attached to
            // rel itself.
            ViewGroup vg = ((ViewGroup) rel.findViewById(config.getIntIn("addto", "-1", map)));
            if (vg != null) {
                vg.addView(view, re);
            } else {
                rel.addView(view, re);
            }
        }
        // Returns the same view it was given, now configured and possibly attached.
        return view;
    }

    /**
     * 添加标题
     */
    protected View addTitleView(LinearLayout ll) {
        TextView title = null;
        // The title is configured from the "titleView" section of the config values.
        Map<String, Object> map = config.getSection("titleView", config.getValues());
        String titleText = config.getStringIn("title", null, map);
        // Without a "title" value nothing is created or added, and null is returned.
        if (titleText != null) {
            title = new TextView(context);
            title.setText(titleText);

            int title_size = config.getIntIn("title_size", "20", map);
            title.setTextSize(title_size);

            String gravity = config.getStringIn("title_gravity", "0", map);
            String[] gravityStr = gravity.split(",");// 上下左右、中
            for (int i = 0; i < gravityStr.length; i++) {
                title.setGravity(gravityValues[Integer.parseInt(gravityStr[i])]);
            }

            // The icon is shown only when drawable_bound is given, because setCompoundDrawables
            // draws with the bounds already set on the drawable. The bounds are in left, top,
            // right, bottom order.
            Drawable drawble = context.getResources().getDrawable(com.tan.R.drawable.ah);
            String makr_bound = config.getStringIn("drawable_bound", null, map);
            if (makr_bound != null) {
                String[] marks = makr_bound.split(",");
                drawble.setBounds(Integer.parseInt(marks[0]), Integer.parseInt(marks[1]),
                        Integer.parseInt(marks[2]), Integer.parseInt(marks[3]));
                title.setCompoundDrawables(drawble, null, null, null);
            }

            // Alpha comes first; the default alpha of 99 makes the title partly transparent.
            String titleColor = config.getStringIn("title_color", "99,77,77,77", map);
            String[] titleColors = titleColor.split(",");

            title.setTextColor(Color.argb(Integer.parseInt(titleColors[0]),
                    Integer.parseInt(titleColors[1]), Integer.parseInt(titleColors[2]),
                    Integer.parseInt(titleColors[3])));

            int Rcolor = resolveColor(map);
            if (Rcolor != 0) {
                title.setTextColor(Rcolor);
            }

            // The title fills the parent's width and uses title_height as raw pixels, 50 by
            // default.
            LinearLayout.LayoutParams titleRe = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, config.getIntIn("title_height", "50", map));

            String mark = config.getStringIn("title_margin", "0,0,0,0", map);
            String[] marks = mark.split(",");

            String padd = config.getStringIn("padding", "0,0,0,0", map);
            String[] padddd = padd.split(",");
            title.setPadding(Integer.parseInt(padddd[0]), Integer.parseInt(padddd[1]),
                    Integer.parseInt(padddd[2]), Integer.parseInt(padddd[3]));

            // title_margin is read above but applied here, after padding; the two settings act on
            // separate objects, so their order does not matter.
            titleRe.setMargins(Integer.parseInt(marks[0]), Integer.parseInt(marks[1]),
                    Integer.parseInt(marks[2]), Integer.parseInt(marks[3]));

            ll.addView(title, titleRe);

        }
        return title;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views whose tag is not a BannerData are ignored; a matching click is passed to
        // BannerImageEventHandler for navigation.
        if (v.getTag() instanceof BannerData) {
            BannerData entity = (BannerData) v.getTag();
            Log.i(logTag, "Item click doing ====" + entity.toString());
            BannerImageEventHandler.handleBannerJump(context, entity);
        }

    }

    @Override
    public String toString() {
        // Uses the static logTag, so the output shows the name of the most recently constructed
        // factory, which may not be this object's class.
        return String.format("objetc==%s,url=%s", logTag, url);
    }

    /**
     * 配置是否有参考自定义颜色
     *
     * @param map
     * @return 0 表示无
     */
    public int resolveColor(Map<String, Object> map) {
        int ColorInt = 0;
        try {
            // With the default "0", the single-token branch looks up a field named "0". No such
            // field can exist, so the exception path returns 0.
            String Rcolor = config.getStringIn("reference_color", "0", map);
            String[] rcolors = Rcolor.split(",");
            if (rcolors.length == 1) {
                // getDeclaredField finds only fields declared on UIBeautify itself, not inherited
                // ones. getInt throws on a non-int field, or on a field this class may not access.
                // Either way the value falls back to 0.
                ColorInt = beautify.getClass().getDeclaredField(rcolors[0]).getInt(beautify);
            } else if (rcolors.length == 3) {
                // Three parts are read as opaque R,G,B, and four as A,R,G,B; any other count
                // returns 0.
                ColorInt = Color.rgb(Integer.parseInt(rcolors[0]), Integer.parseInt(rcolors[1]),
                        Integer.parseInt(rcolors[2]));
            } else if (rcolors.length == 4) {
                ColorInt = Color.argb(Integer.parseInt(rcolors[0]), Integer.parseInt(rcolors[1]),
                        Integer.parseInt(rcolors[2]), Integer.parseInt(rcolors[3]));
            }

        } catch (Exception e) {

        }
        // Returns 0 for "no colour", including after any swallowed exception.
        return ColorInt;
    }
}
