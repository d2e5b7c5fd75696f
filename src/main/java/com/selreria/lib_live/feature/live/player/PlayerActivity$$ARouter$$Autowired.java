/*
 * Copies the launch extras from the activity's Intent into PlayerActivity's fields when ARouter
 * injects it. These are the source route, the serialized live item list, the start position and
 * the parcelable category parameters.
 */
package com.selreria.lib_live.feature.live.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PlayerActivity substitute = (PlayerActivity)target;
        substitute.from = substitute.getIntent().getStringExtra("arg_from");
        substitute.list = (java.util.ArrayList<com.selreria.common.data.entitys.live.LiveItem>)substitute.getIntent().getSerializableExtra("arg_live_list");
        // If the position extra is missing, the field keeps its current value, which defaults to
        // 0.
        substitute.position = substitute.getIntent().getIntExtra("arg_live_position", substitute.position);
        substitute.categoryParams = substitute.getIntent().getParcelableExtra("arg_live_list_category_params");
    }
}
