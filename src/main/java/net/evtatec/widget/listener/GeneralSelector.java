/*
 * Combines both selector interfaces, so one view can satisfy GeneralDelegate's type bound.
 */
package net.evtatec.widget.listener;

public interface GeneralSelector extends BackgroundSelector, TextColorSelector {

}
