// Stand-in for OpenInstall's AppWakeUpAdapter (com.fm.openinstall), which no registry serves.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
