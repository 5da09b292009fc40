/*
 * Names three kinds of selector: background only, text color only, or both.
 */
package net.evtatec.widget.listener.impl;

enum SelectorMode {
    BACKGROUND,
    TEXTCOLOR,
    GENERAL
}
