// Stand-in server: reads data.json beside it (albums, articles, levels) that the REST paths serve.
package com.cyvofen.ireading.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class DataFile {

    private DataFile() {
    }

    static JsonObject load() {
        try (Reader reader = new InputStreamReader(DataFile.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
