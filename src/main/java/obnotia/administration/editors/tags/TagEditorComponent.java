/*
 * Edits a tag's text either through a ContentHolder panel embedded in a container or through a
 * dialog opened by a click. setComponent or attachComponent wires the given component: a JButton
 * only gets listeners, a container gets the panel plus an icon button, and a failure leaves a
 * ContentLabel as contentPanel. The text is cached in content and mirrored into the panel. A
 * non-null dialog result updates both and is stored in HTMLEditor.tagContents.
 */
package obnotia.administration.editors.tags;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.ImageTextDialog;
import obnotia.content.ContentHolder;
import obnotia.content.ContentLabel;

public class TagEditorComponent extends TagComponentBase implements ActionListener, MouseListener {

	/**
	 * Shared by every instance: the panel class is loaded by name and the icon read once, then
	 * reused.
	 */
	static Class panelClass;
	static ImageIcon icon;
	Component contentPanel;
	HTMLEditor editor;
	ImageTextDialog dialog;
	/**
	 * Local copy of the text, returned by getContentText when there is no contentPanel or
	 * alternateMode is set.
	 */
	String content;
	
	public TagEditorComponent() {
	  super();
	}

	public void setContentText(String text) {
	  content = text;
	  Component target = contentPanel;
	  // Outside alternateMode, text set before a panel exists stays only in content; setComponent
	  // later passes it to the new panel.
	  if (!alternateMode && target == null) return;
	  ((ContentHolder)(!alternateMode ? ((TagEditorComponent)this).contentPanel : target)).setContent(text);
	}

	public String getContentText() {
	  // Prefers the live panel text so edits typed into the panel are seen, while content may hold
	  // an older value.
	  return alternateMode ||
	    contentPanel == null ? content : (String) ((ContentHolder) contentPanel).getContent();
	}

	public String getContent2() {
	  return alternateMode ||
	    contentPanel == null ? content : (String) ((ContentHolder) contentPanel).getContent();
	}

	public void actionPerformed(ActionEvent e) {
	}

	public Component getComponent() {
	  return component;
	}

	public void attachComponent(Component comp) {
	  final boolean debug = alternateMode;
	  // A button needs only listeners and a label; clicking it then goes through mouseClicked.
	  if (!debug && (comp instanceof JButton)) {
	    JButton button = (JButton) comp;
	    button.addActionListener(this);
	    button.addMouseListener(this);
	    button.setText(decodeString2(""));
	  } else {
	    boolean addButton = comp instanceof JButton;
	    try {
	      if (!debug) {
	        ((Container) comp).add(contentPanel, decodeString2(""));
	        contentPanel.setEnabled((enabled));
	        // Outside alternateMode the icon button is added only for an enabled tag, matching the
	        // panel's enabled state.
	        addButton = enabled;
	      }
	      if (addButton) {
	        // A failure while adding the icon button is swallowed, so the panel added above stays
	        // in place.
	        try {
	          ImageIcon i = icon;
	          if (!debug && (i == null)) {
	            i = new ImageIcon(getClass().getResource(decodeString2("")));
	            icon = i;
	          }
	          JButton b = new JButton();
	          b.setIcon(i);
	          b.setBorder(null);
	          b.setContentAreaFilled(false);
	          b.setFocusPainted(false);
	          b.setToolTipText(decodeString2(""));
	          ((Container) comp).add(b, decodeString2(""));
	          b.addMouseListener(this);
	        } catch (Throwable t) {
	        }
	      }
	    } catch (Throwable t) {
	      // Any failure in the outer block ends here; the fallback label takes the cached text so
	      // getContentText keeps working.
	      contentPanel = new ContentLabel(decodeString2(""));
	      ((ContentHolder)contentPanel).setContent(content);
	    }
	  }
	  component = comp;
	}

