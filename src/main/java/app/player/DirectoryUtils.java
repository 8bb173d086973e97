/*
 * Returns an app-private directory with this name, which Android creates if needed.
 */
package app.player;

import android.content.Context;

import java.io.File;

public final class DirectoryUtils {

  public static File getDir(Context context, String name) {
    return context.getDir(name, Context.MODE_PRIVATE);
  }
}
