/*
 * Turns a Uri into a file path. File Uris give their own path, and document Uris map either to a
 * path or to a content row, whose DATA column is then read.
 */
package com.zenledor.android.mm.business.widgets.web

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * File path of a picked file's Uri.
 */
class MediaUtility {

    fun getPath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        var contentUri = uri
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // "image:42" gives "42"; an id without ':' stays whole.
            val id = DocumentsContract.getDocumentId(uri).substringAfter(':')
            if ("com.android.externalstorage.documents" == uri.authority) {
                return Environment.getExternalStorageDirectory().path + "/" + id
            }
            // A download's id may be "raw:<path>", or "msf:<id>" for a media store row.
            val rowId = id.toLongOrNull() ?: return id
            val baseUri = if ("com.android.providers.downloads.documents" == uri.authority &&
                id == DocumentsContract.getDocumentId(uri)) {
                Uri.parse("content://downloads/public_downloads")
            } else {
                MediaStore.Files.getContentUri("external")
            }
            contentUri = ContentUris.withAppendedId(baseUri, rowId)
        }
        context.contentResolver.query(contentUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // Only the first row is read; no row, or a null cursor, gives null.
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
