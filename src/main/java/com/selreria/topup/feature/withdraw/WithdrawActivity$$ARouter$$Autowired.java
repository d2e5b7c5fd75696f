/*
 * Copies the "arg_from" string extra of the target activity's launching Intent into
 * WithdrawActivity.from when ARouter calls inject.
 */
package com.selreria.topup.feature.withdraw;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Injects route arguments into {@link WithdrawActivity}; ARouter finds this class by its name.
 */
public class WithdrawActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WithdrawActivity substitute = (WithdrawActivity)target;
    // getStringExtra returns null when the Intent carries no "arg_from" extra.
    substitute.from = substitute.getIntent().getStringExtra("arg_from");
  }
}
