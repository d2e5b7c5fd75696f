/*
 * Holds the cipher name that DesUtil passes to both SecretKeyFactory and Cipher.
 */
@file:JvmName("DesUtilKt")

package com.selreria.common.utils

const val ALGORITHM = "DES"
