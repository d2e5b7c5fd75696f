/*
 * Encodes text as a square QR code bitmap through ZXing, with UTF-8 and a one-module margin,
 * logging any encoding failure.
 */
package com.selreria.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeGenerator {
    /**
     * A size x size black-on-white QR code of content; null for empty content or text ZXing
     * cannot encode.
     */
    fun createQRCodeBitmap(content: String?, size: Int): Bitmap? {
        if (content.isNullOrEmpty()) return null
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
            // Index it maps to column it % size and row it / size, so pixels fill row by row; with
            // size 200, index 401 is column 1, row 2.
            val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            LogUtils.e(e)
            null
        }
    }
}
