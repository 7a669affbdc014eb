/*
 * Read-only table model for the character map dialog. Twenty column classes are resolved through
 * AttributeTableDialog.loadClass when the model is built, and every cell reports not editable, so
 * the table only displays its rows. Rows and column names come from the caller through
 * DefaultTableModel.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class GlyphTableModel extends DefaultTableModel {

  /**
   * The entry order must match the order of the column names passed to the constructor. An index
   * past 19 makes getColumnClass throw ArrayIndexOutOfBoundsException.
   */
  Class[] columnClasses = new Class[] {AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")),
                                                          AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode(""))};

  /**
   * Holds one flag per column, all false; setting an entry to true makes that whole column
   * editable through isCellEditable.
   */
  boolean[] cellEditable = new boolean[] {false, false, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false, false,
      false, false, false};

  private final CharacterMapDialog owner;

  GlyphTableModel(CharacterMapDialog owner, Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    this.owner = owner;
  }

  public Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  /**
   * The row is ignored, so editability is decided per column only.
   */
  public boolean isCellEditable(int row, int column) {
    return cellEditable[column];
  }

    /**
     * XOR key cycles 'v', ';', 'o', 96, 3 over positions 0 to 4.
     */
    private static String decode(String source)
     {
        String retval = source;

        char[] buffer = retval.toCharArray();
        int maxLength = buffer.length;

        boolean x = maxLength != 1;

        for(int i = 0; x ? (i < maxLength) : true; i++)
        {
          x = true;
          buffer[i] ^= ((i % 5) == 4) ? 3 :
                       (((i % 5) == 0) ? 'v' : 
                        (((i % 5) == 1) ? ';' :
                         (((i % 5) == 2) ? 'o' :
                          96)));
        }

        retval = new String(buffer);
        return retval;
     }
}
