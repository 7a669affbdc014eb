/*
 * Renders HTML form elements inside the editor and swaps some of them for custom components.
 * createComponent chooses one of four components: a plain button, the default form component, a
 * transparent panel hosting a tag editor, or the existing host component. The tag editor's text is
 * looked up in HTMLEditor.tagContents by the element's value attribute. The chosen component is
 * kept in hostComponent, which updateHostBounds positions and snapshot paints. getMaximumSpan
 * clamps certain input types and wrapped views to their preferred span. A non-zero
 * EditorDocument.flag sends several methods down alternate branches.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.tags.TagComponentBase;
import obnotia.administration.editors.tags.TagEditorComponent;

public class EmbeddedFormView extends FormView{

	/**
	 * Set once createComponent wraps the element in a tag-editor panel; from then on
	 * getMaximumSpan returns the preferred span so the panel does not stretch.
	 */
	boolean wrapped = false;
	
	public EmbeddedFormView(Element element) {
		super(element);
	}

	/**
	 * Any Throwable thrown by the superclass submission is caught and discarded, so it never
	 * propagates out of this view.
	 */
	protected void submitData(String data) {
		try{
			super.submitData(data);
		}catch(Throwable t){
		}
	}
	
	/**
	 * Moves the parent of hostComponent, not the host itself, to the view's allocation; nothing
	 * happens until the host has a parent.
	 */
	public void updateHostBounds(Graphics g, Shape allocation) {
    	Component hostComponent = this.hostComponent.getParent();
    	if(hostComponent != null){
        	Rectangle bound;
        	// With the flag set, the bounds always come from getBounds; otherwise a Rectangle
        	// allocation is used directly without copying.
        	if (EditorDocument.flag != 0) {
        		bound = allocation.getBounds();
			} else if (allocation instanceof Rectangle) {
				bound = (Rectangle) allocation;
			} else {
				bound = allocation.getBounds();
			}
        	hostComponent.setBounds(bound.x, bound.y, bound.width, bound.height);
    	}
    	
    }
	
    /**
     * For the matching input types, or once the view is wrapped, the superclass result is computed
     * and discarded and the preferred span is returned, so the component keeps its natural size.
     */
    public float getMaximumSpan(int axis) {
        int flag = EditorDocument.flag;
        String type = (String)getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        
        // With the flag set, the type is compared exactly as given; otherwise a null type is
        // skipped and the comparison lowercases it first.
        if(flag != 0 ? type.equals(decode("")) : (type != null && type.toLowerCase().equals(decode("")))){
        	super.getMaximumSpan(axis);
        	return getPreferredSpan(axis);
        }else if(flag == 0 && type != null && type.toLowerCase().equals(decode(""))){
        	super.getMaximumSpan(axis);
        	return getPreferredSpan(axis);
        }else if(flag == 0 && type != null && type.toLowerCase().equals(decode(""))){
        	super.getMaximumSpan(axis);
        	return getPreferredSpan(axis);
        } else if(flag == 0 && wrapped){
        	super.getMaximumSpan(axis);
        	return getPreferredSpan(axis);
        }
        return super.getMaximumSpan(axis);
    }
	
	/**
	 * Returns the current host when the flag is set, a bare button for one input type, and the
	 * superclass component for ordinary elements. Only when both the class and source attributes
	 * match does it return a panel carrying a tag editor.
	 */
	protected Component createComponent() {
		int flag = EditorDocument.flag;
		AttributeSet attr = getElement().getAttributes();
		String type = (String)attr.getAttribute(HTML.Attribute.TYPE);
		Object model = attr.getAttribute(StyleConstants.ModelAttribute);
		if (flag != 0) {
			// the button is discarded and the current host component is returned
			new JButton(type);
			return hostComponent;
		}
		if (type != null && type.toLowerCase().equals(decode(""))) {
			String value = (String)attr.getAttribute(HTML.Attribute.VALUE);
			// A missing value attribute gives an empty label rather than passing null to the
			// button.
			if (value == null) {
				value = "";
			}
			JButton button = new JButton(value);
			// Sharing the element's model ties the button's state to the form model, and capping
			// the maximum size at the preferred size stops layouts from stretching the button.
			if (model != null) {
				button.setModel((ButtonModel)model);
				button.setMaximumSize(button.getPreferredSize());
			}
			hostComponent = button;
			return hostComponent;
		}
		Component result = super.createComponent();

		Element element = this.getElement();
		String elementClass = (String)getElement().getAttributes().getAttribute(HTML.Attribute.CLASS);
		String value = (String)getElement().getAttributes().getAttribute(HTML.Attribute.VALUE);
		String source = (String)getElement().getAttributes().getAttribute(decode(""));
		// Elements whose class or source attribute is missing or different keep the default
		// component, which becomes the host.
		if (elementClass == null || !elementClass.equals(decode("")) || source == null || !source.equals(decode(""))) {
			hostComponent = result;
			return result;
		}
		wrapped = true;
		
		// Kept so the catch block can fall back to the default component if building the panel
		// fails.
		Component original = result;
		TagComponentBase dec = null;
		
		EditorDocument doc = (EditorDocument)element.getDocument();
		MutableAttributeSet atts = (MutableAttributeSet)element.getAttributes();
		
		try{
			// the form component is replaced by a panel hosting the tag editor
			result = new JPanel();
			((JPanel)result).setAlignmentY(3.0f / 5.0f);
			((JPanel)result).setOpaque(false);
			((JPanel)result).setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			// An editor already stored on the element is reused and attached to the new panel, so
			// recreating the view keeps the same editor; otherwise a new one is built and filled
			// in.
			Object editor = atts.getAttribute(decode(""));
			if (editor == null) {
				dec = new TagEditorComponent();
				dec.setContentText(
						(String)HTMLEditor.tagContents.get(
								(String)atts.getAttribute(
										HTML.Attribute.VALUE)));
				dec.setElement(element);
				if (getContainer() != null) {
					if (getContainer() instanceof JEditorPane) {
						// When the editor pane is read-only, the new tag editor is disabled to
						// match.
						if (!((JEditorPane)getContainer()).isEditable()) {
							dec.setEnabled(false);
						}
					}
				}
				dec.setComponent(result);
			} else {
				dec = (TagEditorComponent)atts.getAttribute(decode(""));
				dec.attachComponent(result);
			}
		}catch(Throwable t){
			t.printStackTrace();
			// On failure, the original component is cast to a button, restyled flat with no border
			// or margin, bound to a basic TagComponentBase, and used as the result.
			if (original != null) {
				((JButton)original).setHorizontalTextPosition(SwingConstants.CENTER);
				((JButton)original).setVerticalTextPosition(SwingConstants.BOTTOM);
				((JButton)original).setMargin(new Insets(0, 0, 0, 0));
				((JButton)original).setBorderPainted(false);
				((JButton)original).setContentAreaFilled(false);
				((JButton)original).setBorder(null);
				dec = new TagComponentBase();
				dec.setContentText(
						(String)HTMLEditor.tagContents.get(
								(String)atts.getAttribute(
										HTML.Attribute.VALUE)));
				dec.setElement(element);
				result = original;
				dec.setComponent(result);
				((JButton)result).setText(decode(""));
			}
		}
		// The editor is stored on the element's attributes between the two toggleDocumentEvents
		// calls, after prepareAttributeChange. A failure here is printed, and the component is
		// still returned.
		if (dec != null) {
			try {
				doc.toggleDocumentEvents();
				doc.prepareAttributeChange();
				atts.addAttribute(decode(""), dec);
				doc.toggleDocumentEvents();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		hostComponent = result;
		return result;
	}	
	
	/**
	 * The component most recently returned by createComponent; updateHostBounds and snapshot read
	 * it, and it is returned again when the flag is set.
	 */
	Component hostComponent;
	
	/**
	 * Compares the type attribute without regard to case; when the flag is clear, a missing type
	 * yields false.
	 */
	public boolean isSpecialType() {
		if(EditorDocument.flag != 0 ? false : getElement().getAttributes().getAttribute(HTML.Attribute.TYPE) == null) {
			return false;
		}
		return getElement().getAttributes().getAttribute(HTML.Attribute.TYPE).toString().equalsIgnoreCase(decode(""));
	}

	/**
	 * Paints the host and its children into an off-screen image of the host's current size;
	 * returns null before any component has been created.
	 */
	public Image snapshot() {
		if (hostComponent == null) {
			return null;
		}
		int width = hostComponent.getSize().width;
		int height = hostComponent.getSize().height;
		Image cachedImg = hostComponent.createImage(width, height);
		Graphics g = cachedImg.getGraphics();
		hostComponent.paintAll(g);
		return cachedImg;
	}
	
	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		// Uses the same five-key positional XOR as the sibling tag classes, with this class's own
		// keys.
		if (i < chars.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}

}
