/*
 * Action listener that hands each event it receives, together with the dialog given at
 * construction, to the static CheckboxElementDialog.dispatchCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxElementCancelListener implements ActionListener{
   private final CheckboxElementDialog adaptee;
   CheckboxElementCancelListener(CheckboxElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     CheckboxElementDialog.dispatchCancel(adaptee, e);
   }
 }
