/*
 * Parses one document on whatever thread runs it, using a DocumentParser over the DTD shared by
 * HtmlParserDelegator, so a delegator must have been constructed first.
 */
package obnotia.administration.editors.htmlparser;

import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DocumentParser;

/**
 * Runnable that parses a document with the shared DTD.
 */

class ParseTask implements Runnable {
	
  Reader reader;
  HTMLEditorKit.ParserCallback callback;
  boolean strict;
  private final HtmlParserDelegator owner;
  
  ParseTask(HtmlParserDelegator owner, Reader reader,
            HTMLEditorKit.ParserCallback callback,	boolean strict) {
	  
	this.owner = owner;
    this.reader = reader;
    this.callback = callback;
    this.strict = strict;
  }

  /**
   * strict is passed as DocumentParser's ignoreCharSet flag; any Throwable ends the parse
   * silently, and the callback gets no further events.
   */
  public void run() {
    try {
      DocumentParser parser = new DocumentParser(HtmlParserDelegator.getDtd());
      parser.parse(reader, callback, strict);
    } catch (Throwable e) {
    	//do nothing
    }
  }
}
