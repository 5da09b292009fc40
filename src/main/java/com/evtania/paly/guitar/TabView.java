/*
 * Draws note dots and highlight rings over the fretboard that TabViewBase paints, then turns the
 * same positions into a frame of bits sent over Bluetooth. notesData and highlightData are
 * '@'-separated points, each a '|'-separated list of integers where index 1 is the string row and
 * index 2 the fret. drawTab marks each point in 32-by-6 grids indexed by fret and string. While
 * GuiPlayActivity.isPlaying is set, and the beat after the current one is near, it shifts in the
 * notes of the beat after that. encodeStrings then writes a volume into frets 25–31 of each grid
 * and hex-encodes the rows, and the frame is sent only when it differs from lastSentData.
 */
package com.evtania.paly.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.entity.GeekTrackPageMessage;
import com.evtania.util.DensityUtil;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;

import java.util.List;

import lib.tan8.util.ConfigUtil;

public class TabView extends TabViewBase {
	/**
	 * Outline paint for highlight rings, drawn one pixel wider than the note dots; fillPaint draws
	 * the solid note dots.
	 */
	private Paint strokePaint;
	private Paint fillPaint;
	private String notesData;
	private String highlightData;
	public Boolean enabled = false;

	public TabView(Context context) {
		super(context);
		initPaints();
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setColor(getResources().getColor(R.color.bule_regular));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint();
		fillPaint.setColor(getResources().getColor(R.color.bule_regular));
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = DensityUtil.getScreenWidth();
		int height = ScoreSession.getInstance(getContext()).getPageHeight();
		setMeasuredDimension(width, height);
	}

	public void drawTab(Canvas canvas) {
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// All cells start at 0 and marked cells become 1: hd takes notes, nd takes highlights, and
		// next takes the notes of the beat after next.
		int[][] next=new int[32][6];
		int[][] hd =new int[32][6];
		int[][] nd =new int[32][6];
		if (notesData != null) {
			String[] notesMatrix = notesData.split("@");
			for (int i = 0; i < notesMatrix.length; i++) {
				String[] notesPoint = notesMatrix[i].split("\\|");
				int[] point = new int[notesPoint.length];
				for (int k = 0; k < notesPoint.length; k++) {
					point[k] = Integer.parseInt(notesPoint[k]);
				}
				// Example: point "0|2|3" draws a dot at fretX[3], stringY[2] and sets hd[3][2].
				// Only frets inside fretX are drawn, and the grid takes only frets below 32 and
				// strings below 6.
				if (point[2] >= 0 && point[2] < fretX.length && point[1] < 12) {
					canvas.drawCircle(fretX[point[2]], stringY[point[1]],
							dotRadius, fillPaint);
				}
				if(point[2]<32&&point[1]<6){
					hd[point[2]][point[1]]=1&0xff;
				}
			}
		}

		if (highlightData != null) {
			String[] highlightMatrix = highlightData.split("@");
			for (int i = 0; i < highlightMatrix.length; i++) {
				String[] highlightPoint = highlightMatrix[i].split("\\|");
				int[] point = new int[highlightPoint.length];
				for (int k = 0; k < highlightPoint.length; k++) {
					point[k] = Integer.parseInt(highlightPoint[k]);
				}
				if (point[2] >= 0 && point[2] < fretX.length && point[1] < 6) {
					canvas.drawCircle(fretX[point[2]], stringY[point[1]],
							dotRadius + 1, strokePaint);
				}
				if(point[2]<32&&point[1]<6){
					nd[point[2]][point[1]]=1&0xff;
				}
			}
		}

		if (GuiPlayActivity.isPlaying) {

			ScoreSession session = ScoreSession.getInstance(getContext());
			int beatIndex = session.getBeatIndex();
			GeekTrackPageMessage track = session.getTrack().getTrack_data()
					.get(session.getTrackIndex());
			List<String> beats = track.getBeats();
			if (beatIndex + 1 < beats.size()) {
				String nextBeatInfo = beats.get(beatIndex + 1);
				String[] nextBeat = nextBeatInfo.split(",");
				String[] nextNotesData = null;
				 // Lead time in ticks, 240 by default. If the next beat is at tick 960 and 800
				 // ticks have elapsed, then 800 + 240 > 960, so the grids shift below.
				 int offset=Integer.parseInt(ConfigUtil.getInstance().getStringConfig("guitar_play_advance_tick", "240"));
				int nextBeatTick = Integer.parseInt(nextBeat[2]);
				// shortly before the next beat, send the beat after it in advance
				if (TempoUtil.getElapsedTick(session.getCurrentTick(),
						session.getTrack().getTicks_per_quarter(),
						session.getTemp())
						+ offset > nextBeatTick) {
					String nnd=null;
					if(beatIndex + 2 < beats.size()){
						String nnbi = beats.get(beatIndex+2);
						String[] nb = nnbi.split(",");
						// Field 12 of a comma-separated beat holds note points in the same '@' and
						// '|' format. A beat with 12 or fewer fields leaves nnd null and next
						// empty.
						if(nb.length>12){
							nnd=nb[12];
						}
					}
					if (nnd != null) {
						nextNotesData = nnd.split("@");
						for (int i = 0; i < nextNotesData.length; i++) {
							String[] notesPoint = nextNotesData[i].split("\\|");
							int[] point = new int[notesPoint.length];
							for (int k = 0; k < notesPoint.length; k++) {
								point[k] = Integer.parseInt(notesPoint[k]);
							}
							if(point[2]<32&&point[1]<6){
								next[point[2]][point[1]]=1&0xff;
							}
						}
					}
					// After the shift, the highlight grid is encoded with the front volume and the
					// beat-after-next notes with the back volume.
					hd=nd;
					nd=next;

				}

			}

		}
	// encodeStrings writes into the grids in place, so the volume bits overwrite any marks at
	// frets 25–31. The frame is the nd rows followed by the hd rows.
	String notesCode = encodeStrings(25, 32, hd, getFvVolume());
	String dt=	encodeStrings(25, 32, nd, getBvVolume())
		+notesCode;
		// Comparing with the last frame keeps repeated redraws of the same state from resending
		// it. Nothing is sent while getBluetooth returns null.
		if(	this.getBluetooth()!=null&&!lastSentData.equals(dt))
		{
			this.getBluetooth().Senddate(dt);
			lastSentData=dt;
		}
	}

