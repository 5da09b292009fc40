/*
 * Declares an empty class with no fields or methods.
 */
package com.evtania.geek.playerVideo;

public class VideoXmlItem {
}
