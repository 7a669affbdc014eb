/*
 * Action listener that hands each event it receives, together with the dialog given at
 * construction, to the static CheckboxElementDialog.dispatchFieldTypeAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxElementFieldTypeListener implements ActionListener {
   private final CheckboxElementDialog adaptee;
   CheckboxElementFieldTypeListener(CheckboxElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     CheckboxElementDialog.dispatchFieldTypeAction(adaptee, e);
   }
 }
