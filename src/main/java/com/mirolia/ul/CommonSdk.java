/*
 * A single callback that takes a result as JSON and returns a string.
 */
package com.mirolia.ul;

/**
 * 游戏的回调：每个发给游戏的结果都以 JSON 传入
 */
public interface CommonSdk {
	String response(String json);
}
