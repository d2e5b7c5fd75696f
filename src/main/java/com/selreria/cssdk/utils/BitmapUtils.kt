/*
 * Shrinks a bitmap so that its JPEG encoding roughly fits a size limit in KB. compress encodes the
 * bitmap in memory only to measure its size. When the size is over the limit, it passes reduced
 * dimensions to zoomImage, which turns them into per-axis scale factors on a Matrix and builds a
 * new bitmap. No state is kept between calls.
 */
package com.selreria.cssdk.utils

import android.graphics.Bitmap
import android.graphics.Matrix

import java.io.ByteArrayOutputStream
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * 压缩图片
     * @param bitmap
     * @param maxSize 最大值 KB
     */
    fun compress(bitmap: Bitmap, maxSize: Int): Bitmap {
        var byteOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream)
        // The ratio is square-rooted because both sides shrink, so pixel count falls by the full
        // ratio: 400 KB against a 100 KB limit gives ratio 4 and root 2, so a 1000x800 image
        // becomes 500x400.
        var byteArray: ByteArray = byteOutputStream.toByteArray()
        //文件大小（KB）
        var fileSize = byteArray.size / 1024.toDouble()
        //如果大小大于指定大小，则进行压缩
        if (fileSize > maxSize) {
            //压缩比
            var scale = fileSize / maxSize
            //开平方
            scale = sqrt(scale)
            //压缩图片
            return zoomImage(bitmap, bitmap.width / scale, bitmap.height / scale)
        } else {
            // At or under the limit the same instance is returned, not a copy.
            return bitmap
        }
    }


    /**
     * 图片缩放
     * @param bgimage 图片资源
     * @param newWidth 缩放后的宽
     * @param newHeight 缩放后的高
     */
    fun zoomImage(bgimage: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        // 获取这个图片的宽和高
        var width = bgimage.getWidth().toFloat()
        var height = bgimage.getHeight().toFloat()
        // 创建操作图片用的matrix对象
        var matrix = Matrix();
        // 计算宽高缩放率
        var scaleWidth = newWidth.toFloat() / width;
        // Each axis gets its own factor, and compress divides both sides by the same scale, so the
        // aspect ratio is kept: 500 / 1000 gives 0.5 on each axis.
        var scaleHeight = newHeight.toFloat() / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The full source rectangle with the matrix gives an output of width*scaleWidth by
        // height*scaleHeight; true enables filtering for smoother resampling.
        var bitmap = Bitmap.createBitmap(bgimage, 0, 0, width.toInt(), height.toInt(), matrix, true);

        return bitmap
    }
}
