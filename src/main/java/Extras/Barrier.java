/*
 * A countdown kept under the object's monitor: each arrival lowers missing, and the last one wakes
 * every waiter.
 */
package Extras;

/**
 * Lets a fixed number of parties meet: waitForOthers blocks until all of them have arrived, and
 * release counts one arrival without waiting.
 */
public class Barrier {
	private int missing;

	public Barrier(int parties) {
		missing = parties;
	}

	public synchronized void waitForOthers() throws InterruptedException {
		arrive();
		while (missing > 0) {
			wait();
		}
	}

	public synchronized void release() throws InterruptedException {
		arrive();
	}

	/**
	 * The count stops at zero, so extra arrivals never go negative and never notify again.
	 */
	private void arrive() {
		if (missing > 0 && --missing == 0) {
			notifyAll();
		}
	}
}
