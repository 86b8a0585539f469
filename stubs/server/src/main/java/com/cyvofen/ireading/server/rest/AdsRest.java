// Stand-in server: the start-up ads path the app calls (get_ads_on_start?width&height) and the ad
// images it names, drawn here at the size the device asked for. Ads come from the data file.
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class AdsRest {

    private static final String ADS_PATH = ReadingRest.BASE + "get_ads_on_start";
    private static final String IMAGE_PATH = "/ads/image/";
    private static final int MAX_SIDE = 4096;

    private final ServerState state;

    private AdsRest(ServerState state) {
        this.state = state;
    }

    public static void install(ServerState state) {
        AdsRest rest = new AdsRest(state);
        StandInServer.register(ADS_PATH, rest::ads);
        StandInServer.register(IMAGE_PATH, rest::image);
    }

    /** The ads that are running, each with an image URL for the asked size and its deadline in seconds. */
    private void ads(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        int width = side(params.get("width"));
        int height = side(params.get("height"));
        JsonObject answer = new JsonObject();
        if (width == 0 || height == 0) {
            answer.addProperty("error_code", 400);
            answer.addProperty("error_msg", "bad width or height");
            Exchanges.send(exchange, 400, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        JsonArray ads = new JsonArray();
        for (JsonElement element : state.data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("ads_id", ad.get("ads_id"));
            item.addProperty("image", host + IMAGE_PATH + ad.get("ads_id").getAsLong() + "?width=" + width + "&height=" + height);
            item.add("url", ad.get("url"));
            item.addProperty("deadline", now + TimeUnit.DAYS.toSeconds(ad.get("days").getAsLong()));
            item.add("times", ad.get("times"));
            item.add("duration", ad.get("duration"));
            ads.add(item);
        }
        answer.addProperty("error_code", 0);
        answer.add("ads", ads);
        Exchanges.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /ads/image/<id>?width&height: a PNG of that size in the ad's colour. */
    private void image(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String id = exchange.getRequestURI().getPath().substring(IMAGE_PATH.length());
        JsonObject ad = null;
        for (JsonElement element : state.data.getAsJsonArray("ads")) {
            if (element.getAsJsonObject().get("ads_id").getAsString().equals(id)) {
                ad = element.getAsJsonObject();
            }
        }
        int width = side(params.get("width"));
        int height = side(params.get("height"));
        if (ad == null || width == 0 || height == 0) {
            Exchanges.send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(ad.get("color").getAsString()));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Exchanges.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** A side length in pixels, or 0 when it is missing or out of range. */
    private static int side(String value) {
        try {
            int side = Integer.parseInt(value);
            return side > 0 && side <= MAX_SIDE ? side : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length == 2 ? parts[1] : "");
            }
        }
        return params;
    }
}
