/*
 * Builds a frame that holds an HTMLEditorOracleBean inside a FormsBean, a VBean subclass that
 * prints each custom event handed to it, and then drives the bean from main. The constructor nests
 * the bean in the VBean, turns on custom event dispatching and shows the frame. main then takes
 * the bean field of the new frame and calls the bean's setters and getters in order, printing what
 * they return. This includes the edited flag before and after resetDocumentEdited.
 */
import java.awt.Toolkit;

import javax.swing.JFrame;

import obnotia.administration.editors.HTMLEditorOracleBean;
import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

/**
 * Does the part of an Oracle Forms host with the VBean stand-in: puts the bean inside a
 * VBean that prints the custom events it gets, turns on custom event dispatching, and
 * calls the bean's setters and getters.
 */
public class HTMLEditorOracleBeanHost extends JFrame {
   /**
    * Kept so that main can reach the bean the constructor made.
    */
   HTMLEditorOracleBean bean;

   // the form's side: Forms hands a bean's custom events to the form's trigger
   static class FormsBean extends VBean {
      /**
       * Only prints the class of the event's source and the event's name; the event goes no
       * further.
       */
      public void dispatchCustomEvent(CustomEvent event) {
         System.out.println("custom event from " + event.getSource().getClass().getName() + ": " + event.getName());
      }
   }

   public HTMLEditorOracleBeanHost() {
      setTitle("HTMLEditorOracleBean");
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      VBean formsBean = new FormsBean();
      bean = new HTMLEditorOracleBean();
      formsBean.add(bean);
      bean.setEnableCustomEventDispatching(true);
      getContentPane().add(formsBean);
      setSize(800, 600);
      // Centres the 800 by 600 frame: on a 1920 by 1080 screen it goes to 560 and 240.
      setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 400,
            Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 300);
      setVisible(true);
   }

   public static void main(String[] args) {
      HTMLEditorOracleBean bean = new HTMLEditorOracleBeanHost().bean;
      System.out.println("isEnableCustomEventDispatching: " + bean.isEnableCustomEventDispatching());
      bean.setStatusBarVisible(false);
      bean.setDefaultCharset("UTF-8");
      bean.setContent("<html><body><h1>Oracle Forms bean</h1><p>Set through the bean.</p></body></html>");
      bean.insertPlainText("Typed by the form. ");
      bean.insertContent("<i>inserted</i> ");
      System.out.println("getBodyContent: " + bean.getBodyContent());
      System.out.println("getPlainText: " + bean.getPlainText());
      // getContentPortion(0, 20) asks for the first 20 characters of the written page.
      System.out.println("getContentLenght: " + bean.getContentLenght() + ", getContentPortion(0, 20): " + bean.getContentPortion(0, 20));
      System.out.println("isDocumentEdited: " + bean.isDocumentEdited());
      bean.resetDocumentEdited();
      System.out.println("isDocumentEdited after resetDocumentEdited: " + bean.isDocumentEdited());
      bean.requestFocus();
   }
}
