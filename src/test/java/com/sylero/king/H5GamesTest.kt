/*
 * Tests the coin H5 pages opened in BrWebViewActivity. mineTab starts the app and waits for the
 * coin token in prefs, and openPage taps an entry and checks the loaded page route. doublePrize
 * plays the page's side of the JavaScript bridge. Tests call bridge methods on the DWebView as the
 * page script would, then read the handlers the app called back and the coin calls the server
 * recorded. Other tests cover requests relayed through sendWebRequest, with a current and a stale
 * token, and the Tuia entries opening view intents.
 */
package com.sylero.king

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.web.activity.BrWebViewActivity
import com.zenledor.android.mm.business.web.common.GeneralConst
import com.zenledor.android.mm.business.web.utils.BrPreferenceUtil
import com.zenledor.android.mm.business.web.view.BrRewardDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

/** J12-J15: the coin H5 games opened from the mine tab and their bridge calls; J25: the Tuia entries. */
class H5GamesTest : AppTest() {

    /** Starts the app and opens the mine tab once the coin token is in; returns the screen and the tab's view. */
    private fun mineTab(): Pair<MainActivity, View> {
        val main = startTo(MainActivity::class.java)
        viewWithText(main.findViewById(R.id.tl_main_tab), "我的")!!.performClick()
        var mine: View? = null
        waitFor("the mine tab") { mine = main.supportFragmentManager.findFragmentByTag("MineFragment")?.view; mine != null }
        // Waits for the coin token because the pages' requests need it; the empty default means
        // the token is not yet stored.
        waitFor("the coin token") { BrPreferenceUtil.getPreference(app, GeneralConst.TOKEN, GeneralConst.TOKEN, "").isNotEmpty() }
        return main to mine!!
    }

