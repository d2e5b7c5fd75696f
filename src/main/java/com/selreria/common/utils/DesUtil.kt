/*
 * Encrypts and decrypts strings with DES using the shared ALGORITHM constant, giving the
 * ciphertext as lowercase hex or as Base64. The public methods only convert between text, hex,
 * Base64 and bytes. The private encrypt and decrypt build the key from the first 8 bytes of the
 * UTF-8 key string and run the cipher with the provider's default mode and padding. The methods
 * work in pairs: output from encryptHex goes to decrypt, and output from encryptBase64 goes to
 * decryptBase64.
 */
package com.selreria.common.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DesUtil {

    @Throws(Exception::class)
    fun decrypt(data: String, cryptKey: String): String {
        val dataBytes = data.toByteArray(Charsets.UTF_8)
        // This variable holds the ciphertext bytes decoded from the hex text.
        val key = hex2byte(dataBytes)

        val cryptKeyBytes: ByteArray = cryptKey.toByteArray(Charsets.UTF_8)

        val result = decrypt(key, cryptKeyBytes)
        return String(result, Charsets.UTF_8)
    }

    @Throws(Exception::class)
    fun decryptBase64(data: String, cryptKey: String): String {
        val dataBytes = data.toByteArray(Charsets.UTF_8)
        val key = Base64.decode(dataBytes,Base64.DEFAULT)

        val cryptKeyBytes: ByteArray = cryptKey.toByteArray(Charsets.UTF_8)
        val result = decrypt(key, cryptKeyBytes)
        return String(result, Charsets.UTF_8)
    }


    @Throws(Exception::class)
    fun encryptHex(data: String, cryptKey: String): String {
        val result = encrypt(data.toByteArray(Charsets.UTF_8), cryptKey.toByteArray(Charsets.UTF_8))
        return byte2hex(result)
    }

    @Throws(Exception::class)
    fun encryptBase64(data: String, cryptKey: String): String {
        val result = encrypt(data.toByteArray(Charsets.UTF_8), cryptKey.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps the output on one line; decryptBase64 decodes with DEFAULT, which reads
        // this form as well.
        return Base64.encodeToString(result, Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    private fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val sr = SecureRandom()
        val dks = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        val secretKey = keyFactory.generateSecret(dks)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr)
        return cipher.doFinal(data)
    }

    @Throws(Exception::class)
    private fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val sr = SecureRandom()
        val dks = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        val secretKey = keyFactory.generateSecret(dks)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr)

        return cipher.doFinal(data)
    }

    /**
     * Reads each pair of characters as one base-16 byte; for example, "0aff" gives 10 and 255,
     * which is stored as -1. An odd length fails the require with IllegalArgumentException, and
     * non-hex characters throw NumberFormatException.
     */
    private fun hex2byte(b: ByteArray): ByteArray {
        require(b.size % 2 == 0) { "The length is not even" }

        val b2 = ByteArray(b.size / 2)
        for (n in 0 until b.size step 2) {
            val item = String(b, n, 2, Charsets.UTF_8)
            b2[n / 2] = item.toInt(16).toByte()
        }

        return b2
    }

    private fun byte2hex(bytes: ByteArray): String {
        var hs = ""
        var stmp = ""

        for (b in bytes) {
            // Masking with 0xFF maps negative bytes to 0..255, so -1 becomes "ff"; single-digit
            // results get a leading zero, so every byte takes two characters.
            stmp = (b.toInt() and 0xFF).toString(16)
            hs = if (stmp.length == 1) "${hs}0$stmp" else "$hs$stmp"
        }
        return hs.lowercase()
    }

}
