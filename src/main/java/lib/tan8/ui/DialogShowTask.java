/*
 * Runnable that builds and shows its manager's dialog; manager must be set first.
 */
package lib.tan8.ui;

class DialogShowTask implements Runnable
{

	DialogManager manager;
	@Override
	public void run() {
		manager.buildDialog().show();
	
	}


}
