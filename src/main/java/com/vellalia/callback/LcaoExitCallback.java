/*
 * Lets the game exit; QdSdkBase.onExit calls it directly.
 */
package com.vellalia.callback;

/**
 * 退出游戏回调
 */
public interface LcaoExitCallback {
	void Exit();
}
