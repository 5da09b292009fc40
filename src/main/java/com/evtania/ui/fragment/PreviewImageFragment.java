/*
 * Shows one image in a zoomable view, with a spinner while it loads; the image URL comes from the
 * "url" argument. createView reads the URL and initWidget builds the image view, attacher and
 * spinner. onActivityCreated needs both to have run before it starts the load. The load listener
 * hides the spinner on success or failure and shows a toast on failure. Tapping the photo finishes
 * the host activity.
 */
package com.evtania.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tan.R;
import com.evtania.ui.base.BSFragment;

import lib.tan8.util.UILUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageFragment extends BSFragment {

    private ImageView imageView;
    private ProgressBar progressBar;

    private PhotoViewAttacher photoAttacher;
    private String url;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        UILUtil.setImage(imageView, url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // Load callbacks can arrive after the fragment has left its activity, so the toast
                // is skipped then; the spinner is still hidden.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "\u4e0b\u8f7d\u51fa\u9519", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                photoAttacher.k();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });


    }

    @Override
    public View createView(LayoutInflater inflater) {
        // With no arguments, url stays null and the load still starts with that null.
        url = (getArguments() != null) ? getArguments().getString("url") : null;
        return inflater.inflate(R.layout.P, null, false);
    }

    @Override
    protected void initWidget(View rootView) {
        imageView = (ImageView) rootView.findViewById(R.id.aV);

        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher
                .a(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x,
                                           float y) {
                        // Any tap on the image closes the whole hosting screen, not just this
                        // fragment.
                        getActivity().finish();
                    }
                });

        progressBar = (ProgressBar) rootView.findViewById(R.id.eD);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onWidgetClick(View view) {

    }
}
