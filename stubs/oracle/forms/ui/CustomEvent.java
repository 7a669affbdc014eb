/*
 * Stand-in for Oracle Forms' oracle.forms.ui.CustomEvent, which no registry serves.
 * Only what HTMLEditorOracleBean calls: an event with its source and a name.
 */
package oracle.forms.ui;

import java.util.EventObject;

public class CustomEvent extends EventObject {

    private final String name;

    public CustomEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
