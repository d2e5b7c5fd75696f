/*
 * Static Android helpers that copy text to the clipboard, save a bitmap as a JPEG in the shared
 * image store, and hide an EditText's soft keyboard. Each method fetches its own service or
 * resolver from the given context, so they share no state and need no call order.
 */
package com.selreria.game.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.OutputStream;

public class SystemHelper {

    /**
     * 复制文本至剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        // A null clipboard service means the copy is skipped without error.
        if (clipboard != null)
            clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns true only when the media row is created and the JPEG is written; with a null bitmap
     * the row is still inserted but false is returned.
     */
    public static boolean insertImage(Context context, Bitmap source, String title, String description) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, hence the division by 1000 only
        // here.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (source != null && url != null) {
            try (OutputStream imageOut = cr.openOutputStream(url)) {
                // Quality 100 is the highest JPEG quality setting.
                source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
            } catch (Exception e) {
                // Any failure opening or writing the stream is logged and reported as false.
                Log.e("insertImage", e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 隐藏键盘
     */
    public static void hideSoftInputFromWindow(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard only if it was not shown explicitly by the user.
        if (imm != null)
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
