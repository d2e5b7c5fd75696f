// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall), which no registry serves.
// Wake-up data is looked up on the maker's server, which is not rebuilt: no wake-up is reported.
package com.fm.openinstall;

import android.content.Intent;

import com.fm.openinstall.listener.AppWakeUpAdapter;

public final class OpenInstall {

    private OpenInstall() {
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
    }
}
