// Stand-in for Google Play games: no server; the leaderboard and the achievements keep what they are
// given, and refuse while the client is not connected. Their intents name the screen to show.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "games scope";

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }

    public static class Leaderboards {

        /**
         * This static record of scores is absent from the library, and a later score replaces the
         * earlier one whatever its size.
         */
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Log.d("Games", "submitted " + score + " to " + leaderboardId);
            scores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("games.LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }

    public static class Achievements {

        public static final Set<String> unlocked = new HashSet<String>();

        public static void unlock(GoogleApiClient client, String achievementId) {
            checkConnected(client);
            Log.d("Games", "unlocked " + achievementId);
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("games.ACHIEVEMENTS");
        }
    }
}
