/*
 * Four int constants set once in a static block, so other classes read them at run time rather
 * than inlining them.
 */
package app.resources;

public final class DrawableIds {
  public static final int FIRST;

  public static final int SECOND;

  public static final int THIRD;

  public static final int FOURTH;

  static {
    FIRST = 2131231186;
    SECOND = 2131231188;
    THIRD = 2131231196;
    FOURTH = 2131231197;
  }
}
