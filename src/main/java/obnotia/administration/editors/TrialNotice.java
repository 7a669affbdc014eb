package obnotia.administration.editors;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
* Checks the trial period kept in the system preferences, shows how many days are left,
* and ends the program with a notice once the period is over.
*/
class TrialNotice
{
public TrialNotice ( EditorActions actions )
  {
  this.actions = actions ;

  try
    {
    Preferences prefs = Preferences.systemRoot () ;

    String s = decrypt ( "" ) ;

    long begin = System.currentTimeMillis () ;
    long end = prefs.getLong ( s , 0 ) ;

    // First run: remember the start and report the full period
    if ( end == 0 )
      {
      prefs.putLong ( s , begin ) ;

      EditorActions.getMessageEditor ( actions ).setText ( decrypt ( "" ) + 30L + decrypt ( "" ) ) ;
      return ;
      }

    // 30 days in milliseconds; a start lying in the future also ends the trial
    if ( begin - end > 2592000000L || end > begin )
      {
      JOptionPane.showMessageDialog
        (
          null , decrypt ( "" ) , decrypt ( "" ) , JOptionPane.INFORMATION_MESSAGE
        ) ;

      System.exit ( 1 ) ;
      return ;
      }

    end = 2592000000L - ( begin - end ) ;
    begin = 86400000L ;  // one day in milliseconds

    EditorActions.getMessageEditor ( actions ).setText ( decrypt ( "" ) + end / begin + decrypt ( "" ) ) ;
    }
  catch (Throwable e)
    {
    EditorActions.getOkButton ( actions ).setText ( decrypt ( "" ) ) ;
    }
  }

private static String decrypt ( String s )
  {
  return decryptHelper ( s.toCharArray () ) ;
  }

// Reverses the XOR applied to the string constants, using a key that repeats every five characters
private static String decryptHelper ( char[] xs )
  {
  int iBASE = xs.length ;
  int n = 0 ;

  if ( n < iBASE ) do
    {
    int key ;
    switch ( n % 5 )
      {
      case 0 :
        key = 60 ;
        break ;
      case 1 :
        key = 123 ;
        break ;
      case 2 :
        key = 77 ;
        break ;
      case 3 :
        key = 62 ;
        break ;
      default :
        key = 27 ;
        break ;
      }
    xs[n] = ( char ) ( xs[n] ^ key ) ;
    n++ ;
    }
  while ( n < iBASE ) ;

  return new String ( xs ) ;
  }

   private final EditorActions actions ;
}
