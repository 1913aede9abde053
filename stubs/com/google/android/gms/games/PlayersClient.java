/*
 * Stand-in for Play Games' players client: the current player is the signed-in local player.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedIn;
        return new Task<>(player, player == null ? new IllegalStateException("not signed in") : null);
    }
}
