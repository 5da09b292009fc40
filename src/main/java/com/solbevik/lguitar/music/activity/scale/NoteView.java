/*
 * Draws a playable strip of scale tones and the chords built on each scale degree, and plays them
 * through a MidiListener. The active scale is ScaleDataBase.scaleTemplates[nowScale_id],
 * transposed by nowSignature; drawScale sets both. Touches play a single tone with playKey or a
 * triad from getChordStep, while playScale and playSong run timed sequences on background threads.
 * Those threads share state through the static volatile flags, post to keyHandler to repaint and
 * post Scale_MainActivity codes to mainHandler, so setMidiListener and setMainHandle must be
 * called before playback. A pitch is a scale offset plus octaveOffset plus nowSignature.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.util.Logger;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;
import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.TanDebug;

public class NoteView extends View
{
  private int nowSignature;

  private int nowScale_id;

  private MidiListener midiListener_;

  private int Padding = 20;

  private int NoteWidth;

  private int NoteBGColor = Color.rgb(239, 239, 239);

  private int NoteClickColor = getResources().getColor(R.color.n);

  private int NoteTextColor = Color.rgb(70, 70, 70);

  private List<Rect> noteListRect = new ArrayList<Rect>();

  private List<Rect> chordListRect = new ArrayList<Rect>();

  /**
   * Index of the highlighted tone in the lower row; -1 means none.
   */
  private int nowNoteClick = -1;

  /**
   * 1-based scale degree of the highlighted chord in the top row; -1 means none.
   */
  private int nowChordClick = -1;

  /**
   * Shared between the UI thread and playback threads; clearing it ends whichever sequence is
   * running at its next loop check.
   */
  public static volatile boolean Playing = false;

  public static volatile boolean PlayingSong = false;

  public static volatile boolean PlayingScale = false;

  /**
   * Index into the song's steps, written by the playSong thread; onDraw maps it to a pattern
   * character with nowSongStep / 5.
   */
  private int nowSongStep = -1;

  private int MSGPlay = 1;

  /**
   * MIDI note 48 is offset 0 of the scale before the nowSignature shift.
   */
  private int octaveOffset = 48;

  private Paint paint;

  private List<String> listNoteName;

  private Handler mainHandler;

  public NoteView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint = new Paint();
    paint.setAntiAlias(true);

    // Built on the constructing thread's Looper, normally the UI thread, so playback threads can
    // post MSGPlay here and have invalidate run on that thread.
    keyHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        if (msg.what == MSGPlay)
        {
          invalidate();
        }
      }
    };

  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawColor(Color.WHITE);

    int noteCount = ScaleDataBase.scaleTemplates[nowScale_id].countNotes();

    // The row always has at least seven slots, so short scales keep the same key width; width 720
    // with Padding 20 gives NoteWidth 100 for any scale of seven or fewer notes.
    if (noteCount > 7)
    {
      NoteWidth = (getWidth() - Padding) / noteCount;
    }
    else
    {
      NoteWidth = (getWidth() - Padding) / 7;
    }

    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize((float) (NoteWidth * 0.6));

    noteListRect.clear();
    chordListRect.clear();
    for (int i = 0; i < noteCount; i++)
    {

      // The degree buttons are skipped while a song plays, because the song's step strip uses the
      // same vertical band.
      if (!PlayingSong)
      {

        // nowChordClick is 1-based, so degree 1 lights slot 0, and -1 matches no slot.
        if (i == nowChordClick - 1)
        {
          paint.setColor(NoteClickColor);
        }
        else
        {
          paint.setColor(NoteBGColor);
        }

        Rect rect1 = new Rect(Padding + NoteWidth * i, Padding / 2, NoteWidth + NoteWidth * i,
            (int) (NoteWidth * 0.4 + Padding));
        canvas.drawRect(rect1, paint);

        // chordListRect gets one rectangle per degree, in order, for onTouchEvent's hit test;
        // while a song plays it stays empty, so no chord can be tapped.
        chordListRect.add(rect1);

        if (i == nowChordClick - 1)
        {
          paint.setColor(Color.WHITE);
        }
        else
        {
          paint.setColor(NoteTextColor);
        }

        paint.setTextSize((float) (NoteWidth * 0.3));

        canvas.drawText(((i + 1) + "") + "级", Padding / 2 + NoteWidth * i + NoteWidth / 2,
            (float) (NoteWidth * 0.4), paint);
      }

      if (i == nowNoteClick)
      {
        paint.setColor(NoteClickColor);
      }
      else
      {
        paint.setColor(NoteBGColor);
      }

      canvas.drawRoundRect(new RectF(Padding + NoteWidth * i, (float) (Padding * 1.5 + NoteWidth
          * 0.5), NoteWidth * 1 + NoteWidth * i, (float) (NoteWidth * 0.7 + NoteWidth * 0.6 + Padding)),
          NoteWidth / 10, NoteWidth / 10, paint);

      // Same bounds as the drawn key, so a rectangle's position in the list equals the tone index
      // passed to playKey.
      noteListRect.add(new Rect(Padding + NoteWidth * i, (int) (Padding * 1.5 + NoteWidth * 0.5), NoteWidth
          + NoteWidth * i, (int) (NoteWidth * 0.7 + NoteWidth * 0.6 + Padding)));

      paint.setColor(NoteTextColor);

      paint.setTextSize((float) (NoteWidth * 0.5));

      if (listNoteName != null)
      {
        if (i < listNoteName.size())
          canvas.drawText(listNoteName.get(i), Padding / 2 + NoteWidth * i + NoteWidth / 2, Padding * 2
              + NoteWidth / 2 + NoteWidth * 0.45f, paint);
      }

    }

    if (PlayingSong)
    {
      // Each character of pattern is one digit, and the strip divides the width evenly among them.
      String steps = SongModeDataBase.songs[SongModeDataBase.currentSong].pattern;
      int allSteps = steps.length();
      int stepWidth;
      stepWidth = ((getWidth() - 1) / allSteps);

      paint.setTextSize((float) (NoteWidth * 0.2));

      for (int i = 0; i < allSteps; i++)
      {

        // Five song steps share one pattern character: step 7 highlights character 1.
        if (i == (nowSongStep / 5))
        {
          paint.setColor(NoteClickColor);
        }
        else
        {
          paint.setColor(Color.rgb(224, 240, 230));
        }

        Rect rect1 = new Rect(stepWidth * i, Padding / 2, stepWidth + stepWidth * i,
            (int) (NoteWidth * 0.4 + Padding));
        canvas.drawRect(rect1, paint);

        String now = steps.substring(i, i + 1);

        if (i == (nowSongStep / 5))
        {
          paint.setColor(Color.WHITE);

          // Folds the digit into 1 to countNotes, and a result of 0 is shown as 同1; with a
          // seven-note scale, 8 % 8 is 0 while 3 stays 3.
          int degree = Integer.valueOf(now)
              % (ScaleDataBase.scaleTemplates[nowScale_id].countNotes() + 1);

          if (degree == 0)
          {
            degree = 999;
          }

          if (degree == 999)
          {
            now = "同1";
          }
          else
          {
            now = (degree) + "";
          }

        }
        else
        {
          paint.setColor(NoteTextColor);
        }

        paint.setTextSize((float) (NoteWidth * 0.3));

        canvas.drawText(now + "级", stepWidth * i + stepWidth / 2, (float) (NoteWidth * 0.4),
            paint);
      }
    }
  }

  public List<String> getNoteName()
  {
    return listNoteName;
  }

  public void setNoteName(List<String> list)
  {
    listNoteName = list;
  }

  public void drawScale(int signature, int id)
  {
    nowSignature = signature;
    nowScale_id = id;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int noteCount = ScaleDataBase.scaleTemplates[nowScale_id].countNotes();

    if (noteCount > 7)
    {
      NoteWidth = (getMeasuredWidth() - Padding) / noteCount;
    }
    else
    {
      NoteWidth = (getMeasuredWidth() - Padding) / 7;
    }

    // The height is one key width plus four paddings; measured width 720 gives NoteWidth 100 and
    // height 180.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), NoteWidth + Padding * 4);
  }

  /**
   * Does nothing while a song is already playing. Otherwise it starts from silence, and a worker
   * thread plays each step's triad for speeds[i] milliseconds, requests a repaint, and releases
   * the triad before the next step.
   */
  public void playSong()
  {
    if (!PlayingSong)
    {
      final int[] step = SongModeDataBase.songs[SongModeDataBase.currentSong].steps;
      final float[] speed = SongModeDataBase.songs[SongModeDataBase.currentSong].speeds;

      muteAll();
      Playing = true;
      PlayingSong = true;
      new Thread(new Runnable()
      {
        public void run()
        {
          // The index wraps modulo the length of speeds, so while speeds is no longer than steps
          // the pattern repeats until Playing or Scale_MainActivity.Running turns false.
          for (int i = 0; (i < step.length) && (Playing) && (Scale_MainActivity.Running); i++, i %= speed.length)
          {
            nowChordClick = step[i];

            nowSongStep = i;

            playChord(step[i]);

            Message msg = new Message();
            msg.what = MSGPlay;
            keyHandler.sendMessage(msg);

            try
            {
              Thread.sleep(((int) speed[i]));
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }

            // Notes are released only while the activity still runs.
            if (Scale_MainActivity.Running)
            {
              unPlayChord(step[i]);
            }

          }

          // Posted after the loop ends, whether it was stopped by Playing or by Running, so the
          // activity always learns that playback finished.
          Message msg = new Message();
          msg.what = Scale_MainActivity.PlaySongDone;
          mainHandler.sendMessage(msg);

          Playing = false;
          PlayingSong = false;

        }
      }).start();
    }
  }

  /**
   * Builds the triad on a 1-based scale degree as semitone offsets from the tonic. The degree is
   * reduced modulo the note count unless that leaves 0, so in a seven-note scale 8 becomes 1 and 7
   * stays 7. The method finds that degree's semitone, walks upward collecting five scale tones and
   * keeps the 1st, 3rd and 5th. temp keeps counting past 11 while nowPos wraps, so tones above the
   * octave gain 12: with set positions 0,2,4,5,7,9,11, degree 2 gives 2,5,9 and degree 7 gives
   * 11,14,17.
   */
  private int[] getChordStep(int notePos)
  {

    int remainder = notePos % ScaleDataBase.scaleTemplates[nowScale_id].countNotes();

    if (remainder != 0)
    {
      notePos = remainder;
    }

    int[] step =
      {
          0, 0, 0, 0, 0
      };

    ChordDatabase.ChordShape chordImplShape = ScaleDataBase.scaleTemplates[nowScale_id];

    int temp = 0;
    for (int j = 0; j < 12; j++)
    {
      if (chordImplShape.intervals[j] == 1)
      {
        temp++;
        if (temp == notePos)
        {
          temp = j;
          break;
        }
      }
    }

    int nowPos = temp;

    int n = 0;

    while (true)
    {
      if (chordImplShape.intervals[nowPos] == 1)
      {
        step[n] = temp;
        n++;
      }

      if (n == 5)
      {
        break;
      }

      temp++;
      nowPos++;
      nowPos %= 12;
    }

    return new int[]
      {
          step[0], step[2], step[4]
      };
  }

  /**
   * notePos here is 0-based and counts set entries of intervals. Index 2 in a scale with positions
   * 0,2,4 finds j 4 and plays MIDI note 52 plus nowSignature. The pitch is also stored in
   * TabView.nowNote and announced to mainHandler with PlayChord; an index past the last tone plays
   * nothing.
   */
  public void playKey(int notePos)
  {
    ChordDatabase.ChordShape chordImplShape = ScaleDataBase.scaleTemplates[nowScale_id];
    int noteIndex = 0;
    for (int j = 0; j < chordImplShape.intervals.length; j++)
    {
      if (chordImplShape.intervals[j] == 1)
      {
        if (noteIndex == notePos)
        {
          // Here the listener may be null, unlike in muteAll, unPlayChord and playScale, which
          // call it directly.
          if (midiListener_ != null)
          {
            midiListener_.onNoteOn(0, j + octaveOffset + nowSignature, 100);
          }

          TabView.nowNote = new int[]
            {
              j + octaveOffset + nowSignature
            };

          Message msg = new Message();
          msg.what = Scale_MainActivity.PlayChord;
          mainHandler.sendMessage(msg);

          return;
        }
        noteIndex++;
      }
    }
  }

  private void playChord(int notePos)
  {
    int[] step = getChordStep(notePos);

    if (midiListener_ != null)
    {
      midiListener_.onNoteOn(0, step[0] + octaveOffset + nowSignature, 100);
      midiListener_.onNoteOn(0, step[1] + octaveOffset + nowSignature, 100);
      midiListener_.onNoteOn(0, step[2] + octaveOffset + nowSignature, 100);
    }

    // The three sounding pitches are stored in TabView.nowNote before the activity is told with
    // PlayChord.
    TabView.nowNote = new int[]
      {
          step[0] + octaveOffset + nowSignature, step[1] + octaveOffset + nowSignature,
          step[2] + octaveOffset + nowSignature
      };
    Message msg = new Message();
    msg.what = Scale_MainActivity.PlayChord;
    mainHandler.sendMessage(msg);

  }

  /**
   * Calls onNoteOff with the same three pitches that playChord passed to onNoteOn.
   */
  private void unPlayChord(int notePos)
  {
    int[] step = getChordStep(notePos);

    // The Running check means no release or PlayChord message goes out once the activity has
    // stopped.
    if (Scale_MainActivity.Running)
    {
      midiListener_.onNoteOff(0, step[0] + octaveOffset + nowSignature, 100);
      midiListener_.onNoteOff(0, step[1] + octaveOffset + nowSignature, 100);
      midiListener_.onNoteOff(0, step[2] + octaveOffset + nowSignature, 100);

      TabView.nowNote = new int[]
        {
            step[0] + octaveOffset + nowSignature, step[1] + octaveOffset + nowSignature,
            step[2] + octaveOffset + nowSignature
        };
      Message msg = new Message();
      msg.what = Scale_MainActivity.PlayChord;
      mainHandler.sendMessage(msg);

    }

  }

  public boolean isPlaying()
  {
    return Playing;
  }

  /**
   * Only Playing is cleared here; the worker thread sees it at its next loop check and clears
   * PlayingSong or PlayingScale itself, so a step or tone in progress still finishes its sleep.
   */
  public void stopPlay()
  {
    muteAll();
    Playing = false;

    TabView.nowNote = null;

    invalidate();
  }

  /**
   * Requires midiListener_ to be set. It calls onNoteOff for every MIDI note number 0–127 and clears both
   * highlights.
   */
  private void muteAll()
  {
    nowNoteClick = -1;
    nowChordClick = -1;

    for (int i = 0; i < 128; i++)
    {
      midiListener_.onNoteOff(0, i, 100);
    }

  }

  private Handler keyHandler;

  /**
   * Does nothing while a scale run is active. The worker plays each tone for 300 ms in rising
   * order, then the tonic an octave up for 1000 ms, so a seven-note scale takes about 3.1 s.
   */
  public void playScale()
  {
    if (!PlayingScale)
    {
      muteAll();
      Playing = true;
      PlayingScale = true;
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          ChordDatabase.ChordShape chordImplShape = ScaleDataBase.scaleTemplates[nowScale_id];
          int noteEveryStep = 0;// 当前音相对主音的半音数
          int notePos = 0;
          // The loop leaves through the break below once notePos reaches countNotes, or earlier
          // when Playing or Running is cleared.
          while (notePos <= chordImplShape.countNotes())
          {

            if ((!Playing) || (!Scale_MainActivity.Running))
            {
              break;
            }

            int nowNote = octaveOffset + noteEveryStep + nowSignature;

            midiListener_.onNoteOn(0, nowNote, 100);

            if (TanDebug.mIsDebug)
            {
              Logger.debug("playScale1", "nowNote:" + nowNote);
            }

            nowNoteClick = notePos;

            Message msg = new Message();
            msg.what = MSGPlay;
            keyHandler.sendMessage(msg);

            TabView.nowNote = new int[]
              {
                nowNote
              };

            Message msg2 = new Message();
            msg2.what = Scale_MainActivity.PlayChord;
            mainHandler.sendMessage(msg2);

            try
            {
              Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }

            midiListener_.onNoteOff(0, nowNote, 100);

            // Moves to the next set interval above the current one; with positions 0,2,4 the
            // offset goes from 0 to 2 to 4.
            for (int k = noteEveryStep + 1; k < chordImplShape.intervals.length; k++)
            {
              if (chordImplShape.intervals[k] == 1)
              {
                noteEveryStep = k;
                break;
              }
            }

            notePos++;
            if (notePos == chordImplShape.countNotes())
            {
              // The closing note is the tonic twelve semitones up: signature 0 gives MIDI 60.
              int upperTonic = (nowSignature + octaveOffset) + 12;

              midiListener_.onNoteOn(0, upperTonic, 100);

              nowNoteClick = -1;

              Message msg1 = new Message();
              msg1.what = MSGPlay;
              keyHandler.sendMessage(msg1);

              TabView.nowNote = new int[]
                {
                  upperTonic
                };

              Message msg21 = new Message();
              msg21.what = Scale_MainActivity.PlayChord;
              mainHandler.sendMessage(msg21);

              try
              {
                Thread.sleep(1000);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }

              midiListener_.onNoteOff(0, upperTonic, 100);

              break;
            }

          }

          // The flags are cleared before PlayScaleDone is posted, so the activity's handler
          // already sees playback as idle.
          Playing = false;
          PlayingScale = false;

          Message msg = new Message();
          msg.what = Scale_MainActivity.PlayScaleDone;

          mainHandler.sendMessage(msg);
        }
      }).start();
    }
  }

  /**
   * Sets the highlight and plays that tone, without muting other notes or repainting.
   */
  public void setNowNoteClick(int pos)
  {
    nowNoteClick = pos;
    playKey(nowNoteClick);
  }

  /**
   * Uses the same index walk as playKey to release the same pitch, and needs midiListener_ to be
   * set.
   */
  public void unPlayKey(int notePos)
  {
    ChordDatabase.ChordShape chordImplShape = ScaleDataBase.scaleTemplates[nowScale_id];
    int noteIndex = 0;
    for (int j = 0; j < chordImplShape.intervals.length; j++)
    {
      if (chordImplShape.intervals[j] == 1)
      {
        if (noteIndex == notePos)
        {
          midiListener_.onNoteOff(0, j + octaveOffset + nowSignature, 100);

          return;
        }
        noteIndex++;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    // Touches are ignored while any sequence plays, though the event is still consumed.
    if (!Playing)
    {
      switch (motionEvent.getAction())
      {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        int keyIndex = 0;
        for (Rect rect : noteListRect)
        {
          if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY()))
          {
            // Every tap starts from silence, so only the touched tone sounds.
            muteAll();

            nowNoteClick = keyIndex;

            playKey(nowNoteClick);
            invalidate();
            break;
          }
          keyIndex++;
        }

        int degreeIndex = 0;

        for (Rect rect : chordListRect)
        {
          if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY()))
          {
            // Tapping the highlighted degree again silences it and clears the highlight; tapping
            // another degree switches to that chord.
            if (nowChordClick == (degreeIndex + 1))
            {
              muteAll();
              nowChordClick = -1;

              invalidate();
            }
            else
            {
              muteAll();

              nowChordClick = degreeIndex + 1;

              playChord(nowChordClick);

              invalidate();
            }

            break;
          }
          degreeIndex++;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        invalidate();
        break;
      }
    }

    return true;
  }

  public void setMidiListener(MidiListener listener)
  {
    this.midiListener_ = listener;
  }

  public void setMainHandle(Handler mainHandler)
  {
    this.mainHandler = mainHandler;
  }
}
