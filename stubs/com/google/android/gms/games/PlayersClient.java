/*
 * Stand-in for Play Games' players client: the current player is the signed-in local player, looked
 * up over the network, so the lookup fails while the device has no network.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class PlayersClient {
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedIn;
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        Exception failure = player == null ? new IllegalStateException("not signed in")
                : network == null || !network.isConnected() ? new IOException("network error") : null;
        return new Task<>(player, failure);
    }
}
