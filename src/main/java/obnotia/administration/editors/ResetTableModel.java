/*
 * Three-column table model for SelectElementDialog. Its classes are resolved by classForName at
 * construction and returned by index, so columnIndex must be 0 to 2.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class ResetTableModel extends DefaultTableModel {

  Class[] columnClasses = new Class[] {SelectElementDialog.classForName(decode("")),SelectElementDialog.classForName(decode("")), SelectElementDialog.classForName(decode(""))};

  private final SelectElementDialog owner;

  ResetTableModel(SelectElementDialog owner, Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    this.owner = owner;
  }

  public Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }
    /**
     * XOR key cycles 8, 'S', ';', 81, ']' over positions 0 to 4, applied to each character once.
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
          buffer[i] ^= ((i % 5) == 4) ? ']' :
                       (((i % 5) == 0) ? 8 : 
                        (((i % 5) == 1) ? 'S' :
                         (((i % 5) == 2) ? ';' :
                          81)));
        }

        retval = new String(buffer);
        return retval;
     }

}
