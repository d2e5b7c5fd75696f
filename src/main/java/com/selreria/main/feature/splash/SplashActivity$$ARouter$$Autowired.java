/*
 * Copies the "arg_force_new" int extra from the launching intent into the target SplashActivity's
 * forceNew field when the router injects it.
 */
package com.selreria.main.feature.splash;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SplashActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SplashActivity substitute = (SplashActivity)target;
    // getIntExtra falls back to the field's current value, so with no extra forceNew keeps its
    // default of 2.
    substitute.forceNew = substitute.getIntent().getIntExtra("arg_force_new", substitute.forceNew);
  }
}
