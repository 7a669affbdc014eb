/*
 * Holds one static int, mode, shared within the package and 0 until something sets it.
 */
package obnotia.administration.editors;

class ControlFlags { 
  static int mode;
}
