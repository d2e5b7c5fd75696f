package com.selreria.main.feature.browser

/**
 * Storage permission request code. It must differ from the other request codes this activity
 * handles.
 */
const val REQUEST_CODE_READ_AND_WRITE_EXTERNAL_STORAGE = 102
