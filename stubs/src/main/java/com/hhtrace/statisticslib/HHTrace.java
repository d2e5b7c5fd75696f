// Stand-in for the HHTrace install-attribution SDK (com.hhtrace.statisticslib), which no registry
// serves. Attribution is answered by the maker's server, which is not rebuilt: the install trace
// reports that no attribution is available, and the register report goes nowhere.
package com.hhtrace.statisticslib;

import com.hhtrace.statisticslib.interfaces.AppInstallListener;

public final class HHTrace {

    private HHTrace() {
    }

    public static void getInstallTrace(AppInstallListener listener) {
        listener.onFail("install attribution service not available");
    }

    public static void reportRegister() {
    }
}
