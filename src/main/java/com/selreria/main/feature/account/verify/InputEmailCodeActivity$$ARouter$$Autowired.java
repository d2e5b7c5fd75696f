/*
 * Copies the launching Intent's extras into the three routed fields of InputEmailCodeActivity,
 * keyed by the names in their annotations.
 */
package com.selreria.main.feature.account.verify;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputEmailCodeActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputEmailCodeActivity substitute = (InputEmailCodeActivity)target;
    substitute.email = substitute.getIntent().getStringExtra("arg_email");
    // The int and long reads pass the field's current value as the default, so without those
    // extras verifyCodeType stays 0 and countDown stays 0L.
    substitute.verifyCodeType = substitute.getIntent().getIntExtra("arg_verify_code_type", substitute.verifyCodeType);
    substitute.countDown = substitute.getIntent().getLongExtra("arg_count_down", substitute.countDown);
  }
}
