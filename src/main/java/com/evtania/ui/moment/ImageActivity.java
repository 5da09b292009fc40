/*
 * Shows the image at the launching intent's "url" extra scaled to fit the view, and closes when
 * the image is tapped.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tan.R;

public class ImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);

        ImageView imageView = (ImageView) findViewById(R.id.bD);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // With no url nothing is loaded, but the tap still closes the screen.
        if (url != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the image is the only close action this screen adds.
                finish();
            }
        });
    }
}
