package obnotia.administration.editors;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

public class HTMLEditorBeanInfo extends SimpleBeanInfo {

    /**
     * The Class of the bean that we describe.
     */
    private static final Class beanClass = EditorFlags.mode != 0 ? HTMLEditorBeanInfo.hostClass : HTMLEditorBeanInfo.hostClass == null ? HTMLEditorBeanInfo.hostClass = loadClass(decodeString("")) : HTMLEditorBeanInfo.hostClass;

    /**
     * The BeanDescriptor describing this bean.
     */
    private static BeanDescriptor beanDescriptor = null;

    /**
     * An Array of PropertyDescriptors describing the editable
     * properties supported by this bean.  May be null if the
     * information is obtained automatically by the Introspector.
     */
    private static PropertyDescriptor[] propertyDescriptors = null;

    /**
     * An Array of EventSetDescriptors describing the kinds of
     * events fired by this bean.  May be null.
     */
    private static EventSetDescriptor[] eventSetDescriptors = null;

    /**
     * An Array of MethodDescriptors describing the methods
     * implemented by this bean.  May be null.
     */
    private static MethodDescriptor[] methodDescriptors = null;

    /**
     * A bean may have a "default" property that is the property that will
     * mostly commonly be initially chosen for update by human's who are
     * customizing the bean.
     */
    private static int defaultPropertyIndex = -1;

    /**
     * A bean may have a "default" event that is the event that will
     * mostly commonly be used by human's when using the bean.
     */
    private static int defaultEventIndex = -1;

    /**
     * Creates the bean's <code>BeanDescriptor</code> and sets its display name.
     *
     * @return BeanDescriptor describing this bean.
     */
    private static BeanDescriptor createBeanDescriptor() {
	// The BeanDescriptor itself.
	beanDescriptor = new BeanDescriptor( beanClass );
	beanDescriptor.setDisplayName ( decodeString("") );

	return beanDescriptor;
    }

    /**
     * Retrieve PropertyDescriptors about the properties that
     * this Bean supports.
     *
     * @return PropertyDescriptors for this bean.  May return null if
     * the information should be obtained by automatic analysis.
     */
    private static PropertyDescriptor[] cachedPropertyDescriptors() {
	return propertyDescriptors;
    }

    /**
     * Gets the bean's <code>EventSetDescriptor</code>s.
     *
     * @return  An array of EventSetDescriptors describing the kinds of
     * events fired by this bean, or null if this information should
     * be obtained by automatic analysis.
     */
    private static EventSetDescriptor[] cachedEventSetDescriptors() {

	return eventSetDescriptors;
    }

    /**
     * Gets the bean's <code>MethodDescriptor</code>s.
     *
     * @return  An array of MethodDescriptors describing the
     * methods exported by this bean, or null if this information should
     * be obtained by automatic analysis.
     */
    private static MethodDescriptor[] cachedMethodDescriptors() {
	return methodDescriptors;
    }

    public BeanDescriptor getBeanDescriptor() {
	return createBeanDescriptor();
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
	return cachedPropertyDescriptors();
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
	return cachedEventSetDescriptors();
    }

    public MethodDescriptor[] getMethodDescriptors() {
	return cachedMethodDescriptors();
    }

    public int getDefaultPropertyIndex() {
	return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
	return defaultEventIndex;
    }

    public Image getIcon(int iconKind) {
	try { ImageIcon icon = new ImageIcon(getClass().getResource( decodeString("") ) );
	    if (icon.getIconWidth() > 0) return icon.getImage();
	} catch (Exception e) {}
	// the art is missing: a blank placeholder of the size asked for
	int size = iconKind == ICON_COLOR_32x32 || iconKind == ICON_MONO_32x32 ? 32 : 16;
	return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }

    static Class loadClass(String s)
    {
		try
		{
		    return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
		    // the name is not found: the bean is the class this BeanInfo is named for
		    return HTMLEditor.class;
		}
    }	
    // XORs every character with a key chosen by its position modulo 5
    private static String decodeString(String source)
    {
        int sourceLength;
        char sourceChars[];
        int x;
        boolean moreChars;
        x = 0;
        sourceChars = source.toCharArray();
        sourceLength = sourceChars.length;
        if(sourceLength == 1) moreChars = false;
        else moreChars = true;
        while(true)
        {
            if(moreChars)
            {
                if(x < sourceLength)
                moreChars = false;
                else return new String(sourceChars);
            }
            else
            {
                sourceChars[x] = (char)(sourceChars[x] ^ (x % 5 != 0 ? x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? 49 : 80 : 21 : 85 : 109));
                x++;
                moreChars = true;
            }
        }
    }
    
    static Class hostClass;
}
