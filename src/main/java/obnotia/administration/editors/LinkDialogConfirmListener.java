/*
 * Action listener that hands each event, with the dialog given at construction, to the static
 * LinkDialog.handleConfirm.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogConfirmListener implements ActionListener {
   private final LinkDialog adaptee;
   LinkDialogConfirmListener(LinkDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     LinkDialog.handleConfirm(adaptee, e);
   }
 }
