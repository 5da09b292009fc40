/*
 * One global, mutable SheetEntity slot that stays null until assigned.
 */
package com.lorlenor.entity;

public class PlayData {
    public static SheetEntity getYp = null;
}
