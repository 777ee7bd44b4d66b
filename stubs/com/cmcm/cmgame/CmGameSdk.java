// Stand-in for the CM game SDK (com.cmcm.cmgame), which no registry serves.
package com.cmcm.cmgame;

import com.cmcm.cmgame.view.CmGameTopView;

/** There is no game to play, so no game event ever reaches the callbacks given here. */
public final class CmGameSdk {
    public static void setGameClickCallback(IAppCallback callback) { }
    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) { }
    public static void setGameAdCallback(IGameAdCallback callback) { }
    public static void setGameAccountCallback(IGameAccountCallback callback) { }
    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) { }
    public static void setGameListReadyCallback(IGameListReadyCallback callback) { }
    public static void setMoveView(CmGameTopView view) { }
}
