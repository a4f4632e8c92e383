/*
 * Listener told the index of the item that has been selected.
 */
package com.zennovio;

/**
 * @description: 选择滚动界面监听器
 */
public interface LoopListener {
    public void onItemSelect(int index);
}
