/*
 * Prints the owning PrintSession's printJob on whatever thread runs this Runnable, and no
 * exception or error escapes run.
 */
package obnotia.administration.print;

class PrintTask implements Runnable {
	private final PrintSession owner;

	PrintTask(PrintSession owner) {
		this.owner = owner;
	}
	public void run() {
		try {
			owner.printJob.print();
		} catch (Throwable _t) {
			// errors while printing are ignored
		}
	}
}
