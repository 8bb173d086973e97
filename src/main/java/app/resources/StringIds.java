/*
 * Four int constants set once in a static block, so other classes read them at run time rather
 * than inlining them.
 */
package app.resources;

public final class StringIds {
  public static final int FIRST;

  public static final int SECOND;

  public static final int THIRD;

  public static final int FOURTH;

  static {
    FIRST = 2131951944;
    SECOND = 2131951945;
    THIRD = 2131951947;
    FOURTH = 2131951946;
  }
}
