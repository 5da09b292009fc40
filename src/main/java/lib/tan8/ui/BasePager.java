/*
 * Empty abstract base type with no members, so it adds no behaviour.
 */
package lib.tan8.ui;

public abstract class BasePager {
}
