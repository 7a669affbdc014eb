/*
 * Action listener that hands each event, with the dialog given at construction, to the static
 * InputElementDialog.dispatchConfirm.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputElementConfirmListener implements ActionListener {
   private final InputElementDialog adaptee;
   InputElementConfirmListener(InputElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     InputElementDialog.dispatchConfirm(adaptee, e);
   }
 }
