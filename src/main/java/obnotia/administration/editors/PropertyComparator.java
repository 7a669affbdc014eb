package obnotia.administration.editors;

import java.util.Comparator;

/**
 * Orders keys by their property values, ignoring case,
 * falling back to the keys themselves.
 */
class PropertyComparator implements Comparator
{
  private final HTMLEditor editor_;
  
  PropertyComparator(HTMLEditor editor)
  {
    editor_ = editor;
  }
  
  @Override
  public int compare(Object o1, Object o2)
  {
    String s1 = (String) o1;
    String s2 = (String) o2;
    if (editor_.properties != null)
    {
      String s3 = editor_.properties.getProperty(s1);
      String s4 = editor_.properties.getProperty(s2);
      
      if (s3 != null && s4 != null)
      {
        return s3.compareToIgnoreCase(s4);
      }
      if (s3 != null && s2 != null)
      {
        return s3.compareToIgnoreCase(s2);
      }
      if (s1 != null && s4 != null)
      {
        return s1.compareToIgnoreCase(s4);
      }
    }
    if (s1 != null && s2 != null)
    {
      return s1.compareToIgnoreCase(s2);
    }
    return 0;
  }
}
