/*
 * Builds a header view for one ContentHandEntity result: an image, several labels and extra images
 * positioned by DTConfig, plus a long headline that can be expanded and collapsed. After building,
 * a posted runnable checks the headline's line count once it has been laid out. When the headline
 * runs longer than three lines, a Handler created in the constructor clamps it to three lines and
 * shows the toggle. A click on the toggle switches between a 200-line limit and three lines,
 * keeping the state in expanded.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ContentHandEntity;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class DTContentAlbumHeadModle<T> extends DTFactory<T> {
    /**
     * Set by each createContentView call; the handler and click listener act on whichever views
     * were built last.
     */
    private TextView headlineView;
    private TextView expandButton;
    /**
     * Starts false and is not reset when the view is rebuilt.
     */
    private boolean expanded;

    /**
     * Created in the constructor, so it delivers messages on the looper of the thread that
     * constructs this object.
     */
    private Handler handler;
    /**
     * Message code meaning the headline is longer than collapsedLines and must be collapsed.
     */
    private final int expandWhat = 1000;
    private final int collapsedLines = 3;

    public DTContentAlbumHeadModle(String template, Class<T> cls, Context ctx, DTConfig config) {
        super(template, cls, ctx, config);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case expandWhat:
                        // Runs only after the line-count check, so short headlines keep their
                        // configured line limit and the toggle keeps its configured visibility.
                        headlineView.setMaxLines(collapsedLines);
                        expandButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    @Override
    public View createContentView(boolean isScrollView) {
        ContentHandEntity.ContentHandDataEntity.ContentHandResultEntity item = null;
        RelativeLayout parentLayout = null;
        try {
            // A single result entity, not a list; a null data or result throws and is handled by
            // the catch.
            item = ((ContentHandEntity) data).getData().getResult();
            parentLayout = new RelativeLayout(context);

            String colorStr = config.getString("backGround", "255,255,255,255");
            String[] colors = colorStr.split(",");
            parentLayout.setBackgroundColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));


            // Each config section falls back to the whole config map when its node is missing.
            ImageView faceImage = addImageView(config.getSection("imageView", config.getValues()), parentLayout, "1", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView title1View = addTextView(config.getSection("textView1", config.getValues()), parentLayout, "2", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView title2View = addTextView(config.getSection("textView2", config.getValues()), parentLayout, "3", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView title3View = addTextView(config.getSection("textView3", config.getValues()), parentLayout, "4", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView title4View = addTextView(config.getSection("textView4", config.getValues()), parentLayout, "5", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView title5View = addTextView(config.getSection("textView5", config.getValues()), parentLayout, "6", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            headlineView = addTextView(config.getSection("textView6", config.getValues()), parentLayout, "7", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            expandButton = addTextView(config.getSection("textView7", config.getValues()), parentLayout, "12", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // These four images get no content here; their look comes from config alone.
            addImageView(config.getSection("imageView1", config.getValues()), parentLayout, "8", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            addImageView(config.getSection("imageView2", config.getValues()), parentLayout, "9", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            addImageView(config.getSection("imageView3", config.getValues()), parentLayout, "10", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            addImageView(config.getSection("imageView4", config.getValues()), parentLayout, "11", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            UILUtil.setImage(faceImage, item.getImage_1_url());
            title1View.setText(item.getLabel_1_text());
            title2View.setText(item.getLabel_2_text());
            title3View.setText(item.getLabel_3_text());
            title4View.setText(item.getLabel_4_text());
            title5View.setText(item.getLabel_5_text());
            headlineView.setText(item.getLabel_6_text());
            // The toggle starts with the collapsed-state label.
            expandButton.setText(R.string.ad);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded == false) {
                        expanded = true;
                        expandButton.setText(R.string.ae);
                        // 200 lines serves as the expanded limit.
                        headlineView.setMaxLines(200);
                    } else {
                        expanded = false;
                        expandButton.setText(R.string.ad);
                        headlineView.setMaxLines(collapsedLines);
                    }
                }
            });

            // Posting defers the check until after layout, when getLineCount reflects the
            // headline's real wrapped length; before layout there are no lines to count.
            headlineView.post(new Runnable() {
                @Override
                public void run() {
                    if (headlineView.getLineCount() > collapsedLines) {
                        handler.sendMessage(Message.obtain(handler, expandWhat));//如果大于预定行数设置预定行为最大行
                    }

                }
            });


        } catch (Exception ex) {
            // In release builds errors are swallowed and the caller gets null or a partly filled
            // layout.
            if (TanDebug.mIsDebug) {
                throw new RuntimeException(ex);
            }
        }
        return parentLayout;
    }


    @Override
    public String getTemplateName() {
        return templateNames[8];
    }

}
