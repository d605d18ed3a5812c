/*
 * Callback that receives one string value; EventRelay uses it to pass foreground package names.
 */
package app.monitor2;

public interface StringCallback {

	public abstract void onValue(String s);
}
