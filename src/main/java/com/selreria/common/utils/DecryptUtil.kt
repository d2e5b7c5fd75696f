/*
 * Decrypts Base64 text with AES in CBC or ECB mode and returns the UTF-8 plaintext, or null on any
 * failure. The key and IV are the raw UTF-8 bytes of the given strings, so the key must be 16, 24
 * or 32 bytes long and the IV 16 bytes.
 */
package com.selreria.common.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DecryptUtil {
    fun decryptCBC(encryptedStr: String, key: String,iv: String): String? {
        return try {
            val ips = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
            val skeySpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            //"算法/模式/补码方式"
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips)
            val values = cipher.doFinal(Base64.decode(encryptedStr, Base64.DEFAULT))
            String(values, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            LogUtils.i("get_domain->-decrypt-ex:$ex")
            ex.printStackTrace()
            null
        }
    }

    /**
     * Works the same way as decryptCBC but takes no IV, so each 16-byte block is decrypted on its
     * own.
     */
    fun decryptECB(encryptedStr: String, key: String): String? {
        return try {

            val skeySpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            //"算法/模式/补码方式"
            val cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec)
            val values = cipher.doFinal(Base64.decode(encryptedStr, Base64.DEFAULT))
            String(values, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            LogUtils.i("get_domain->-decrypt-ex:$ex")
            ex.printStackTrace()
            null
        }
    }

}
