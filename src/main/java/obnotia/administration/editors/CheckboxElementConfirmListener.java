/*
 * Action listener that hands each event it receives, together with the dialog given at
 * construction, to the static CheckboxElementDialog.dispatchConfirm.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxElementConfirmListener implements ActionListener {
   private final CheckboxElementDialog adaptee;
   CheckboxElementConfirmListener(CheckboxElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     CheckboxElementDialog.dispatchConfirm(adaptee, e);
   }
 }
