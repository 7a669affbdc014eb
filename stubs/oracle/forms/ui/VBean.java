/*
 * Stand-in for Oracle Forms' oracle.forms.ui.VBean, which no registry serves.
 * Only what HTMLEditorOracleBean calls: the container that hosts a bean in a form and
 * that the bean hands its custom events to. Forms passes them on to the form's trigger;
 * a host that wants them overrides dispatchCustomEvent.
 */
package oracle.forms.ui;

import java.awt.BorderLayout;
import java.awt.Container;

public class VBean extends Container {

    public VBean() {
        setLayout(new BorderLayout());
    }

    /**
     * Drops events here, unlike Forms, which passes them to triggers.
     */
    public void dispatchCustomEvent(CustomEvent event) {
    }
}
