/*
 * Called with each JSON answer from the SDK, and prints it.
 */
package game;

/**
 * The game's notifier: prints each answer the game hears from the SDK.
 */
public class GameNotifier {
	public void onResponse(String json) {
		System.out.println("game hears: " + json);
	}
}
