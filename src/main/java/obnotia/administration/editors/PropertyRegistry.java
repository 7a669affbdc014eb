/*
 * Keeps boolean, string and option settings in three static Hashtables shared by the whole
 * process, plus an enabled flag. Boolean lookups try the exact key first, then a case-insensitive
 * scan through findKeyIgnoreCase. isStringSettingTrue combines a string setting, the enabled flag
 * and the boolean setting of the same name. The getters hand out the live tables, so changes made
 * through them are seen by every caller.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;

public class PropertyRegistry {

    public static final String EMPTY_PREFIX = "";

    public static final String EMPTY_SUFFIX = "";

    public static final String EMPTY_SEPARATOR = "";

    /**
     * Keys are case-sensitive in the table itself, so putting bold and Bold keeps both entries.
     */
    static Hashtable booleanSettings = new Hashtable();

    static Hashtable optionValues = new Hashtable();

    static Hashtable stringSettings = new Hashtable();

    static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        PropertyRegistry.enabled = enabled;
    }

    /**
     * Scans the boolean keys one by one and returns the first key equal to name ignoring case, or
     * name itself when none match or anything throws. Hashtable enumeration order is unspecified,
     * so when two keys differ only in case, either one may be returned.
     */
    public static String findKeyIgnoreCase(String name) {
        int z = EditorDocument.guardFlag;

        try {
            Enumeration en = booleanSettings.keys();

            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();

                if (z != 0) {
                    return key;
                }

                if (key.equalsIgnoreCase(name)) {
                    return key;
                }

                if (z != 0) {
                    break;
                }
            }

            return name;
        } catch (Throwable t) {
            return name;
        }
    }

    /**
     * Example: with only Bold stored, asking for bold misses the exact get and finds the entry
     * through the case-insensitive key. A null name makes Hashtable.get throw, which is caught and
     * reported as false.
     */
    public static boolean hasBooleanSetting(String name) {
        int z = EditorDocument.guardFlag;

        try {
            Boolean b = (Boolean) booleanSettings.get(name);

            if (b != null) {
                return true;
            }

            String n = findKeyIgnoreCase(name);

            if (z == 0) {
                if (b == null) {
                    if (n != null) {
                        b = (Boolean) booleanSettings.get(n);
                    }
                }
            }

            if (b == null) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Missing keys read as false, but unlike hasBooleanSetting nothing is caught here, so a null
     * name throws from Hashtable.get.
     */
    public static boolean getBooleanSetting(String name) {
        int z = EditorDocument.guardFlag;
        Boolean b = (Boolean) booleanSettings.get(name);
        String n = findKeyIgnoreCase(name);

        if (z == 0) {
            if (b == null) {
                if (n != null) {
                    b = (Boolean) booleanSettings.get(n);
                }
            }
        }

        if (z == 0) {
            if (b == null) {
                return false;
            }
        }

        return b.booleanValue();
    }

    // An explicit string value decides first; otherwise, when enabled, the inverse of the boolean setting applies.
    public static boolean isStringSettingTrue(String name) {
        int z = EditorDocument.guardFlag;
        String value = (String) stringSettings.get(name);

        if (z == 0) {
            if (value != null) {
                if (value.equals(xorDecode(""))) {
                    return true;
                }
            }
        }

        // Worked case: with no string value, enabled set and no boolean stored, getBooleanSetting
        // gives false, so the result is true; storing the boolean as true makes it false. While
        // disabled, a missing or unmatched string value always gives false.
        boolean result;

        if (z == 0 && value == null) {
            result = isEnabled();
        } else {
            result = value.equals(xorDecode(""));

            if (z == 0) {
                if (result) {
                    return false;
                }

                result = isEnabled();
            }
        }

        if (z == 0) {
            if (result) {
                result = getBooleanSetting(name);

                if (!result) {
                    return true;
                }
            }

            result = false;
        }

        return result;
    }

    /**
     * Boxes the value. Hashtable rejects a null key, and putStringSetting and putOptionValue
     * likewise reject a null value.
     */
    public static void putBooleanSetting(String key, boolean value) {
        booleanSettings.put(key, new Boolean(value));
    }

    public static void putStringSetting(String key, String value) {
        stringSettings.put(key, value);
    }

    public static void putOptionValue(String key, String value) {
        optionValues.put(key, value);
    }

    /**
     * Returns the live table, not a copy, so edits by callers change the shared settings.
     */
    public static Hashtable getBooleanSettings() {
        return booleanSettings;
    }

    public static Hashtable getStringSettings() {
        return stringSettings;
    }

    static Hashtable getOptionValues() {
        return optionValues;
    }


    // XOR decode with a repeating five-value key
    private static String xorDecode(String s) {
        char[] data = s.toCharArray();
        final int keyLength = 5;
        final char[] key = {66, 36, 94, 87, 12};
        int i = 0;
        if (i < data.length) do {
            data[i] = (char) (data[i] ^ key[i % keyLength]);
            i++;
        } while (i < data.length);
        return new String(data);
    }
}
