package app.player;

/**
 * Layout inflated once as the root view of each player.
 */
public final class PlayerLayouts {
   public static final int PLAYER_LAYOUT;

   static {
      PLAYER_LAYOUT = 2131558428;
   }
}
