/*
 * One static int shared by classes of the package, starting at 0.
 */
package obnotia.administration.editors;

/** Flags read by the applet and the bean info; 0 is the normal path. */
class EditorFlags {
    static int mode;
}
