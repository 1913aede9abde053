/*
 * Stand-in for Play Games sign-in: signIn signs in the device's local player, whose id is made at
 * random once and kept in the install's preferences.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Random;

public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(PlayGames.signedIn != null), null);
    }

    public Task<AuthenticationResult> signIn() {
        SharedPreferences sp = activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        String id = sp.getString("player_id", null);
        if (id == null) {
            id = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("player_id", id).commit();
        }
        PlayGames.signedIn = new Player(id, "Player " + id.substring(id.length() - 4));
        return new Task<>(new AuthenticationResult(true), null);
    }
}
