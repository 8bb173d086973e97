/*
 * Holds the resource id of the layout the player view inflates.
 */
package app.player;

import com.bitmovin.player.core.R;

public final class PlayerLayouts {
   public static final int PLAYER_LAYOUT;

   static {
      PLAYER_LAYOUT = R.layout.player_layout;
   }
}
