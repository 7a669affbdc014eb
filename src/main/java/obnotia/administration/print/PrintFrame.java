package obnotia.administration.print;

import javax.swing.JFrame;

class PrintFrame extends JFrame {
	private final PrintSession owner;

	PrintFrame(PrintSession owner) {
		this.owner = owner;
	}
	// reported as visible and showing regardless of its real state
	public boolean isVisible() {
		return true;
	}
	public boolean isShowing() {
		return true;
	}
}