	public void setComponent(Component comp) {
	  final boolean debug = alternateMode;
	  if (debug || (comp instanceof JButton)) {
	    JButton button = (JButton) comp;
	    button.addActionListener(this);
	    button.addMouseListener(this);
	    button.setText(decodeString2(""));
	    if (!debug) {
	      component = comp;
	      // Returns early so a button never receives an embedded panel.
	      return;
	    }
	  }
	  try {
	    Class c = panelClass;
	    if (!debug && (c == null)) {
	      // Loads the panel class by name only the first time; later calls reuse panelClass.
	      c = Class.forName(decodeString2(""));
	      panelClass = c;
	    }
	    // Each call builds a fresh panel with the no-argument constructor, then hides its menu,
	    // toolbar and status bar so only the content shows.
	    contentPanel = (Component) c.newInstance();
	    ((ContentHolder) contentPanel).setMainMenuVisible(false);
	    ((ContentHolder) contentPanel).setToolbarVisible(false);
	    ((ContentHolder) contentPanel).setStatusBarVisible(false);
	    ((ContentHolder) contentPanel).setContent(content);
	    ((Container) comp).add(contentPanel, decodeString2(""));
	    contentPanel.setEnabled((enabled));
	    if (enabled) {
	      try {
	        ImageIcon i = icon;
	        if (!debug && (i == null)) {
	          i = new ImageIcon(getClass().getResource(decodeString2("")));
	          icon = i;
	        }
	        JButton b = new JButton();
	        b.setIcon(i);
	        b.setBorder(null);
	        b.setContentAreaFilled(false);
	        b.setFocusPainted(false);
	        b.setToolTipText(decodeString2(""));
	        ((Container) comp).add(b, decodeString2(""));
	        b.addMouseListener(this);
	      } catch (Throwable t) {
	      }
	    }
	  } catch (Throwable t) {
	    // Reflection, cast or layout failures all land here and leave a label holding the cached
	    // text as contentPanel.
	    contentPanel = new ContentLabel(decodeString2(""));
	    ((ContentHolder) contentPanel).setContent(content);
	  }
	  component = comp;
	}

	public void mouseClicked(MouseEvent e) {
	  final boolean debug = alternateMode;
	  // A tag reported as present by isTagPresent is not edited.
	  if (!debug && isTagPresent()) return;
	  ImageTextDialog dia = dialog;
	  if (!debug) {
	    if (dia == null) {
	      // The dialog is built once, owned by the window that holds the component, and reused on
	      // later clicks.
	      if (SwingUtilities.windowForComponent(getComponent()) instanceof Frame) {
	        dialog = new ImageTextDialog((Frame) SwingUtilities
	                                     .windowForComponent(getComponent()), true);
	      } else {
	        dialog = new ImageTextDialog((Dialog) SwingUtilities
	                                     .windowForComponent(getComponent()), true);
	      }
	    }
	    dialog.setEditorContent(getContentText());
	    dialog.setVisible(true);
	    dia = dialog;
	  }
	  String result = dia.getResult();
	  // A null result leaves both content and tagContents untouched.
	  if (!debug) if (result != null) {
	    setContentText(result);
	    // Keys the edit by the element's VALUE attribute, so setElement must have been called
	    // before any click.
	    HTMLEditor.tagContents.put(
	        getElement().getAttributes().getAttribute(HTML.Attribute.VALUE),
	        result);
	  }
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public boolean isTagPresent() {
	  // A text equal to the decoded constant counts as present without asking the document;
	  // otherwise the base lookup runs, unless alternateMode is set.
	  boolean b = (getContentText().equals(decodeString2("")));
	  if (!alternateMode) {
	    if (b) return true;
	    b = super.isTagPresent();
	  }
	  return b;
	}

	public void setEditor(HTMLEditor e) {
	  editor = e;
	}

  // XOR-decodes a constant string with a five-value key
  private static String decodeString2(String str) {
    final int[] keys = new int[] {95, 4, 118, 97, 66};
    final char[] chars = str.toCharArray();
    int i = 0;
    int len = chars.length;
    if (i < len) do {
      // Same XOR scheme with its own key; index 5 wraps back to keys[0].
      chars[i] = (char) (chars[i] ^ keys[i % 5]);
      i += 1;
    } while (i < len);
    return new String(chars);
  }

	
}
