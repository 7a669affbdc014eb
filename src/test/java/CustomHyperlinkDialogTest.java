import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The example's chooser: as the editor's link or picture chooser, OK hands back the typed address, Cancel says it was cancelled.
public class CustomHyperlinkDialogTest {

    @Test
    public void okHandsBackTheAddressCancelSaysCancelled() throws Exception {
        edt(() -> {
            CustomHyperlinkDialog d = new CustomHyperlinkDialog(PARENT, true);
            type(d, "urlField", "http://chosen/");
            press(d, "okButton");
            assertFalse(d.isCancelled());
            assertEquals("http://chosen/", d.getSelection());

            CustomHyperlinkDialog c = new CustomHyperlinkDialog(PARENT, true);
            type(c, "urlField", "http://chosen/");
            press(c, "cancelButton");
            assertTrue(c.isCancelled());
            assertEquals("", c.getSelection());
        });
    }
}
