package com.lanritro.libchannel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends analysis pairs to the game server. A lost data point is of no concern to the player, so
 * errors are ignored.
 */
public class DataPoint {
    private static final OkHttpClient client = new OkHttpClient();

    public static void uploadAnalysisTwoPara(int type, int value) {
        String url = System.getProperty("blmt.game.url", "https://api.game.example/")
                + "dataPoint?type=" + type + "&value=" + value;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
