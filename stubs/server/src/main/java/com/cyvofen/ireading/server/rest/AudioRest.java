// Stand-in server: the articles' audio (data.json "audio" paths under /audio/), each a short WAV
// tone generated here, its pitch taken from the article id.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioRest {

    static final String AUDIO = "/audio/";
    private static final int SAMPLE_RATE = 8000;
    private static final int SECONDS = 2;

    private final ServerState state;

    private AudioRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        StandInServer.register(AUDIO, new AudioRest(state)::audio);
    }

    /** The full URL the app plays for a data file audio path; an empty path (no audio) stays empty. */
    static String urlOf(String path) {
        return path.isEmpty() ? path : StandInServer.baseUrl() + path;
    }

    private void audio(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int articleId = 0;
        for (JsonElement element : state.data.getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("audio").getAsString().equals(path)) {
                articleId = element.getAsJsonObject().get("id").getAsInt();
            }
        }
        if (articleId == 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = wav(220 + articleId % 100 * 4);
        Exchanges.send(exchange, 200, "audio/wav", body);
    }

    /** A mono 16-bit PCM WAV of a sine tone at the given frequency. */
    private static byte[] wav(int frequency) {
        int samples = SAMPLE_RATE * SECONDS;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 8000));
        }
        return wav.array();
    }
}