	/**
	 * Starts empty and is replaced after each send.
	 */
	public String lastSentData = "";

	/**
	 * Writes v as seven binary digits into columns start to end-1 of every string row, changing hd
	 * in place. It then passes each row's 32 digits to Tools.toHex. With 25..32 and v = 100, those
	 * columns hold 1100100. Only the first seven digits of v are used, so v must be within 0..127
	 * to fit.
	 */
	private String encodeStrings(int start, int end, int[][] hd,int v) {
		String sd = "";
		// columns start..end of every string carry the 7-bit volume
		for (int i = 0; i < 6; i++) {
			// The same seven digits go into every string row; column p takes digit p - start.
			String s = toPaddedBinary(v, 7);
			for (int p = start; p < end; p++) {
				int o = Integer.valueOf(s.substring(p - start, p - start + 1));
				hd[p][i] = o&0xff;
			}
		}
		for (int i = 0; i < 6; i++) {
			String t = "";
			for (int p = 0; p < 32; p++) {
				// Each row becomes a 32-character string of 0s and 1s, fret 0 first.
				t += hd[p][i];
			}
			// The six row encodings are joined in string order 0 to 5.
			sd += Tools.toHex(t);
		}
		return sd;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots and the frame come only when notes are set; highlight data alone adds nothing.
		if (notesData != null)
			drawTab(canvas);
	}

	/**
	 * The new data shows on the next draw, because neither setter asks for a redraw.
	 */
	public void setNotesData(String notesData) {
		this.notesData = notesData;
	}

	public void setHighlightData(String highlightData) {
		this.highlightData = highlightData;
	}
}
