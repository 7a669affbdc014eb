/*
 * Opens a classpath resource as an InputStream inside AccessController.doPrivileged, so the lookup
 * runs under this code's own permissions rather than those of every caller on the stack.
 * openResource builds one action per name and casts what run returns. run takes its class from the
 * static resourceLoaderClass cache and asks it for the stream. Class.getResourceAsStream returns
 * null when nothing matches, and resolves names without a leading slash against that class's
 * package.
 */
package obnotia.administration.editors;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class ResourceStreamAction implements PrivilegedAction {
    private String resourceName;

    static Class resourceLoaderClass;

    ResourceStreamAction(String name) {
        resourceName = name;
    }

    public Object run() {
        Class loaderClass = resourceLoaderClass;
        boolean obf = EditorDocument.mode == 0;
        // The cache is filled through classForName only when EditorDocument.mode is 0 and it is
        // still empty; later calls reuse the stored class.
        if (obf && loaderClass == null) {
            loaderClass = classForName(xorDecode(""));
            resourceLoaderClass = loaderClass;
        } else {
            loaderClass = resourceLoaderClass;
        }
        return loaderClass.getResourceAsStream(resourceName);
    }

    public static InputStream openResource(String name) {
        return (InputStream)
                AccessController.doPrivileged(new ResourceStreamAction(name));
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError with the same message,
     * so run need not declare or catch it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Undoes the five-key XOR applied to embedded strings, one char per step.
    private static String xorDecode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        boolean done = false;
        if (length != 1) {
            done = true;
        }
        int index = 0;
        while (true) {
            if (done) {
                if (index >= length)
                    break;
                done = false;
                continue;
            }
            char c;
            char[] arr = chars;
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 114;
                    break;
            }
            c = arr[index];
            arr[index] = (char) (c ^ key);
            index++;
            done = true;
        }
        return new String(chars);
    }
}
