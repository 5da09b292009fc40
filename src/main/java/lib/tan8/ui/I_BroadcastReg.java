/*
 * Empty interface with no methods to implement.
 */
package lib.tan8.ui;

public interface I_BroadcastReg {

	

}
