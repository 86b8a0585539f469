// Stand-in server: the download of the newer version that check_version names (data.json "version"
// url), a small package file of fixed length built from the version's own fields.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class UpdateRest {

    /** The package is this many bytes long, so the download reports its progress in several steps. */
    private static final int PACKAGE_SIZE = 256 * 1024;

    private final ServerState state;

    private UpdateRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        UpdateRest rest = new UpdateRest(state);
        StandInServer.register(state.data.getAsJsonObject("version").get("url").getAsString(), rest::download);
    }

    private void download(HttpExchange exchange) throws IOException {
        JsonObject version = state.data.getAsJsonObject("version");
        if (!exchange.getRequestURI().getPath().equals(version.get("url").getAsString())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] head = (version.get("version_name").getAsString() + " " + version.get("version_code").getAsString())
                .getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[PACKAGE_SIZE];
        for (int i = 0; i < body.length; i++) {
            body[i] = head[i % head.length];
        }
        Exchanges.send(exchange, 200, "application/vnd.android.package-archive", body);
    }
}
