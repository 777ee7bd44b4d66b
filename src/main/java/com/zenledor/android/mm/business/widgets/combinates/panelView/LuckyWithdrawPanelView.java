package com.zenledor.android.mm.business.widgets.combinates.panelView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lucky withdraw wheel: the same 8-cell panel.
 */
public class LuckyWithdrawPanelView extends LuckyMonkeyPanelView {

    public LuckyWithdrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
