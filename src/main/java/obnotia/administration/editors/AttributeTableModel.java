/*
 * Table model for a two-column attribute table. Both column classes are resolved once, when the
 * model is built, by AttributeTableDialog.loadClass on names produced by decode. getColumnClass
 * returns them by index so the table can pick matching renderers and editors.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class AttributeTableModel extends DefaultTableModel {

    Class[] columnClasses = new Class[] {AttributeTableDialog.loadClass(decode("")), AttributeTableDialog.loadClass(decode(""))};

  private final AttributeTableDialog owner;

  AttributeTableModel(AttributeTableDialog owner, Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    this.owner = owner;
  }

  public Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }
    /**
     * Rebuilds a string by XORing each character with a key that cycles every five positions:
     * position 0 uses '{', positions 1, 2 and 4 use '\'', and position 3 uses 1.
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
          buffer[i] ^= ((i % 5) == 4) ? '\'' :
                       (((i % 5) == 0) ? '{' : 
                        (((i % 5) == 1) ? '\'' :
                         (((i % 5) == 2) ? '\'' :
                          1)));
        }

        retval = new String(buffer);
        return retval;
     }

}
