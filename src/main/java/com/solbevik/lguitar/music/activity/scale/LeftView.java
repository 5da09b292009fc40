/*
 * Shows a vertical column of accompaniment-mode buttons, one for each entry of
 * SongModeDataBase.songs, and lets a tap pick one. onDraw paints each button, highlighting the
 * index held in the shared static SongModeDataBase.currentSong, and records its hit rectangle in
 * noteListRect. onTouchEvent later matches a released touch against those rectangles and writes
 * the chosen index back to currentSong.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 调节的左侧
 * 
 */
public class LeftView extends View
{
  private int Padding;

  private int NoteColor = Color.rgb(250, 250, 250);

  private int NoteClickColor = Color.rgb(255, 180, 85);

  private int TextColor = Color.rgb(55, 55, 55);

  private List<Rect> noteListRect = new ArrayList<Rect>();

  private Paint paint;

  public LeftView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(NoteColor);

    paint.setTextAlign(Paint.Align.CENTER);
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    // The list is rebuilt on each draw in song order, so a rectangle's position in the list equals
    // its song index, which onTouchEvent relies on.
    noteListRect.clear();

    float[] direction =
      {
          1, 11, 11
      };

    new EmbossMaskFilter(direction, .4f, 6, 1.5f);

    // Each row is a third of the view width tall, from integer division; width 300 gives Radius
    // 100 and Padding 16, so row 1 spans y 116 to 200.
    float Radius = getWidth() / 3;

    Padding = (int) (Radius / 6.0f);

    Paint.FontMetrics fm = paint.getFontMetrics();
    float baseline = fm.bottom - fm.top;
    // Offset from the font metrics, used to move each label's baseline toward the vertical middle
    // of its row.
    float textHeight = baseline / 2 - fm.bottom;
    paint.setTextSize((float) (Radius * .37));
    for (int i = 0; i < SongModeDataBase.songs.length; i++)
    {
      if (i == SongModeDataBase.currentSong)
      {
        paint.setColor(NoteClickColor);
      }
      else
      {
        paint.setColor(NoteColor);
      }

      canvas.drawRoundRect(new RectF(Padding, Padding + i * Radius, getWidth() - Padding, i * Radius
          + Radius), 3, 3, paint);

      paint.setColor(TextColor);

      canvas.drawText("伴奏模式 " + (i + 1), getWidth() / 2, Padding + Radius + i * Radius - Radius
          / 2.0f + (textHeight / 2.0f), paint);

      noteListRect.add(new Rect(Padding, (int) (Padding + i * Radius), getWidth() - Padding,
          (int) (i * Radius + Radius)));
    }
  }

  public void setHandler(Handler keyHandler)
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    // Selection happens on release; any rectangle containing the point sets currentSong, and
    // invalidate repaints the highlight.
    if (motionEvent.getAction() == MotionEvent.ACTION_UP)
    {
      int songIndex = 0;
      for (Rect rect : noteListRect)
      {
        if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY()))
        {
          SongModeDataBase.currentSong = songIndex;
          invalidate();
        }
        songIndex++;
      }
    }
    // Returning true for every action keeps the gesture delivered to this view, so its ACTION_UP
    // arrives here.
    return true;
  }
}
