/*
 * Listener getting the updated totals bean when game data changes, plus an argument-free signal
 * about bottom-bar visibility.
 */
package com.selreria.game.interfaces;

import com.selreria.game.bean.BetsRecordListTotalInfoBean;

public interface OnBottomDataChangeListener {
    /**
     * 往上为 游戏数据改变监听
     */
    void onBottomDataChangeListener(BetsRecordListTotalInfoBean gameCurrentTotalInfo);

    /**
     * 是否显示 底部栏
     */
    void onBottomVisiableChangeListener();
}
