/*
 * Request codes that BaseActivity uses to launch activities and route their results.
 */
@file:JvmName("BaseActivityKt")

package com.selreria.common.base

const val REQUEST_IMAGE_CAPTURE = 1
const val REQUEST_IMAGE_PICK = 2
const val RC_SHOW_GET_IMAGE_DIALOG = 3
const val REQUEST_CROP = 4
