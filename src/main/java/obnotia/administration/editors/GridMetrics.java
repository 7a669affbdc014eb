/*
 * Reports whether a grid is editable and visible, and its size.
 */
package obnotia.administration.editors;

public interface GridMetrics {
   public boolean isEditable();
   public boolean isVisible2();
   public int getRows();
   public int getColumns();
}
