/*
 * Action listener that hands each event, with the dialog given at construction, to the static
 * InputElementDialog.dispatchCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputElementCancelListener implements ActionListener{
   private final InputElementDialog adaptee;
   InputElementCancelListener(InputElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     InputElementDialog.dispatchCancel(adaptee, e);
   }
 }
