/*
 * Stand-in for Play Games' client factory, a sign-in service that is not rebuilt here. The device
 * has one local player, made on first sign-in and kept for the install; nobody is signed in until
 * signIn is called in this process.
 */
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static Player signedIn;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
