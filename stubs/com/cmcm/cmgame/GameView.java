// Stand-in for the CM game SDK's game-list view (com.cmcm.cmgame.GameView), which no registry serves.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameView extends FrameLayout {
    public GameView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The list: one game; tapping it plays it, with the SDK's move view shown over it. */
    public void inflate(Activity activity) {
        TextView game = new TextView(activity);
        game.setText("2048");
        game.setOnClickListener(v -> {
            if (CmGameSdk.click != null) CmGameSdk.click.gameClickCallback("2048", "2048");
            if (CmGameSdk.moveView != null && CmGameSdk.moveView.getParent() == null) addView(CmGameSdk.moveView);
        });
        addView(game, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
