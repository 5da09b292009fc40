/*
 * Holds one key's press and hint state and chooses which bitmap from its shared ImageArr to show.
 */
package com.lorlenor.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class PianoKey extends ImageView {
	private Bitmap mCurrentBitmap;

	public ImageArr imageArr;

	public int redyColor = -1;
	public boolean isKeyRedy = false;
	public boolean isKeyDown = false;

	public PianoKey(Context context) {
		super(context);
	}
	
	public void update()
	{
		this.setImageBitmap(getCurrentBitmap());
	}

	public Bitmap getCurrentBitmap()
	{// 按提示颜色选择对应的图片序号
		// A redyColor of -32734 picks slot 1, -13520120 picks slot 2, and any other value picks
		// slot 0. Pressed wins over ready, and ready over plain. For example, -32734 with
		// isKeyRedy set and the key not down returns bmp_markArr[1].
		int i = 0;
		if (redyColor != -11697153)
		{
			if (redyColor == -32734)
			{
				i = 1;
			}
			else if (redyColor == -13520120)
			{
				i = 2;
			}
		}

		if ((this.isKeyDown) && i >= 0) {
			mCurrentBitmap = imageArr.bmp_downArr[i];
		} else if (this.isKeyRedy && i >= 0) {
			mCurrentBitmap = imageArr.bmp_markArr[i];
		} else {
			mCurrentBitmap = imageArr.bmp;
		}
		return mCurrentBitmap;
	}
}
