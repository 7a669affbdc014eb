/*
 * Action listener that hands each event, with the dialog given at construction, to the static
 * InputElementDialog.dispatchFieldTypeAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputElementFieldTypeListener implements ActionListener {
   private final InputElementDialog adaptee;
   InputElementFieldTypeListener(InputElementDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     InputElementDialog.dispatchFieldTypeAction(adaptee, e);
   }
 }
