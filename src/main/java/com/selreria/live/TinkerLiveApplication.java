/*
 * Application entry point that hands startup to the Tinker loader, naming the delegate class and
 * loader class.
 */
package com.selreria.live;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerLiveApplication extends TinkerApplication {

    public TinkerLiveApplication() {
        // tinker flags 0: no patch type enabled
        super(0,
                "com.selreria.live.LiveApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
