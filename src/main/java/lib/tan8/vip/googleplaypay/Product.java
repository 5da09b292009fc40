/*
 * Enum that declares no constants, so it has no values at all.
 */
package lib.tan8.vip.googleplaypay;

public enum Product {

    ;
}
