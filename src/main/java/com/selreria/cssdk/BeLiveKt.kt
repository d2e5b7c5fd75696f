/*
 * Defines the top-level log tag constant for this package.
 */
package com.selreria.cssdk

const val TAG = "Belive"
