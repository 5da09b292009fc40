package net.evtatec.widget.listener;

/**
 * Resource changes for this state
 */
public interface BackgroundSelector {
}
