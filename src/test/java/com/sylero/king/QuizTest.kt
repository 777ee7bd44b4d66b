package com.sylero.king

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.fragment.SubjectFragment
import com.zenledor.android.mm.business.widgets.dialogs.CashDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

/** The main screen and its quiz tab (J1-J5, J28). */
class QuizTest : AppTest() {

    private lateinit var main: MainActivity
    private val quiz get() = main.supportFragmentManager.findFragmentByTag("SubjectFragment") as SubjectFragment
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Opens the main screen and waits for the quiz tab's question. */
    private fun open() {
        main = startTo(MainActivity::class.java)
        waitFor("a question") { quiz.mAdapter.data.isNotEmpty() }
    }

    /** Taps the right (or a wrong) option of the question shown. */
    private fun answer(right: Boolean) {
        val rv = quiz.view!!.findViewById<RecyclerView>(R.id.rv_subject)
        val position = quiz.mAdapter.data.indexOfFirst { it.isRight == right } + quiz.mAdapter.headerLayoutCount
        rv.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(quiz.mAdapter.data[position - 1].title, text(row, R.id.tv_answer))
        row.performClick()
    }

    @Test
    fun j1AnswerRight() {
        open()
        val header = quiz.view!!
        assertEquals("一年有几个季节？", text(header, R.id.tv_subject))
        assertEquals(setOf("两个", "四个", "六个"), quiz.mAdapter.data.map { it.title }.toSet())
        assertEquals("0", text(header, R.id.tv_right))
        answer(true)
        waitFor("the reward dialog") { latestDialog() is CashDialog }
        val dialog = latestDialog()!!
        assertEquals("0.1", text(dialog.window!!.decorView, R.id.tv_cash))
        assertEquals(1, server.state().lastUser().allRight)
        dialog.findViewById<View>(R.id.tv_continue).performClick()
        waitFor("the header's counts") { text(header, R.id.tv_right) == "1" }
        assertEquals("1/100", text(header, R.id.tv_every_withdraw))
        assertTrue(text(header, R.id.tv_subject) != "一年有几个季节？")
    }
}
