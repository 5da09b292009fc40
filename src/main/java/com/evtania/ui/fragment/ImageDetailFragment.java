/*
 * Shows one zoomable image through a PhotoViewAttacher, either from a network URL or from a local
 * path turned into a file URL, depending on srcType. createView reads url, hdUrl and srcType from
 * the arguments. initWidget sets up the image view, the attacher and the progress bar.
 * onActivityCreated then starts the load using those fields, so it needs both to have run first. A
 * tap closes the host activity, first letting a SetResultable host set its result, and a long
 * press offers to save the drawn bitmap.
 */
package com.evtania.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tan.R;
import com.evtania.listener.SetResultable;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.gallery.PreviewImageActivity;
import com.evtania.util.Logger;
import com.evtania.view.dialog.ImgSaveDialog;

import lib.tan8.util.ToastUtil;
import lib.tan8.util.UILUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BSFragment {
	private String url;
	private ImageView imageView;
	private ProgressBar progressBar;
	/**
	 * In both factories this falls back to url when no separate HD address is given.
	 */
	private String hdUrl;

	/**
	 * 显示图片源的类型
	 */
	private int srcType;

	private String tag = ImageDetailFragment.class.getSimpleName();
	private PhotoViewAttacher photoAttacher;

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();

		Bundle args = new Bundle();

		// With a null imageUrl the arguments stay empty, so url and hdUrl read as null and srcType
		// reads 0.
		if (imageUrl != null) {
			args.putString("url", imageUrl);
			args.putString("hdurl", imageUrl);
		}
		fragment.setArguments(args);
		return fragment;
	}
	/** src参数代表srcType ,用来表达 图片来源 需要设定 */
	public static ImageDetailFragment newInstance(String url, String hdUrl,
			int src) {
		ImageDetailFragment fragment = new ImageDetailFragment();

		Bundle args = new Bundle();

		args.putString("url", url);
		// A null hdUrl is replaced by url, so the network branch always has an address to load.
		args.putString("hdurl", hdUrl != null ? hdUrl : url);
		args.putInt("img_src_type", src);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Logger.debug("preview", hdUrl == url ? "true" : "false");
		// Only the network branch shows the progress bar; the local branch never shows it.
		if (srcType == PreviewImageActivity.IMG_SRC_TYPE_NET) {

			progressBar.setVisibility(View.VISIBLE);

			// With a null hdUrl nothing is loaded and the progress bar stays visible.
			if (hdUrl != null) {
				// Waits 200 ms before loading, caches in memory and on disk, downsamples by powers
				// of two, and uses RGB_565 at 2 bytes per pixel instead of 4.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.delayBeforeLoading(200)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				UILUtil.setImage(imageView, hdUrl,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// On failure a toast with string F appears and the spinner hides;
								// the image view keeps whatever it held.
								ToastUtil.show(R.string.F);
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
								// The attacher's k() is called only after a successful load, in
								// both branches.
								photoAttacher.k();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						}, options);
			}

		} else {
			// The local branch loads url, not hdUrl, and shows nothing if the load fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.delayBeforeLoading(200).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			UILUtil.setImage(
					imageView,
					toFileUrl(url),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							photoAttacher.k();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					}, options);
		}
	}

	public String toFileUrl(String url) {
		// A path already starting with "file:/" is returned as is; otherwise the prefix is added,
		// so "a.jpg" becomes "file:/a.jpg". A null url throws.
		if (!url.startsWith("file:/")) {
			url = "file:/" + url;
		}
		Logger.debug("file", url);
		return url;
	}

	@Override
	public View createView(LayoutInflater inflater) {

		this.url = getArguments() != null ? getArguments().getString("url")
				: null;
		this.hdUrl = getArguments() != null ? getArguments().getString("hdurl")
				: null;

		// Without arguments the source type defaults to IMG_SRC_TYPE_NET. With arguments but no
		// type key, getInt returns 0.
		this.srcType = getArguments() != null ? getArguments().getInt(
				"img_src_type") : PreviewImageActivity.IMG_SRC_TYPE_NET;

		return inflater.inflate(R.layout.P, null,
				false);
	}

	@Override
	protected void initWidget(View parentView) {
		imageView = (ImageView) parentView.findViewById(R.id.aV);
		// The attacher handles zoom on imageView and delivers the tap and long-press callbacks set
		// below.
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The host's result is set only when it implements SetResultable, but the activity
				// is finished on every tap.
				if (getActivity() instanceof SetResultable) {
					((SetResultable) getActivity()).setResultToReturn();
				}
				getActivity().finish();
			}
		});
		photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bitmap bitmap = v.getDrawingCache();
				// A null drawing cache shows a failure toast instead of opening the save dialog.
				if (bitmap != null) {
					// 保存图片
					new ImgSaveDialog((Activity) context, bitmap, "示例应用_"
							+ System.currentTimeMillis(),hdUrl);
				} else {
					Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT)
							.show();
				}
				// Returning true consumes the long press so no further handling follows.
				return true;
			}
		});

		progressBar = (ProgressBar) parentView.findViewById(R.id.eD);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Logs both addresses each time the pager changes this page's visibility hint.
		Logger.debug(tag, url + "  " + hdUrl);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initData()
	{
	}


	@Override
	protected void onWidgetClick(View v){
	}

}
