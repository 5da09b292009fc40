/*
 * Draws a dot grid from a digit string on top of the base tab view and sends an encoded copy over
 * Bluetooth. Each draw fills a 32-by-6 grid, draws a circle for every 1 and hex-encodes each row
 * through Tools.toHex. It then doubles the joined frame and sends it only when it differs from
 * lastSent.
 */
package com.evtania.geek.playerVideo;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tan.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.play.guitar.TabViewBase;

public class TabView extends TabViewBase {
	public String lastSent;// 上次发送的数据，避免重复发送

	private Paint dotPaint = new Paint();

	private String bits;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTabs(canvas);
	}

	private void drawTabs(Canvas canvas) {
		int grid[][] = new int[32][6];
		// Character i goes to column i % 32 of row i / 32; for example, index 33 lands in column 1
		// of row 1.
		for (int i = 0; i < bits.length(); i++) {
			int j = i % 32;
			int b = Integer.parseInt(bits.substring(i, i + 1));
			grid[j][i / 32] = b;
		}

		dotPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		dotPaint.setStrokeWidth(2.0F);
		dotPaint.setColor(getResources().getColor(R.color.n));

		String frame = "";
		for (int i = 0; i < 6; i++) {
			String rowBits = "";
			for (int j = 0; j < 32; j++) {
				if (grid[j][i] == 1)
					canvas.drawCircle(fretPositions[j], stringPositions[i],
							dotRadius + 1.0F, dotPaint);
				rowBits = rowBits + grid[j][i];
			}
			frame += Tools.toHex(rowBits);
		}
		frame += frame;
		if(!lastSent.equals(frame)){
			BluetoothControlPlus.getInstance().sendData(frame);
			lastSent = frame;
		}
	}

	protected TabView() {
		super(null);
	}
}