    /** Taps [entry] on the mine tab and opens the page it starts, which must be [page] of the coin H5. */
    private fun openPage(entry: Int, page: String): DWebView {
        val (main, mine) = mineTab()
        mine.findViewById<View>(entry).performClick()
        // Reads the started intent at once, without waiting, so the entry must start the page
        // synchronously on click.
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(BrWebViewActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(BrWebViewActivity::class.java, intent).setup().get()
            .findViewById<DWebView>(R.id.webview)
        // Only the end of the URL is checked, where the hash route after index.html names the
        // game; the full URL serves as the failure message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("/coin-output/index.html#/$page"))
        return web
    }

    /** Calls [method] with [prize] as the page would, doubles the reward dialog's prize and returns the callback's data. */
    private fun doublePrize(web: DWebView, method: String, prize: String, callback: String): JSONObject {
        web.callJavascriptObject(method, JSONObject(prize), null)
        // Taps double on the newest dialog, taken to be the reward dialog that the bridge call
        // showed.
        latestDialog()!!.findViewById<View>(R.id.tv_double).performClick()
        waitFor(callback) { web.calledHandlers.any { it[0] == callback } }
        // The server must also have logged a loadAdsense.json call among the user's coin calls.
        waitFor("the ad record") { server.state().lastUser().coinCalls.any { it.endsWith("loadAdsense.json") } }
        // Each calledHandlers entry pairs a handler name with its argument array; the first
        // argument is the JSON data sent back to the page.
        return (web.calledHandlers.first { it[0] == callback }[1] as Array<*>)[0] as JSONObject
    }

    @Test
    fun wheelPrizeDoubledThroughAVideo() {
        val web = openPage(R.id.ll_lottery, "wheel")
        // A wheel hit: isPrize 1 with 6 gold; the callback data must mark double as true.
        val data = doublePrize(web, "wheelFetchPrize", """{"isPrize":1,"amount":"6","unit":"金币","isBonus":false}""", "wheelFetchPrizeVideoCb")
        assertTrue(data.getBoolean("double"))
    }

    @Test
    fun aWheelMissShowsAnInterstitialThenTellsThePage() {
        val web = openPage(R.id.ll_lottery, "wheel")
        // Kept so the wait below needs a dialog shown after this one.
        val before = latestDialog()
        web.callJavascriptObject("wheelFetchPrize", JSONObject("""{"isPrize":0,"isBonus":false}"""), null)
        waitFor("the interstitial") { latestDialog().let { it !== before && it!!.isShowing } }
        // Cancelling the interstitial lets the app send wheelFetchPrizeCb to the page.
        latestDialog()!!.cancel()
        waitFor("wheelFetchPrizeCb") { web.calledHandlers.any { it[0] == "wheelFetchPrizeCb" } }
        waitFor("the ad record") { server.state().lastUser().coinCalls.any { it.endsWith("loadAdsense.json") } }
    }

    @Test
    fun scratchPrizeDoubledThroughAVideo() {
        val web = openPage(R.id.ll_scratch, "lotto")
        val data = doublePrize(web, "lottoPopFetchPrize", """{"win":"3","amount":"100","unit":"金币"}""", "lottoFetchPrizeVideoCb")
        assertTrue(data.getBoolean("double"))
    }

    @Test
    fun walkPrizeDoubledThroughAVideo() {
        val web = openPage(R.id.ll_walk, "walk")
        val data = doublePrize(web, "walkFetchPrize", """{"tag":1,"amount":"20","unit":"金币"}""", "walkFetchPrizeVideoCb")
        assertTrue(data.getBoolean("double"))
        // The tag sent with the prize comes back unchanged in the callback data.
        assertEquals(1, data.getInt("tag"))
    }

    @Test
    fun phoneFragmentDoubledThroughAVideo() {
        val web = openPage(R.id.ll_phone, "phone")
        val prizes = """[{"title":"手机","fragmentogram":"","number":"1","currency":0,"unit":""}]"""
        val data = doublePrize(web, "phoneFetchPrize", """{"prizes":$prizes,"isDouble":true,"isBubble":false}""", "phoneFetchPrizeVideoCb")
        assertTrue(data.getBoolean("double"))
        // The prize list comes back as a string and is compared with the same JSON re-serialised
        // by JSONArray.
        assertEquals(JSONArray(prizes).toString(), data.getString("prizes"))
    }

    @Test
    fun aDoubledCashPhonePrizeKeepsItsUnit() {
        val web = openPage(R.id.ll_phone, "phone")
        val prizes = """[{"title":"","fragmentogram":"","number":"2.5","currency":1,"unit":"元"}]"""
        doublePrize(web, "phoneFetchPrize", """{"prizes":$prizes,"isDouble":true,"isBubble":false}""", "phoneFetchPrizeVideoCb")
        // The page then reports that the double succeeded, and the reward dialog must keep the
        // unit: 2.5 doubled shows as x5元.
        web.callJavascriptObject("phoneFetchPrizeDoubleResult", JSONObject("""{"success":true}"""), null)
        val dialog = ShadowDialog.getShownDialogs().last { it is BrRewardDialog }
        waitFor("the doubled prize") { dialog.findViewById<TextView>(R.id.tv_desc).text.toString() == "x5元" }
    }

    @Test
    fun pageRequestsCarryTheCoinTokenAndAStaleOneIsRefused() {
        val web = openPage(R.id.ll_lottery, "wheel")
        fun send(): JSONObject {
            var answer: JSONObject? = null
            web.callJavascriptObject("sendWebRequest", JSONObject("""{"method":"POST","url":"Wheel/draw.json","param":{}}"""),
                CompletionHandler<JSONObject> { answer = it })
            waitFor("the coin API's answer") { answer != null }
            return answer!!
        }
        // With the current token the answer has code 0, and the server lists Wheel/draw.json among
        // the coin calls.
        assertEquals(0, send().getInt("code"))
        val user = server.state().lastUser()
        assertTrue(user.coinCalls.toString(), user.coinCalls.any { it.endsWith("Wheel/draw.json") })
        // Overwriting the stored token makes the next relayed request come back with code 4004.
        BrPreferenceUtil.setPreferences(app, GeneralConst.TOKEN, GeneralConst.TOKEN, "stale")
        assertEquals(4004, send().getInt("code"))
    }

    @Test
    fun tuiaEntriesOpenTheirActivityPages() {
        val (main, mine) = mineTab()
        val code = server.state().lastUser().inviteCode
        // Each entry is paired with a slot number; the view intent's data must carry that slot and
        // the user's invite code.
        for ((entry, slot) in listOf(R.id.ll_packet to 378869, R.id.ll_welfare to 378868)) {
            mine.findViewById<View>(entry).performClick()
            val page = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertTrue(page.dataString, page.dataString!!.contains("adslotId=$slot&userId=$code"))
        }
    }
}
