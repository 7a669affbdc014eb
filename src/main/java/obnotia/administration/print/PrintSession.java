/*
 * Prints an editor pane's document from a second, read-only pane that shares its Document and
 * clones its editor kit. The constructor prepares the PrinterJob, and when the FILE_SETTING system
 * property is set, it sends the job to a PostScript stream service writing into that file instead
 * of a printer. print() runs the job on a new thread, and the job calls print(Graphics,
 * PageFormat, int) for each page. That callback lays the copy out to the paper width and paints
 * one page-high band of it.
 */
package obnotia.administration.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * Prints a page of the editor: a copy of the pane, laid out to the width of the paper
 * in a frame that is never shown, is painted page by page. The printer is the one the
 * user picks, or, where the setting {@link #FILE_SETTING} names a file, a PostScript
 * stream into that file.
 */
public class PrintSession implements Printable {
	/**
	 * Name of the system property read in the constructor; its value is a file path.
	 */
	public static final String FILE_SETTING = "obnotia.print.file";

	PrinterJob printJob;
	private final JEditorPane view;
	private final PrintFrame frame;
	private OutputStream output;

	public PrintSession(JEditorPane source) throws Exception {
		// The copy shares the source's Document, so it prints the current text without touching
		// the editor's own pane or layout.
		view = new JEditorPane();
		view.setEditorKit((EditorKit) source.getEditorKit().clone());
		view.setDocument(source.getDocument());
		view.setEditable(false);
		frame = new PrintFrame(this);
		frame.getContentPane().add(view);
		printJob = PrinterJob.getPrinterJob();
		String file = System.getProperty(FILE_SETTING);
		if (file != null) {
			output = new FileOutputStream(file);
			StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript");
			printJob.setPrintService(factories[0].getPrintService(output));
		}
		printJob.setPrintable(this);
	}

	// starts printing, after the print dialog when the pages go to a printer; null when the user cancels
	public Thread print() throws PrinterException {
		// With a file as the target, the dialog is skipped and printing always starts.
		if (output == null && !printJob.printDialog()) {
			return null;
		}
		// The job runs off the calling thread, and the file is closed once it ends, with errors
		// from closing ignored; the thread is returned so that the caller can wait for it.
		Thread t = new Thread(new Runnable() {
			public void run() {
				new PrintTask(PrintSession.this).run();
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
				}
			}
		});
		t.start();
		return t;
	}

	public int print(Graphics g, PageFormat format, int pageIndex) {
		int width = (int) format.getImageableWidth();
		int height = (int) format.getImageableHeight();
		// Laying the pane out at a very large height first lets its preferred height be measured
		// at the paper width before it is shrunk to that height.
		view.setSize(width, Integer.MAX_VALUE / 2);
		view.setSize(width, view.getPreferredSize().height);
		// Pages are bands of the imageable height: with a height of 700 and a pane 1500 tall,
		// pages 0 to 2 exist and page 3, at 2100, gives NO_SUCH_PAGE.
		if (pageIndex * height >= view.getHeight()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		// The origin is moved up by the bands already printed, and the clip is set in pane
		// coordinates, so only this page's band is drawn.
		g2.translate(format.getImageableX(), format.getImageableY() - pageIndex * height);
		g2.clipRect(0, pageIndex * height, width, height);
		view.print(g2);
		return PAGE_EXISTS;
	}
}
