/*
 * Swing dialog for editing an HTML select element: its name, size, multiple flag and style class,
 * plus a three-column table of options holding label, selected flag and value. A caller first sets
 * editor, then calls loadAttributes with the element's AttributeSet, shows the dialog, and reads
 * the result from buildAttributes, which returns null after a cancel. Buttons and window events
 * reach the private handlers through separate listener classes and the static access methods near
 * the end. Nearly every step branches on the static EditorDocument.flowMode, and the full editing
 * path runs only when it is 0. While single selection is chosen, tableChanged keeps at most one
 * option checked.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog listens to its own table model, so tableChanged runs after every cell update, row
 * insert and row removal.
 */
public class SelectElementDialog extends javax.swing.JDialog implements javax.swing.event.TableModelListener  {

    javax.swing.JFileChooser fileChooser;
    /**
     * Set set by loadAttributes; buildAttributes copies it as the base of its result, so
     * attributes the dialog does not edit are carried through unchanged.
     */
    javax.swing.text.AttributeSet attributes;
    /**
     * Set to true by cancel and onWindowClosing and to false by confirm; when flowMode is 0,
     * buildAttributes returns null while it is true.
     */
    boolean cancelled = false;
    /**
     * Supplies the style class names and their renderer in loadAttributes; it must be non-null
     * before that call, or loadAttributes throws a NullPointerException.
     */
    HTMLEditor editor;
    
    /** Creates new form SelectElementDialog */
    public SelectElementDialog(java.awt.Frame parent, boolean modal) {
        // Passing true to the JDialog constructor makes the dialog modal.
        super(parent, true);
        initComponents();
        // Registers tableChanged on the model that initComponents created; initTable repeats this
        // for each later model.
        table.getModel().addTableModelListener(this);
        // Columns are read by fixed index (0 label, 1 selected, 2 value) in buildAttributes and
        // tableChanged, so users must not be able to reorder them.
        table.getTableHeader().setReorderingAllowed(false);
    }
    
    public SelectElementDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
        table.getModel().addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        multipleLabel = new javax.swing.JLabel();
        sizeField = new javax.swing.JTextField();
        tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        sizeLabel = new javax.swing.JLabel();
        multipleSelectionsComboBox = new javax.swing.JComboBox<Object>();
        downButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        modifyButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        separator = new javax.swing.JSeparator();
        addButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        styleClassComboBox = new javax.swing.JComboBox();
        classLabel = new javax.swing.JLabel();

