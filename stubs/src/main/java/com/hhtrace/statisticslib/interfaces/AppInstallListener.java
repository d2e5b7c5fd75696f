// Stand-in for the HHTrace install-attribution SDK's AppInstallListener
// (com.hhtrace.statisticslib), which no registry serves.
package com.hhtrace.statisticslib.interfaces;

public abstract class AppInstallListener {

    /** channelCode: the install's channel; bindData: the data bound to the install link. */
    public abstract void onSuccess(String channelCode, String bindData);

    public void onFail(String paramError) {
    }
}
