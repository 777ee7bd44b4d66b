// Stand-in for the CM game SDK's game-list view (com.cmcm.cmgame.GameView), which no registry serves.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {
    public GameView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The stand-in SDK has no games, so the list stays empty. */
    public void inflate(Activity activity) { }
}
