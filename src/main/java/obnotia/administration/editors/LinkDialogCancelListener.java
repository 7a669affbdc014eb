/*
 * Action listener that hands each event, with the dialog given at construction, to the static
 * LinkDialog.handleCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogCancelListener implements ActionListener{
   private final LinkDialog adaptee;
   LinkDialogCancelListener(LinkDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     LinkDialog.handleCancel(adaptee, e);
   }
 }
