/*
 * Callback that receives a numeric status code together with the parsed update info.
 */
package lib.tan8.update;

public interface ReturnInterface {
	public void sendState(int state, UpdataInfo info);
}
