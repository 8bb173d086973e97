/*
 * Holds the resource id of the player view inside that layout.
 */
package app.player;

import com.bitmovin.player.core.R;

public final class PlayerViewIds {
   public static final int PLAYER_VIEW;

   static {
      PLAYER_VIEW = R.id.player_view;
   }
}
