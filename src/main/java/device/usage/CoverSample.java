/*
 * Timestamped snapshot of one covered or uncovered reading, taken when constructed.
 */
package device.usage;

class CoverSample{
	long createdAt = System.currentTimeMillis();
	boolean covered;

	CoverSample( boolean c)
	{
		this.covered = c;
	}
}
