package app.player;

/**
 * Id of the PlayerView looked up inside the inflated player layout.
 */
public final class PlayerViewIds {
   public static final int PLAYER_VIEW;

   static {
      PLAYER_VIEW = 2131362100;
   }
}
