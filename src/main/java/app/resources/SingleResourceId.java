/*
 * One int constant set in a static block rather than inlined.
 */
package app.resources;

public final class SingleResourceId {
  public static final int ID;

  static {
    ID = 2131034118;
  }
}
