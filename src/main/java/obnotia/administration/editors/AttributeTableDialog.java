/*
 * Edits a Swing text AttributeSet as a two-column name/value table in a dialog. setAttributes
 * copies the caller's set, rebuilds the table model and adds one row per attribute except
 * StyleConstants.NameAttribute. After the dialog closes, getAttributes builds a fresh set from the
 * rows plus the kept NameAttribute, or returns null when cancelled is set. Listener classes reach
 * the private handlers through the static dispatch methods. OK, Cancel and window closing all hide
 * and dispose the dialog, and differ only in the cancelled value they leave.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AttributeTableDialog extends JDialog {
  /**
   * Working copy made by setAttributes. It supplies the NameAttribute that getAttributes carries
   * over and loses entries as rows are removed. It is null until setAttributes runs.
   */
  SimpleAttributeSet attributes;
  /**
   * Cancel and window closing set this to true and OK sets it to false; getAttributes checks it
   * first.
   */
  boolean cancelled = false;
  private JTable table;
  private JPanel rowButtonPanel;
  private JScrollPane scrollPane;
  private JButton okButton;
  private JPanel tablePanel;
  private JButton cancelButton;
  private JButton addRowButton;
  private JButton removeRowButton;
  private JPanel okCancelPanel;

  /** Creates new form AttributeTableDialog */
  public AttributeTableDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }

  private void initComponents() {
        okCancelPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        tablePanel = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        rowButtonPanel = new JPanel();
        addRowButton = new JButton();
        removeRowButton = new JButton();

        setTitle(unscrambleString(""));
        addWindowListener(new WindowCloseListenerAttributeTable(this));
        okButton.setText(unscrambleString(""));
        okButton.setPreferredSize(new Dimension(80, 23));
        okButton.addActionListener(new AttributeTableConfirmListener(this));
        okCancelPanel.add(okButton);
        cancelButton.setText(unscrambleString(""));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new AttributeTableCancelListener(this));
        okCancelPanel.add(cancelButton);
        // The Y_AXIS box stacks children in the order they are added, so the OK/Cancel panel added
        // next sits above the table panel added last.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(okCancelPanel, unscrambleString(""));
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tablePanel.setBorder(new TitledBorder(unscrambleString("")));
        // Placeholder two-column model; resetTable replaces it whenever setAttributes is called.
        table.setModel(new DefaultTableModel(new Object[][] { }, new String [] {unscrambleString(""), unscrambleString("")}));
        scrollPane.setViewportView(table);
        tablePanel.add(scrollPane, unscrambleString(""));
        rowButtonPanel.setLayout(new GridBagLayout());
        addRowButton.setText(unscrambleString(""));
        addRowButton.addActionListener(new AttributeTableAddRowListener(this));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        rowButtonPanel.add(addRowButton, gridBagConstraints);
        removeRowButton.setText(unscrambleString(""));
        removeRowButton.setMargin(new Insets(2, 2, 2, 2));
        removeRowButton.addActionListener(new AttributeTableRemoveRowListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        rowButtonPanel.add(removeRowButton, gridBagConstraints);
        tablePanel.add(rowButtonPanel, unscrambleString(""));
        getContentPane().add(tablePanel, unscrambleString(""));
        pack();
    }

    private void removeSelectedRows(ActionEvent evt) {
      removeRowButton.setEnabled(false);
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      int[] selectedRows;
      // Removes the first selected row and then reads the selection again, because removing a row
      // shifts the indices below it. With rows 2 and 5 selected, row 2 goes first, old row 5
      // becomes row 4 and goes on the next pass, and the loop ends when nothing is selected.
      for (selectedRows = table.getSelectedRows(); selectedRows != null && selectedRows.length > 0; selectedRows = table.getSelectedRows()) {
        attributes.removeAttribute(table.getValueAt(selectedRows[0], 0));

        model.removeRow(selectedRows[0]);
      }

      removeRowButton.setEnabled(true);
    }

    private void addRow2(ActionEvent evt) {
      ((DefaultTableModel) table.getModel()).addRow(new Object[]{"", ""});
    }

    private void cancel(ActionEvent evt) {
      setVisible(false);
      cancelled = true;
      dispose();
    }

  /**
   * Commits a cell still being edited, so a value typed but not yet confirmed reaches the model
   * that getAttributes reads. The cast expects the active editor to be a DefaultCellEditor.
   */
  private void confirm(ActionEvent evt) {
    if (table.isEditing()) {
      ((DefaultCellEditor)table.getCellEditor()).stopCellEditing();
    }
    cancelled = false;
    setVisible(false);
    dispose();
  }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
      cancelled = true;
      setVisible(false);
      dispose();
    }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    new AttributeTableDialog(new JFrame(), true).show();
  }
 
  public void setVisible(boolean visible) {
    // Each call, whether showing or hiding, resets the size to 500 by 350.
    setSize(500, 350);
    if (visible) {
      // Centers the dialog on its parent: a parent at screen x 100 that is 800 wide gives 100 +
      // 400 - 250 = 250, and y is worked out the same way.
      setLocation((int)(getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2) - (getBounds().getWidth() / 2)), (int)(getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2) - (getBounds().getHeight() / 2)));
    }
    super.setVisible(visible);
  }
  
  /**
   * Unless the dialog was cancelled, setAttributes must have run first, since attributes is read
   * below. Rows are read in view order, so a later row that repeats a name replaces the earlier
   * value.
   */
  public AttributeSet getAttributes() {
    if (cancelled) return null;
    SimpleAttributeSet set = new SimpleAttributeSet();
    // NameAttribute never appears as a row, so it is copied from the working set to keep it in the
    // result.
    if (attributes.isDefined(StyleConstants.NameAttribute)) {
      set.addAttribute(StyleConstants.NameAttribute, attributes.getAttribute(StyleConstants.NameAttribute));
    }
    for (int i = 0; i < table.getRowCount(); i++) {
      Object name = table.getValueAt(i, 0);
      Object value =  table.getValueAt(i, 1);
      set.addAttribute(name, value);
    }
    
    return set;
  }
  
  public void setAttributes(AttributeSet attributes) {
    this.attributes = new SimpleAttributeSet(attributes);
    
    resetTable();
    
    for (Enumeration e = this.attributes.getAttributeNames(); e.hasMoreElements();) {
      Object name = e.nextElement();
      Object value = this.attributes.getAttribute(name);
      // The identity test works because NameAttribute is one shared constant; keeping it out of
      // the table means it cannot be edited.
      if (name != StyleConstants.NameAttribute) {
        ((DefaultTableModel) table.getModel()).addRow(new Object[]{name, value});
      }
    }
  }
  
  private void resetTable() {
    // A fresh model drops rows from any earlier use. Column reordering is disabled so view column
    // 0 stays the name and column 1 the value, matching the indices the other methods read.
    table.setModel(new AttributeTableModel(this, new Object[][]{ }, new String[]{unscrambleString(""), unscrambleString("")}));
    table.getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Static bridges that the listener classes call to reach the private handlers.
   */
  static void dispatchWindowClosing(AttributeTableDialog dialog, WindowEvent evt) {
    dialog.onWindowClosing(evt);
  }

  static void dispatchConfirm(AttributeTableDialog dialog, ActionEvent evt) {
    dialog.confirm(evt);
  }

  static void dispatchCancel(AttributeTableDialog dialog, ActionEvent evt) {
    dialog.cancel(evt);
  }

  static void dispatchAddRow(AttributeTableDialog dialog, ActionEvent evt) {
    dialog.addRow2(evt);
  }

  static void dispatchRemoveRow(AttributeTableDialog dialog, ActionEvent evt) {
    dialog.removeSelectedRows(evt);
  }

  /**
   * Returns Object.class instead of throwing when the named class cannot be found.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      return Object.class;
    }
  }

  // Reverses the XOR scrambling applied to string literals (5-character key cycle)
  private static String unscrambleString(String input) {
    char[] chars = input.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      // The key depends only on the position modulo 5, so the output is always as long as the
      // input.
      switch (i % 5) {
        case 0: key = 124; break;
        case 1: key = 42; break;
        case 2: key = 25; break;
        case 3: key = 48; break;
        default: key = 77; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