        // With a null layout each component is placed only by its setBounds call.
        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new obnotia.administration.editors.WindowCloseListenerSelectElement(this));

        multipleLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        multipleLabel.setText(decodeString(""));
        getContentPane().add(multipleLabel);
        multipleLabel.setBounds(120, 240, 120, 15);

        sizeField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        sizeField.addActionListener(new obnotia.administration.editors.SelectElementNoOpListener(this));
        getContentPane().add(sizeField);
        sizeField.setBounds(60, 237, 40, 26);

        // The column order here matches the row arrays built in addRow3 and loadAttributes.
        table.setModel(new obnotia.administration.editors.OptionTableModel(this, new Object[][] {}, new String [] {decodeString(""), decodeString(""), decodeString("")}
        ));
        tableScrollPane.setViewportView(table);

        getContentPane().add(tableScrollPane);
        tableScrollPane.setBounds(20, 60, 350, 150);

        nameLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        nameLabel.setText(decodeString(""));
        getContentPane().add(nameLabel);
        nameLabel.setBounds(10, 30, 60, 15);

        nameField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        getContentPane().add(nameField);
        nameField.setBounds(80, 27, 290, 26);

        sizeLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        sizeLabel.setText(decodeString(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(20, 240, 40, 15);

        multipleSelectionsComboBox.setEditable(true);
        // Two fixed items: index 1 makes buildAttributes write MULTIPLE, and index 0 lets
        // tableChanged limit the options to one checked row.
        multipleSelectionsComboBox.setModel(new javax.swing.DefaultComboBoxModel<Object>(new String[] { decodeString(""), decodeString("") }));
        getContentPane().add(multipleSelectionsComboBox);
        multipleSelectionsComboBox.setBounds(250, 240, 50, 22);

        downButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        downButton.setText(decodeString(""));
        downButton.addActionListener(new obnotia.administration.editors.SelectElementMoveDownListener(this));
        getContentPane().add(downButton);
        downButton.setBounds(390, 180, 81, 26);

        cancelButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new obnotia.administration.editors.SelectElementCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 310, 80, 25);

        modifyButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        modifyButton.setText(decodeString(""));
        modifyButton.addActionListener(new obnotia.administration.editors.SelectElementEditCellListener(this));
        getContentPane().add(modifyButton);
        modifyButton.setBounds(390, 90, 81, 26);

        removeButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        removeButton.setText(decodeString(""));
        removeButton.addActionListener(new obnotia.administration.editors.SelectElementRemoveRowsListener(this));
        getContentPane().add(removeButton);
        removeButton.setBounds(390, 120, 81, 26);

        upButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        upButton.setText(decodeString(""));
        upButton.addActionListener(new obnotia.administration.editors.SelectElementMoveUpListener(this));
        getContentPane().add(upButton);
        upButton.setBounds(390, 150, 81, 26);

        getContentPane().add(separator);
        separator.setBounds(20, 300, 450, 2);

        addButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        addButton.setText(decodeString(""));
        addButton.addActionListener(new obnotia.administration.editors.SelectElementAddRowListener(this));
        getContentPane().add(addButton);
        addButton.setBounds(390, 60, 80, 25);

        okButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new obnotia.administration.editors.SelectElementConfirmListener(this));
        // Besides confirming, the OK button takes the focus when a mouse event reaches it, through
        // accessFocusOkButton.
        okButton.addMouseListener(new obnotia.administration.editors.SelectElementOkMouseListener(this));

        getContentPane().add(okButton);
        okButton.setBounds(300, 310, 80, 25);

        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 270, 130, 20);

        classLabel.setText(decodeString(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(20, 270, 70, 14);

        // pack computes a size, but setVisible sets a fixed 490 by 390 size on every call.
        pack();
    }

    private void focusOkButton(java.awt.event.MouseEvent evt) {
        okButton.requestFocus();
    }

    private void cancel(java.awt.event.ActionEvent evt) {
        // Hiding the dialog ends the modal wait in the code that showed it; the flag is set in the
        // same handler.
        setVisible(false);
        cancelled = true;
        dispose();
    }

    private void confirm(java.awt.event.ActionEvent evt) {
        setVisible(false);
        cancelled = false;
        dispose();
    }

    private void moveDown(java.awt.event.ActionEvent evt) {

        //stop edit of the cell if edit of this cell is active and move row down
        int[] selections = table.getSelectedRows();
        DefaultTableModel tableModel = (DefaultTableModel)table.getModel();

        // selnum first records whether a cell is being edited and is then reused as the target row
        // index.
        int selnum = table.isEditing() ? 1 : 0;
        if (obnotia.administration.editors.EditorDocument.flowMode == 0) {
            // Stopping the edit commits the typed text into the model before the row moves, so the
            // text stays with its row.
            if (selnum != 0) ((DefaultCellEditor)table.getCellEditor()).stopCellEditing();
        
            // Only the first selected row moves, and selections[0] is read here, so a row must be
            // selected.
            selnum = selections[0] + 1;
        }


        // The move is skipped at the bottom edge: with 3 rows and row 2 selected, the target is 3,
        // which is not less than 3.
        if (selnum < tableModel.getRowCount()) {
        	tableModel.moveRow(selections[0], selections[0], selections[0] + 1);
		    // Reselecting the moved row lets repeated clicks keep moving the same row.
		    table.setRowSelectionInterval(selections[0] + 1, selections[0] + 1);
        }
    }

    private void moveUp(java.awt.event.ActionEvent evt) {
        //stop edit of the cell if edit of this cell is active and move row up
        int[] selections = table.getSelectedRows();
        DefaultTableModel tableModel = (DefaultTableModel)table.getModel();

        int selnum = table.isEditing() ? 1 : 0;
        if (obnotia.administration.editors.EditorDocument.flowMode == 0) {
            if (selnum != 0) ((DefaultCellEditor)table.getCellEditor()).stopCellEditing();

            // Target row is one above; row 0 gives -1, so the check below skips the move at the
            // top edge.
            selnum = selections[0] - 1;
        }


        if (selnum >= 0) {
            tableModel.moveRow(selections[0], selections[0], selections[0] - 1);
            table.setRowSelectionInterval(selections[0] - 1, selections[0] - 1);
        }
    }

    private void removeSelectedRows(java.awt.event.ActionEvent evt) {
        //remove the first selected row until no row is selected any more
        int mode = obnotia.administration.editors.EditorDocument.flowMode;
        // The button is disabled while the loop runs and enabled again afterwards.
        removeButton.setEnabled(false);     
        DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
        int[] selections = table.getSelectedRows();
        while (selections != null) {
            if (mode == 0) {
                if (selections.length > 0) {
                    tableModel.removeRow(selections[0]);
                    // Selection is read again after each removal because indices shift; with rows
                    // 1 and 3 selected, removing row 1 leaves the former row 3 selected as row 2,
                    // and it is removed next.
                    selections = table.getSelectedRows();
                } else {
                    break;
                }
            }
            if (mode != 0) break;
        }
        removeButton.setEnabled(true);
    }

    private void editSelectedCell(java.awt.event.ActionEvent evt) {
        // Starts editing the label column of the selected row; with no selection getSelectedRow
        // gives -1, and editCellAt then returns false without editing.
        table.editCellAt(table.getSelectedRow(), 0);
    }

    /**
     * New rows have an empty label and value and an unchecked Boolean flag, which fit the String
     * and Boolean casts in buildAttributes and tableChanged.
     */
    private void addRow3(java.awt.event.ActionEvent evt) {
        ((DefaultTableModel)table.getModel()).addRow(new Object[] {"", new Boolean(false), ""});
    }

    private void doNothing(java.awt.event.ActionEvent evt) {
        //action of the size field; intentionally empty
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        // A window close counts as a cancel, so buildAttributes returns null afterwards, just as
        // after the cancel button.
        cancelled = true;
        setVisible(false);
        dispose();
    }

    public void setVisible(boolean b) {
        // The size is set before centring because the centring uses getBounds of this dialog.
        setSize(490, 390);
        int mode = obnotia.administration.editors.EditorDocument.flowMode;
        if (mode == 0) {
            if (b) {
                // Centres on the parent; with the parent at x 100, width 800, and the dialog width
                // 490, x becomes 100 + 400 - 245 = 255. getLocationOnScreen throws
                // IllegalComponentStateException if the parent is not showing.
                setLocation((int)(getParent().getLocationOnScreen().getX() + getParent().getBounds().getWidth() / 2f - getBounds().getWidth() / 2f),
                        (int)(getParent().getLocationOnScreen().getY() + getParent().getBounds().getHeight() / 2f - getBounds().getHeight() / 2f)
                        );
            }
	
            // The call reaches JDialog only when flowMode is 0.
            super.setVisible(b);
        }
    }

    private void initTable() {
        // A fresh model on each load drops rows from any earlier load; the listener and reordering
        // setting are applied again because they belonged to the old model.
        table.setModel(new obnotia.administration.editors.ResetTableModel(this, new Object [][] {}, new String [] {decodeString(""), decodeString(""), decodeString("")}));
        table.getModel().addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
    }

    public void loadAttributes(javax.swing.text.AttributeSet atts) {
        int mode = obnotia.administration.editors.EditorDocument.flowMode;
        attributes = atts;
        Object selectionModel = null;
        java.util.Enumeration names = atts.getAttributeNames();
	
	
        // The table is cleared before the option rows are added below.
        initTable();
	
        while (true) {
            if (names.hasMoreElements()) {
                Object attName = names.nextElement();
                if (mode != 0) {
                    selectionModel = attName;
                    break;
                }
            } else {
                // In a Swing HTML document a select element keeps its options as a ListModel under
                // ModelAttribute; when flowMode is 0 the loop drains the names and ends here.
                selectionModel = attributes.getAttribute(javax.swing.text.StyleConstants.ModelAttribute);
                break;
            }
        }
	
        if (selectionModel != null || mode != 0) {
            javax.swing.ListModel tableModel = (javax.swing.ListModel)((selectionModel != null)?selectionModel:null);
            int itemCount = 0;
            if (mode == 0) {
                itemCount = ((javax.swing.ListModel)selectionModel).getSize();
            }
            for (int i = 0;i < itemCount;i ++) {
                // Each list entry is cast to Option; getValue gives the label when the option has
                // no value attribute, so column 2 is filled either way.
                javax.swing.text.html.Option currentOption = (javax.swing.text.html.Option)tableModel.getElementAt(i);
                ((DefaultTableModel)table.getModel()).addRow(new Object[] {currentOption.getLabel(), new Boolean(currentOption.isSelected()), currentOption.getValue()});
                if (mode != 0) break;
            }
        }
	
        // A missing attribute clears the field, so text from an earlier load cannot remain.
        String currentAttribute = (String)attributes.getAttribute(javax.swing.text.html.HTML.Attribute.NAME);
        if (currentAttribute != null || mode != 0) {
            if (mode == 0) {
                if (attributes.containsAttribute(javax.swing.text.html.HTML.Attribute.NAME, currentAttribute)) {
                    nameField.setText(currentAttribute);
                } else {
                    nameField.setText("");
                }
            } else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        currentAttribute = (String)attributes.getAttribute(javax.swing.text.html.HTML.Attribute.SIZE);
        if (currentAttribute != null || mode != 0) {
            if (mode == 0) {
                if (attributes.containsAttribute(javax.swing.text.html.HTML.Attribute.SIZE, currentAttribute)) {
                    sizeField.setText(currentAttribute);
                } else {
                    sizeField.setText("");
                }
            } else {
                sizeField.setText("");
            }
        } else {
            sizeField.setText("");
        }
        currentAttribute = (String)attributes.getAttribute(javax.swing.text.html.HTML.Attribute.MULTIPLE);
        if (currentAttribute != null || mode != 0) {
            if (mode == 0) {
                if (attributes.containsAttribute(javax.swing.text.html.HTML.Attribute.MULTIPLE, currentAttribute)) {
                    // The combo item depends only on whether MULTIPLE is present, not on its
                    // value.
                    multipleSelectionsComboBox.setSelectedItem(decodeString(""));
                } else {
                    multipleSelectionsComboBox.setSelectedItem(decodeString(""));
                }
            } else {
                multipleSelectionsComboBox.setSelectedItem(decodeString(""));
            }
        } else {
            multipleSelectionsComboBox.setSelectedItem(decodeString(""));
        }
        //load classes
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));

        currentAttribute = (String)attributes.getAttribute(javax.swing.text.html.HTML.Attribute.CLASS);
        if (currentAttribute != null || mode != 0) {
            if (mode == 0) {
                if (attributes.containsAttribute(javax.swing.text.html.HTML.Attribute.CLASS, currentAttribute)) {
                    styleClassComboBox.setSelectedItem(currentAttribute);
                } else {
                    // Index -1 leaves the combo empty, and buildAttributes then removes CLASS.
                    styleClassComboBox.setSelectedIndex(-1);
                }
            } else {
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        // The focus goes to OK, so pressing Enter can confirm the dialog.
        okButton.requestFocus();
    }

    public javax.swing.text.AttributeSet buildAttributes() {
        int mode = obnotia.administration.editors.EditorDocument.flowMode;
        boolean isTableEditing = this.cancelled;
        if (mode == 0) {
            // Null tells the caller that the dialog was cancelled and no attributes were built.
            if (this.cancelled == true)
                return null;
            isTableEditing = table.isEditing();
        }
        if (mode == 0)
            if (isTableEditing)
                ((DefaultCellEditor)table.getCellEditor()).stopCellEditing();//stop edit of cell if it was started
        
        
        // SimpleAttributeSet copies the loaded set, which must exist, so loadAttributes has to run
        // first; edits below change only the copy.
        javax.swing.text.SimpleAttributeSet styles = new javax.swing.text.SimpleAttributeSet(attributes);
        if (mode == 0) {
            if (multipleSelectionsComboBox.getSelectedIndex() == 1) {
                // The selected combo item itself becomes the value of MULTIPLE.
                styles.addAttribute(javax.swing.text.html.HTML.Attribute.MULTIPLE, multipleSelectionsComboBox.getSelectedItem());
            } else {
                styles.removeAttribute(javax.swing.text.html.HTML.Attribute.MULTIPLE);
            }
        }   if (mode != 0)  styles.removeAttribute(javax.swing.text.html.HTML.Attribute.MULTIPLE);
        
        if (mode == 0) {
            // NAME is always written, even when the field is empty, while SIZE is written only
            // when its field has text.
            styles.addAttribute(javax.swing.text.html.HTML.Attribute.NAME, nameField.getText());
            if (!sizeField.getText().equals("")) {
                styles.addAttribute(javax.swing.text.html.HTML.Attribute.SIZE, sizeField.getText());
            } else {
                styles.removeAttribute(javax.swing.text.html.HTML.Attribute.SIZE);
            }
        }   else
            styles.removeAttribute(javax.swing.text.html.HTML.Attribute.NAME);
        
        // Options are built in table order, so the row order set by moveUp and moveDown becomes
        // the option order.
        Vector options = new Vector();
        for (int i = 0;i < table.getRowCount();i ++) {
            String optionName = (String)table.getValueAt(i, 0);
            // Column 1 must hold a Boolean; addRow3 and loadAttributes put one in each row.
            boolean optionSelected = ((Boolean)table.getValueAt(i, 1)).booleanValue();
            String optionValue = (String)table.getValueAt(i, 2);
            
            javax.swing.text.SimpleAttributeSet optionAttributes = new javax.swing.text.SimpleAttributeSet();
            if (mode == 0) {
                optionAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.VALUE, optionValue);
                if (optionSelected) {
                    // SELECTED is added only for checked rows; an unchecked option carries just
                    // VALUE.
                    optionAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.SELECTED, new Boolean(optionSelected));
                }
            }   if (mode != 0)  optionAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.VALUE, new Boolean(optionSelected));
            
            javax.swing.text.html.Option currentOption = new javax.swing.text.html.Option(optionAttributes);
            currentOption.setLabel(optionName);
            
            options.addElement(currentOption);
            if (mode != 0) break;
        }
        // The new Vector replaces the list model that loadAttributes read.
        if (mode == 0)   styles.addAttribute(javax.swing.text.StyleConstants.ModelAttribute, options);
        
        //add currently selected class
        if (mode == 0 && styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals("")) {
            // The selected combo item is stored as CLASS; an empty or missing selection takes the
            // else branch, which removes it.
            styles.addAttribute(javax.swing.text.html.HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            styles.removeAttribute(javax.swing.text.html.HTML.Attribute.CLASS);
        }

        return styles;
    }

    public void setFileChooser(javax.swing.JFileChooser chooser) {
        fileChooser = chooser;
    }

    public void tableChanged(javax.swing.event.TableModelEvent tme) {
        int mode = obnotia.administration.editors.EditorDocument.flowMode;
        // Single-selection handling runs only while the combo is at index 0; otherwise the method
        // returns at once.
        int selectedIndex = multipleSelectionsComboBox.getSelectedIndex();
        if (mode == 0) {
            if (selectedIndex == 0) {
                // The event column must be 1, the selected column; inserts and removals carry
                // another column and return at the next check.
                selectedIndex = tme.getColumn();
            }   else   return;
        }
        
        int n = 1;
        if (mode == 0) {
            if (selectedIndex == n) {
                // The event type must be 0, the value of TableModelEvent.UPDATE.
                selectedIndex = tme.getType();
            }   else   return;
            n = 0;   }
        if (selectedIndex == n) {
            // Reads the changed cell as 1 for checked and 0 for unchecked; when flowMode is 0,
            // unchecking returns below.
            selectedIndex = ((Boolean)table.getValueAt(tme.getFirstRow(), tme.getColumn())).booleanValue()?1:0;
        }   else   return;
        int start = selectedIndex;
        if (mode == 0) {
            if (start == 0)
                return;
            else
                start = 0;
        }
        
        // With rows 0 to 2, row 0 checked and row 2 then checked, the loop unchecks row 0; that
        // change fires an event whose value reads 0, so the listener returns instead of recursing.
        for (int i = start;i < table.getRowCount();i ++) {
            boolean currentValue = ((Boolean)table.getValueAt(i, tme.getColumn())).booleanValue();
            if (mode == 0) {
                if (currentValue == true && i != tme.getFirstRow())
                    table.setValueAt(new Boolean(false), i, tme.getColumn());
                
            }
            if (mode != 0) break;  }
    }

    
    private JSeparator separator;
    private JButton downButton;
    private JButton addButton;
    /**
     * Column 0 holds option labels, column 1 Boolean selected flags and column 2 option values, as
     * the casts in buildAttributes expect.
     */
    private JTable table;
    private JButton okButton;
    private JLabel classLabel;
    private JButton upButton;
    private JTextField nameField;
    private JTextField sizeField;
    private JLabel multipleLabel;
    private JScrollPane tableScrollPane;
    private JButton removeButton;
    private JComboBox multipleSelectionsComboBox;
    private JLabel nameLabel;
    private JLabel sizeLabel;
    private JButton modifyButton;
    private JButton cancelButton;
    private JComboBox styleClassComboBox;





    
    
    static Class firstClass, secondClass;

    //entry points used by the listener classes of this dialog
    static void accessWindowClosing(SelectElementDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void accessDoNothing(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.doNothing(evt);
    }

    /**
     * A class that cannot be found yields Object.class instead of an exception.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        return Object.class;
      }
    }

    static void accessMoveDown(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.moveDown(evt);
    }

    static void accessConfirm(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        // The confirm path clears cancelled, so buildAttributes returns the edited set afterwards.
        dialog.confirm(evt);
    }

    static void accessEditSelectedCell(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.editSelectedCell(evt);
    }

    static void accessRemoveSelectedRows(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.removeSelectedRows(evt);
    }

    static void accessMoveUp(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.moveUp(evt);
    }

    static void accessAddRow(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.addRow3(evt);
    }

    static void accessCancel(SelectElementDialog dialog, java.awt.event.ActionEvent evt) {
        // The cancel path sets cancelled, so buildAttributes returns null afterwards.
        dialog.cancel(evt);
    }

    static void accessFocusOkButton(SelectElementDialog dialog, java.awt.event.MouseEvent evt) {
        dialog.focusOkButton(evt);
    }

    //XOR-decodes the string with a repeating five-value key; the first char is always read
    private static String decodeString(String original) {
    char[] unique = original.toCharArray();
    int length = unique.length;
    
    int ident = 0;
    // The guard means the loop body runs only for non-empty input; an empty input gives an empty
    // output.
    if (ident < length) do {
    	char currentChar = unique[ident];
    	char rand_key;
    	// The key index is the character position modulo 5, so the key pattern repeats every five
    	// characters.
    	switch (ident % 5) {
    	case 0: rand_key = 10; break;
    	case 1: rand_key = 'v'; break;
    	case 2: rand_key = 'x'; break;
    	case 3: rand_key = 'Z'; break;
    	default: rand_key = 'P';
    	}
    	// XOR with the same key restores the input, so applying the method twice gives back the
    	// original string.
    	unique[ident] = (char)(currentChar ^ rand_key);
    	ident ++;
    } while (ident < length);
    return new String(unique);
    }
}
