/*
 * This Comparator over String keys reads the editor's properties on every call, so the order
 * follows later changes to that field.
 */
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
    // Keys that are not String throw ClassCastException.
    String key1 = (String) o1;
    String key2 = (String) o2;
    if (editor_.properties != null)
    {
      String value1 = editor_.properties.getProperty(key1);
      String value2 = editor_.properties.getProperty(key2);
      
      if (value1 != null && value2 != null)
      {
        return value1.compareToIgnoreCase(value2);
      }
      // When only one key has a value, that value is compared with the other key: with a=Zebra and
      // no entry for b, compare(a, b) compares Zebra with b.
      if (value1 != null && key2 != null)
      {
        return value1.compareToIgnoreCase(key2);
      }
      if (key1 != null && value2 != null)
      {
        return key1.compareToIgnoreCase(value2);
      }
    }
    if (key1 != null && key2 != null)
    {
      return key1.compareToIgnoreCase(key2);
    }
    // Two null keys, or a null key with no usable values, compare as equal.
    return 0;
  }
}
