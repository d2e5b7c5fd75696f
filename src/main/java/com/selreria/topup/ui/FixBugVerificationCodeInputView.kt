package com.selreria.topup.ui

import android.content.Context
import android.util.AttributeSet
import com.wynsbin.vciv.VerificationCodeInputView

/**
 * The code-style password input of the trade-password dialog (topup_dialog_fragment_input_pwd).
 */
class FixBugVerificationCodeInputView : VerificationCodeInputView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
