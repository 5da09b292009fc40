/** Stand-in for MenuDrawer's Position (net.simonvt.menudrawer): the side the menu comes from. */
package net.simonvt.menudrawer;

public enum Position {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
