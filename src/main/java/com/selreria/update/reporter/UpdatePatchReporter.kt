/*
 * Tinker patch reporter that keeps the default reporting and logs every patch result; only when a
 * patch applies successfully does it also call UpdateSPHelper.savePatchNum.
 */
package com.selreria.update.reporter

import android.content.Context
import android.util.Log

import com.selreria.common.utils.UpdateSPHelper
import com.tencent.tinker.lib.reporter.DefaultPatchReporter

import java.io.File

/**
 * 刷新补丁的计数
 */
class UpdatePatchReporter(context: Context) : DefaultPatchReporter(context) {

    override fun onPatchResult(patchFile: File, success: Boolean, cost: Long) {
        super.onPatchResult(patchFile, success, cost)
        Log.d("LocalUpdateMethodT", "onPatchResult-success=${success}")
        if (success)
            UpdateSPHelper.savePatchNum()
    }

}
