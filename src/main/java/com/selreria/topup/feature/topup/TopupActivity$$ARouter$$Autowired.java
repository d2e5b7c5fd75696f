/*
 * Copies the "arg_from" string extra from the launching intent into the from field of the
 * TopupActivity passed to inject, leaving the field unchanged when the intent carries no extras.
 */
package com.selreria.topup.feature.topup;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopupActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives anything other than a TopupActivity.
    TopupActivity substitute = (TopupActivity)target;
    // When arg_from is absent, the existing empty-string default is kept.
    substitute.from = substitute.getIntent().getExtras() == null ? substitute.from : substitute.getIntent().getExtras().getString("arg_from", substitute.from);
    
  }
}
