package com.zenledor.android.mm.business.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Environment
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.utils.AppUtils
import okhttp3.Request
import java.io.File

/**
 * Downloads an apk from a web page into <external storage>/king/ and opens the installer on it.
 * Requests run one after another on the service's worker thread.
 */
class DownLoadService : IntentService("DownLoadService") {

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra(EXTRA_URL) ?: return
        val file = File(Environment.getExternalStorageDirectory(), "king" + File.separator + apkName(url))
        try {
            RequestManager.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code()}")
                file.parentFile?.mkdirs()
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
            AppUtils.install(this, file.absolutePath)
        } catch (e: Exception) {
            LogUtil.e(e)
            file.delete()
        }
    }

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun startActionFoo(context: Context?, url: String) {
            context?.startService(Intent(context, DownLoadService::class.java).putExtra(EXTRA_URL, url))
        }

        /** The file name WebFragment expects: the url's last segment, at most 10 characters + ".apk" when it has no ".apk". */
        private fun apkName(url: String): String {
            val name = url.substringAfterLast("/")
            return if (name.contains(".apk")) name else name.takeLast(10) + ".apk"
        }
    }
}
