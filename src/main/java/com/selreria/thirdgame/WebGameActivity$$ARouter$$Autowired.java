/*
 * Fills a WebGameActivity's platform and game-URL fields from its launching intent's string extras
 * when ARouter injects autowired fields; a target of another class fails the cast.
 */
package com.selreria.thirdgame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebGameActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebGameActivity substitute = (WebGameActivity)target;
    // getStringExtra returns null when the extra is absent, so both fields stay nullable.
    substitute.mPlatform = substitute.getIntent().getStringExtra("arg_game_platform");
    substitute.mGameUrl = substitute.getIntent().getStringExtra("arg_game_url");
  }
}
