/*
 * Defines the permission request code used by the APK download flow.
 */
package com.valteza.update

const val REQUEST_UPDATE_PERMISSION_GROUP = 200
