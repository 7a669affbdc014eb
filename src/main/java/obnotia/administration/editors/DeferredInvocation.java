package obnotia.administration.editors;

class DeferredInvocation implements Runnable {
	private final int mode;
	private final String text;
	private final StyledSourceDocument host;
	DeferredInvocation(StyledSourceDocument host, int mode, String text) {
		this.host = host;
		this.mode = mode;
		this.text = text;
	}
	/** Passes the stored mode and text back to the document. */
	public void run() {
		host.completeHighlight(mode, text);
	}
	
}
