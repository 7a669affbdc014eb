/*
 * Checks what java.beans.Introspector reports for HTMLEditor. The bean descriptor names the class,
 * and the properties come from the Introspector's own scan of getters and setters. Method
 * descriptors are listed, and icons come back at the sizes asked for.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class HTMLEditorBeanInfoTest {

    @Test
    public void introspectorGivesTheBeanInfo() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(HTMLEditor.class);
        assertSame(HTMLEditor.class, info.getBeanDescriptor().getBeanClass());
        assertEquals("HTMLEditor", info.getBeanDescriptor().getName());

        // the bean info leaves the properties to the Introspector's own analysis
        Set names = new HashSet();
        PropertyDescriptor[] properties = info.getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++) {
            names.add(properties[i].getName());
        }
        // The set's text is the failure message, so a missing name shows every property that was
        // found.
        assertTrue(names.toString(), names.contains("content") && names.contains("bodyContent") && names.contains("plainText"));
        assertTrue(info.getMethodDescriptors().length > 0);

        // One colour icon at 16 and one mono icon at 32 are asked for, and each is checked on one
        // side of its size.
        Image small = info.getIcon(BeanInfo.ICON_COLOR_16x16);
        Image large = info.getIcon(BeanInfo.ICON_MONO_32x32);
        assertNotNull(small);
        assertEquals(16, small.getWidth(null));
        assertEquals(32, large.getHeight(null));
    }
}
