/*
 * Builds a shareable QR poster and caches it as a file. prepareQrCode runs on an IO thread and
 * reuses the file at BusinessConstants.sMyQrCodeImagePath while it exists and is under seven days
 * old. Otherwise it encodes the URL with ZXing, paints the matrix into a bitmap, places it on the
 * qr_code_share_bg drawable, draws a text label, writes a JPEG and stores the save time under
 * "qr_code_save_time". The outcome reaches CompleteListener on the main thread, and the stored
 * time is the only state shared between calls.
 */
package com.zenledor.android.mm.business.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.random.Random

/**
 *  二维码相关工具类
 */
object QrCodeManager {

    @Throws(WriterException::class, FileNotFoundException::class)
    internal fun createQRImage(url: String, text: String, widthPix: Int, heightPix: Int, filePath: String): Boolean {
        // An empty URL yields false without touching the file, so any older image stays in place.
        if (url.isEmpty()) {
            return false
        } else {
            // 配置参数
            val hints: MutableMap<EncodeHintType, Any> = LinkedHashMap()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            //容错级别
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            // 生成二维码矩阵信息,这里要注意二维码的大小
            val bitMatrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
            // Row-major copy: the pixel at column j, row i lands at i * widthPix + j, so row 1,
            // column 2 of a 400-wide image is index 402.
            val pixels = IntArray(widthPix * heightPix)
            for (i in 0 until heightPix) {
                // 开始利用二维码数据创建Bitmap图片，分别设为黑白两色
                for (j in 0 until widthPix) {
                    pixels[i * widthPix + j] = if (bitMatrix.get(j, i)) Color.BLACK else Color.WHITE
                }
            }
            //生成图片
            var qrImageBit: Bitmap? = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565)

            //设置像素
            qrImageBit!!.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
            //将二维码插入背景图片
            val qrCodeBackgroundImg = ImageUtils.getBitmap(R.drawable.qr_code_share_bg)
            // The QR bitmap is replaced by the composed background; the following !! relies on the
            // background drawable having a non-zero size.
            qrImageBit = insertQrCodeImage(qrCodeBackgroundImg, qrImageBit)
            //在背景图片上添加文字
            qrImageBit = drawCustomText(qrImageBit!!, text)
            // use closes the stream even if compress throws; compress's boolean, at JPEG quality
            // 10 on a 0 to 100 scale, becomes the method result.
            return FileOutputStream(filePath).use { qrImageBit.compress(Bitmap.CompressFormat.JPEG, 10, it) }
        }
    }

    //在背景图片上插入二维码
    private fun insertQrCodeImage(context: Bitmap, qrCode: Bitmap): Bitmap? {
        val conWidth = context.width
        val conHeight = context.height
        val qrWidth = qrCode.width
        val qrHeight = qrCode.height
        // A zero-sized background gives null, while a zero-sized QR code leaves the background
        // unchanged.
        if (conWidth == 0 || conHeight == 0) {
            return null
        }
        if (qrWidth == 0 || qrHeight == 0) {
            return context
        }

        val newBitmap = Bitmap.createBitmap(conWidth, conHeight, Bitmap.Config.RGB_565)

        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(context, null, Rect(0, 0, conWidth, conHeight), null)

        // The QR code is centered horizontally at density-scaled size, with its top 470
        // density-scaled pixels above the bottom edge. For a background 1500 wide, a QR 400 wide
        // and density 2: left = 750 - 200 * 2 = 350, and right = 350 + 800 = 1150. qrCode.width /
        // 2 is integer division done before scaling.
        val left = (context.width / 2 - qrCode.width / 2 * ScreenUtils.getScreenDensity()).toInt()
        val top = (conHeight - 470 * ScreenUtils.getScreenDensity()).toInt()
        val right = left + (qrWidth * ScreenUtils.getScreenDensity()).toInt()
        val bottom = top + (qrHeight * ScreenUtils.getScreenDensity()).toInt()

        val rect2 = Rect(left, top, right, bottom)
        canvas.drawBitmap(qrCode, null, rect2, null)
        return newBitmap
    }

    //在图片上画字
    private fun drawCustomText(context: Bitmap, text: String): Bitmap {
        // Copies the input onto a fresh RGB_565 bitmap, so the label is drawn without modifying
        // the source bitmap.
        val newBitmap = Bitmap.createBitmap(context.width, context.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(context, 0f, 0f, null)
        val paint = Paint()

        paint.color = Color.parseColor("#ffcc5a")

        paint.textSize = ConvertUtils.sp2px(120f).toFloat()

        // \n 换行处理
        if (text.contains("\n")) {
            // The regex matches a newline, and trailing empty pieces are dropped. Each line is
            // drawn at x 180 with baselines 100 px apart, so two lines sit at y 180 and 280.
            val content = text.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in content.indices) {
                canvas.drawText(content[i], 180f, (180 + i * 100).toFloat(), paint)
            }
        } else {
            val textPixLen = paint.measureText(text)
            // Single-line text is centered on the width, then shifted 700 px right, with its
            // baseline 600 density-scaled pixels above the bottom; prepareQrCode's labels take
            // this branch.
            val startIndex = context.width / 2 - textPixLen / 2 + 700
            canvas.drawText(text, startIndex, (context.height - 600 * ScreenUtils.getScreenDensity()), paint)
        }
        return newBitmap
    }

    /**
     * The Disposable from subscribe is not kept, hence the lint suppression, so the work cannot be
     * cancelled once started.
     */
    @SuppressLint("CheckResult")
    fun prepareQrCode(url: String, listener: QrCodeManager.CompleteListener) {
        // Any exception thrown inside, such as WriterException or FileNotFoundException from
        // createQRImage, goes to the error callback and is reported as complete(false).
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            if (!needRefreshQrCodeImage() && File(BusinessConstants.sMyQrCodeImagePath).exists()) {
                emitter.onNext(true)
            } else {
                // The label is a random whole number from 200 to 499 followed by 元.
                val text: String = (200 + Random.nextInt(300)).toString() + "元"
                val result = QrCodeManager.createQRImage(url, text, 400, 400, BusinessConstants.sMyQrCodeImagePath)
                if (result) {
                    // Only a successful write records the time, so a failed attempt is retried on
                    // the next call.
                    SharedPreUtil.putLong("qr_code_save_time", System.currentTimeMillis())
                }
                emitter.onNext(result)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.complete(it) }, { listener.complete(false) })
    }

    internal fun needRefreshQrCodeImage(): Boolean {
        val qrCodeSaveTime = SharedPreUtil.getLong("qr_code_save_time")
        // True once more than 604,800,000 ms (seven days) have passed since the stored save time.
        return System.currentTimeMillis() - qrCodeSaveTime > 1000L * 60 * 60 * 24 * 7
    }

    /**
     * Receives the single result of prepareQrCode on the main thread: true when a cached or newly
     * written image is available.
     */
    interface CompleteListener {
        fun complete(success: Boolean)
    }

}
