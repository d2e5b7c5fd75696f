/*
 * Shows rich-text content passed through router extras. The three fields are filled by injection,
 * initView hosts a RichTextFragment built from content and sets the title, and back handling
 * depends on from.
 */
package com.selreria.common.activity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.R
import com.selreria.common.base.BaseActivity
import com.selreria.common.fragment.RichTextFragment
import com.selreria.common.router.AppRouter

@Route(path = "/common/rich_text_activity")
class RichTextActivity : BaseActivity() {

    /**
     * Empty by default; the injector replaces it only when the matching extra is present.
     */
    @Autowired(name = "arg_title")
    @JvmField
    var title = ""

    @Autowired(name = "arg_content")
    @JvmField
    var content = ""

    @Autowired(name = "arg_from")
    @JvmField
    var from = ""

    override fun style(): Style = Style.TOOLBAR

    override fun layoutId(): Int = R.layout.common_activity_rich_text

    override fun initView() {
        // The fragment is added only on first creation, because a recreated activity already has
        // the restored one.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, RichTextFragment.newInstance(content))
                .commit()
        }

        setCustomTitle(title)
    }


    override fun onBackPressed() {
        // When opened from the splash route, back goes to the main activity and finishes this one
        // instead of using the default back handling.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
