/*
 * Three-column table model for SelectElementDialog. Its column classes are looked up through
 * SelectElementDialog.classForName when the model is created, and getColumnClass returns them by
 * index. Cells keep DefaultTableModel's default of being editable.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class OptionTableModel extends DefaultTableModel {

  Class[] columnClasses = new Class[] {SelectElementDialog.classForName(decode("")), SelectElementDialog.classForName(decode("")),
                                     SelectElementDialog.classForName(decode(""))};

  private final SelectElementDialog owner;

  OptionTableModel(SelectElementDialog owner, Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    this.owner = owner;
  }

  public Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }


    /**
     * XOR key cycles '[', 'E', 'U', 73, 'd' over positions 0 to 4; a one-character input still
     * passes through the loop exactly once.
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
          buffer[i] ^= ((i % 5) == 4) ? 'd' :
                       (((i % 5) == 0) ? '[' : 
                        (((i % 5) == 1) ? 'E' :
                         (((i % 5) == 2) ? 'U' :
                          73)));
        }

        retval = new String(buffer);
        return retval;
     }
}
