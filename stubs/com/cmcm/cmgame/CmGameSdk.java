// Stand-in for the CM game SDK (com.cmcm.cmgame), which no registry serves.
package com.cmcm.cmgame;

import com.cmcm.cmgame.view.CmGameTopView;

/** One stand-in game: GameView's entry starts it, which reports the click and shows the move view over it. */
public final class CmGameSdk {
    static IAppCallback click;
    static CmGameTopView moveView;

    public static void setGameClickCallback(IAppCallback callback) { click = callback; }
    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) { }
    public static void setGameAdCallback(IGameAdCallback callback) { }
    public static void setGameAccountCallback(IGameAccountCallback callback) { }
    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) { }
    public static void setGameListReadyCallback(IGameListReadyCallback callback) { }
    public static void setMoveView(CmGameTopView view) { moveView = view; }
}
