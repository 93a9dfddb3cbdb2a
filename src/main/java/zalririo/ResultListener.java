/*
 * Declares a single no-argument callback, onComplete, for implementers to provide.
 */
package zalririo;

public interface ResultListener
{
	public void onComplete();
}
