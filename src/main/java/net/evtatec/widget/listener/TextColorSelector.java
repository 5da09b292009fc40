package net.evtatec.widget.listener;

/**
 * Color changes for this state
 */
/** package */ interface TextColorSelector {

}
