package com.selreria.topup.feature.topup;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopupActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopupActivity substitute = (TopupActivity)target;
    // getStringExtra gives null when arg_from is absent, which replaces the empty-string default.
    substitute.from = substitute.getIntent().getStringExtra("arg_from");
    
  }
}
