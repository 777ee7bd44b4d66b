package com.zenledor.android.mm.business.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object AppUtils {

    /** True when [apkPath] is an apk the package manager can read. */
    @JvmStatic
    fun isApkValid(apkPath: String, context: Context): Boolean =
            context.packageManager.getPackageArchiveInfo(apkPath, 0) != null

    /** Opens the system installer on [apkPath], through the FileProvider from Android 7. */
    @JvmStatic
    fun install(context: Context, apkPath: String) {
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
