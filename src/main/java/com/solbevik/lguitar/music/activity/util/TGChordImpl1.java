package com.solbevik.lguitar.music.activity.util;

import android.graphics.Point;

import com.evtania.guitar.solbevik.lguitar.staff.adapter.Color;
import com.evtania.guitar.solbevik.lguitar.staff.adapter.Image;
import com.evtania.guitar.solbevik.lguitar.staff.painters.TDPainter;

import java.util.ArrayList;

import lib.tan8.util.StringUtil;

/**
 * 记录和弦信息
 *
 */
public class TGChordImpl1 extends TGChord {

    /**
     * Bit 0x10 turns on the name part of the layout and bit 0x20 turns on the grid part.
     */
    private int flags;
    private int layoutWidth;
    private int layoutHeight;

    private Image image;

    private int nameWidth;
    private int nameHeight;



    /** The color used to fill the diagram. */
    private Color fillColor = new Color(102, 177, 231);

    /** The color of the text. */
    private Color textColor = new Color(0, 0, 0);

    /** The size of the grid. */
    private int gridWidth;
    private int gridHeight;

    public int stringCount = 6; //弦数

    /**
     * Gets the top padding.
     *
     * @return the top padding
     */
    public int getTopPadding() {
        return topPadding;
    }

    /** The top padding. */
    private int topPadding;
    /**
     * Gets the bottom padding.
     *
     * @return the bottom padding
     */
    public int getBottomPadding() {
        return bottomPadding;
    }
    /** The bottom padding. */
    private int bottomPadding;
    /**
     * Gets the left padding.
     *
     * @return the left padding
     */
    public int getLeftPadding() {
        return leftPadding;
    }
    private int leftPadding;

    /** The parsed chord value. */
    private int parsedValue;

    /** The list of chord labels. */
    public ArrayList<String> labels;



    public TGChordImpl1(int stringCount) {
        super(stringCount);
        // Kept here as well because computeFirstFret compares the highest fret against it.
        this.stringCount = stringCount;

    }

    /**
     * Lays out the chord.
     *
     * @param painter the notation element painter
     */
    public void layoutChord(TDPainter painter) {
        // Reset
        layoutWidth = 0;
        layoutHeight = 0;

        // The first fret is only computed when it is 0 or below, so a first fret set explicitly is
        // kept.
        if(this.getFirstFret()<=0){
            computeFirstFret();
        }
        // Layout name
        if ((flags & 0x10) != 0) {
            measureName(painter);

            // The name and the grid are stacked: the width is the wider of the two and the heights
            // add up.
            layoutWidth = Math.max(layoutWidth, nameWidth);
            layoutHeight += nameHeight;

        }

        // Layout format
        if ((flags & 0x20) != 0) {
            computeGrid();
            layoutWidth = Math.max(layoutWidth, gridWidth);
            layoutHeight += gridHeight;

        }

    }

    /**
     * Determine size of text.
     */
    protected void measureName(TDPainter painter) {
        String name = getName();
        // With no painter or an empty name, the name takes no space and only the grid counts.
        if (painter == null || name == null || name.length() == 0) {
            nameWidth = 0;
            nameHeight = 0;
            return;
        }

        Point point = painter.measureText(name);
        nameWidth = point.x;
        nameHeight = point.y;
    }

    /**
     * Computes the grid size.
     */
    protected void computeGrid() {

            // Width is left padding times (strings + 1) plus top padding. With 10, 6 strings and
            // 5, that is 75.
            gridWidth = getLeftPadding()+getLeftPadding()*countStrings()+
                    getTopPadding();
            // Always seven bottom paddings high, whatever the string count.
            gridHeight = getBottomPadding()+getBottomPadding()*6;
            // The grid size may have changed, so any held image is dropped.
            image = null;

    }

    /**
     * Gets the parsed value.
     *
     * @return the parsed value
     */
    public int getParsedValue() {
        return parsedValue;
    }

    /**
     * Sets the parsed value.
     *
     * @param parsedValue the new parsed value
     */
    public void setParsedValue(String parsedValue) {
        this.parsedValue = StringUtil.toInt(parsedValue);
    }

    /**
     * 计算第一个品格数字
     */
    public void computeFirstFret() {
        // -1 means no fretted string has been seen yet.
        int minFret = -1;
        int maxFret = -1;
        boolean openStart = false;

        for (int i = 0; i < getStrings().length; i++) {
            int fret = this.getFretValue(i);
            // Once an open string (fret 0) is found, openStart stays true for the rest of the
            // loop.
            if(openStart||fret==0){
                openStart=true;
            }
            // Only frets above 0 count toward the min and max. 0 and negative values are skipped.
            if (fret > 0) {
                if (minFret < 0)
                    minFret = fret;
                else
                    minFret = Math.min(minFret, fret);

                maxFret = Math.max(maxFret, fret);
            }
        }

        // An open string with every fret below the string count starts the diagram at fret 1. For
        // {0,2,2,1,0,0} with 6 strings this gives 1, while {-1,5,7,7,6,5} gives 5.
        int base = openStart&&maxFret<stringCount?1:minFret;

        // Clamped so that a chord with no fretted strings (minFret still -1) starts at 1.
        setFirstFret(Math.max(base, 1));


    }

    @Override
    public void addFretValue(int string, int value) {
        super.addFretValue(string, value);
    }

    @Override
    public void setFirstFret(int value) {
        super.setFirstFret(value);
    }
}
