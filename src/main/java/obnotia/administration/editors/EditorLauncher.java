/*
 * Builds a frame placed at (100, 100), 800 by 600 pixels, whose content pane holds one HTMLEditor
 * in standalone mode under a BorderLayout; closing the frame ends the process. The frame title
 * passes through decrypt before it is set.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
* Sample launcher that shows the HTML editor in a frame.
* As a listener it prints key events and mouse releases.
*/
public class EditorLauncher implements DocumentListener , KeyListener , MouseListener
{
public static void main ( String[] xs )
  {
  JFrame ram = new JFrame () ;
  ram.setBackground ( Color.white ) ;

  // decrypt turns the literal into a character array and XORs each character with a key picked by
  // its position.
  ram.setTitle ( decrypt ( "" ) ) ;

  HTMLEditor html = new HTMLEditor () ;
  html.setStandaloneMode ( true ) ;

  ram.getContentPane ().setLayout ( new BorderLayout () ) ;
  ram.getContentPane ().add ( html ) ;

  ram.setSize ( 800 , 600 ) ;
  ram.setLocation ( 100 , 100 ) ;
  // show makes the frame visible; the close operation set right after it makes closing the window
  // call System.exit.
  ram.show () ;

  ram.setDefaultCloseOperation ( JFrame.EXIT_ON_CLOSE ) ;
  }

//- DocumentListener

public void changedUpdate ( DocumentEvent e )
  {
  }

public void insertUpdate ( DocumentEvent e )
  {
  }

public void removeUpdate ( DocumentEvent e )
  {
  }

//- KeyListener

public void keyPressed ( KeyEvent e )
  {
  // Prints the event's toString form to standard output.
  System.out.println ( e ) ;
  }

public void keyReleased ( KeyEvent e )
  {
  System.out.println ( e ) ;
  }

public void keyTyped ( KeyEvent e )
  {
  System.out.println ( e ) ;
  }

//- MouseListener

public void mouseClicked ( MouseEvent e )
  {
  }

public void mouseEntered ( MouseEvent e )
  {
  }

public void mouseExited ( MouseEvent e )
  {
  }

public void mousePressed ( MouseEvent e )
  {
  }

public void mouseReleased ( MouseEvent e )
  {
  System.out.println ( e ) ;
  }

private static String decrypt ( String s )
  {
  // toCharArray returns a fresh array, so decryptHelper can rewrite it in place without touching
  // the literal.
  return decryptHelper ( s.toCharArray () ) ;
  }

// Reverses the XOR applied to the string constants, using a key that repeats every five characters
private static String decryptHelper ( char[] xs )
  {
  int iBASE = xs.length ;
  int n = 0 ;

  // The guard keeps the do-while from running on an empty array, which returns an empty string.
  if ( n < iBASE ) do
    {
    int key ;
    // The key cycles through five values; for example, position 7 gives 7 % 5 = 2 and so key 2.
    switch ( n % 5 )
      {
      case 0 :
        key = 86 ;
        break ;
      case 1 :
        key = 85 ;
        break ;
      case 2 :
        key = 2 ;
        break ;
      case 3 :
        key = 100 ;
        break ;
      default :
        key = 97 ;
        break ;
      }
    // XOR with the same key is its own inverse, so running the same transform twice restores the
    // input.
    xs[n] = ( char ) ( xs[n] ^ key ) ;
    n++ ;
    }
  while ( n < iBASE ) ;

  return new String ( xs ) ;
  }
}
