// Stand-in for the CM game SDK (com.cmcm.cmgame), which no registry serves.
package com.cmcm.cmgame;

public interface IGameListReadyCallback {
    void onGameListReady();
}
