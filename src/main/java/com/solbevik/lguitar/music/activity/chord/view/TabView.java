/*
 * Draws a chord diagram on a fretboard grid and mirrors the pressed positions to a guitar's
 * lights. A caller hands in a TGChordImpl1 through setChordImpl or refresh, and each onDraw then
 * runs drawDot. drawDot paints a filled dot for each fretted string and a cross for each string
 * marked -1. It then rings every fretboard position whose pitch class matches a chord tone, and
 * passes the fret-by-string grid to sendToGuitar. Because the send happens inside drawing, every
 * redraw with a chord set sends the lights again.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.util.GuitarLightPool;

public class TabView extends TabViewBase {

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// paintForWhite already exists here, because field initializers run before the constructor
		// body whatever their order in the source; the white set here is replaced by R.color.n on
		// every drawDot.
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}

	private Paint paintForWhite = new Paint();

	private TGChordImpl1 chordImpl;

	public TabView(Context context) {
		super(context);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}

	private void drawDot(Canvas canvas) {

		// Text size scales with the spacing of the first two fret positions, so tabPressX needs at
		// least two entries.
		paintForWhite.setTextSize((float) ((tabPressX[1] - tabPressX[0]) / 2.5));

		paint.setStyle(Paint.Style.FILL);

		paint.setColor(getResources().getColor(R.color.n));
		paintForWhite.setColor(getResources().getColor(R.color.n));

		// 约定 ： 指板上第几弦， 第几品，  对应的发光      弦，品，    设置成1
		int[][] dotGrid = new int[32][6];

		// dotGrid is indexed [fret][string] with 32 frets by 6 strings, so a fret value of 32 or
		// more would throw ArrayIndexOutOfBoundsException when it is marked.
		if (chordImpl != null) {
			for (int i = 0; i < chordImpl.countStrings(); i++) {
				int fretNumber = chordImpl.getFretValue(i); 
				// A fret value of -1 marks a string that is not played; it gets a cross at the
				// open-string position instead of a dot.
				if (fretNumber != -1) {
					if (canvas != null) {
						// type_show 1 lays frets along x and strings along y; any other value
						// swaps the axes and reverses the string order with 5 - i, which maps six
						// strings.
						if (type_show == 1) {
							canvas.drawCircle(tabPressX[fretNumber],
									tabPressY[i], dotSize, paint);
						} else {
							canvas.drawCircle(tabPressY[5 - i],
									tabPressX[fretNumber], dotSize, paint);
						}
					}
					dotGrid[fretNumber][i] = 1;
				} else {
					paint.setStrokeWidth(dotSize / 3.0f);

					// word is the half-length of each cross arm, 0.7 of the dot radius; with
					// dotSize 10 each arm reaches 7 px from the centre in both directions.
					float word = (float) (dotSize * .7);

					if (canvas != null) {
						if (type_show == 1) {
							canvas.drawLine(tabPressX[0] - word, tabPressY[i]
									- word, tabPressX[0] + word, tabPressY[i]
									+ word, paint);
							canvas.drawLine(tabPressX[0] + word, tabPressY[i]
									- word, tabPressX[0] - word, tabPressY[i]
									+ word, paint);
						} else {
							canvas.drawLine(tabPressY[5 - i] - word,
									tabPressX[0] - word, tabPressY[5 - i]
											+ word, tabPressX[0] + word, paint);
							canvas.drawLine(tabPressY[5 - i] - word,
									tabPressX[0] + word, tabPressY[5 - i]
											+ word, tabPressX[0] - word, paint);
						}
					}
				}
			}

			// Collects the distinct pitch classes sounding in the chord: string i's open value is
			// GDF.guitarTuning[5 - i], plus the fret, modulo 12. An open value of 4 at fret 3
			// gives 7, and a second string that also gives 7 adds nothing.
			List<Integer> listIgoreNote = new ArrayList<Integer>();

			for (int i = 0; i < chordImpl.countStrings(); i++) {

				if (chordImpl.getFretValue(i) != -1) { 

					int nowNote;
					boolean Equal = false;

					if (listIgoreNote.size() > 0) {
						for (int j = 0; j < listIgoreNote.size(); j++) {
							nowNote = (GDF.guitarTuning[5 - i] + chordImpl
									.getFretValue(i)) % 12;
							if (listIgoreNote.get(j) % 12 == nowNote) {
								Equal = true;
								break;
							}
						}
					} else {
						nowNote = (GDF.guitarTuning[5 - i] + chordImpl
								.getFretValue(i)) % 12;
					}

					// Equal stays false when the list is empty or no entry matches, so only pitch
					// classes not yet listed are appended.
					if (!Equal) {
						nowNote = (GDF.guitarTuning[5 - i] + chordImpl
								.getFretValue(i)) % 12;
						listIgoreNote.add(nowNote % 12);
					}
				}
			}

			
			//绘制品格 提示的环形标识
			paintForWhite.setAlpha(180);
			// Rings are stroked, semi-transparent and one pixel wider than the dots, so they
			// circle a pressed dot without covering it.
			paintForWhite.setStyle(Paint.Style.STROKE);

			// 与弦无关 都画白点
			for (int i = 0; i < GDF.guitarTuning.length; i++) {
				// Every string and fret position is tested, not only the pressed ones, so each
				// place a chord tone occurs on the board gets a ring.
				for (int j = 0; j < tabPressX.length; j++) {
					for (int k = 0; k < listIgoreNote.size(); k++) {
						if (listIgoreNote.get(k) == (GDF.guitarTuning[5 - i] + j) % 12) {
							if (canvas != null) {
								if (type_show == 1) {
									canvas.drawCircle(tabPressX[j],
											tabPressY[i], dotSize + 1,
											paintForWhite);
								} else {
									canvas.drawCircle(tabPressY[5 - i],
											tabPressX[j], dotSize + 1,
											paintForWhite);
								}
							}
						}
					}
				}
			}

			// Runs even when canvas is null, so the lights follow the chord data whether or not
			// anything was drawn.
			sendToGuitar(dotGrid);
		}
	}

	/**
	 * Turns each cell set to 1 into a pooled GuitarLight that holds the fret (row) and string
	 * (column), then hands the whole list to the BluetoothControlPlus singleton in one call.
	 */
	public void sendToGuitar(int[][] dotGrid) {
		ArrayList<GuitarLight> list = new ArrayList<GuitarLight>() {
		};

		for (int i = 0; i < dotGrid.length; i++) {
			for (int j = 0; j < dotGrid[i].length; j++) {
				if (dotGrid[i][j] == 1) {
					GuitarLight light = GuitarLightPool.getObject();
					light.fret = i;
					light.string = j;

					list.add(light);
				}
			}
		}
		BluetoothControlPlus.getInstance().sendLights(list, null, 0, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawDot(canvas);

	}

	public void setChordImpl(TGChordImpl1 impl) {
		chordImpl = impl;
	}

	/**
	 * Unlike setChordImpl, this also schedules a redraw, and so a fresh sendToGuitar through
	 * onDraw.
	 */
	public void refresh(TGChordImpl1 impl) {

		chordImpl = impl;

		invalidate();
	}

}
