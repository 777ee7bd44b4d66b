/*
 * Shows the game-rule layout in a centered dialog that closes when iv_close is tapped; it leaves
 * the cancel settings untouched, so the back key can also close it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_game_rule.*

/**
 * 游戏规则弹框
 */

class GameRuleDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_game_rule)

        iv_close.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
