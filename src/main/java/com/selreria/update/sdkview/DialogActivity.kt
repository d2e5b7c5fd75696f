/*
 * Activity whose only work is setting the updatelocal_dialog_update_local layout as its content
 * view.
 */
package com.selreria.update.sdkview

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.selreria.update.R

class DialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.updatelocal_dialog_update_local)
    }
}
