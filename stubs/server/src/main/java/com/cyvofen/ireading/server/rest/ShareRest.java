// Stand-in server: what a share carries (share_info: link, title, description, thumbnail) and the
// thumbnail itself, /share/thumbnail/<id>.png, a PNG drawn here in a shade taken from the id (also the
// articles' covers).
package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.Exchanges;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ShareRest {

    private static final String THUMBNAIL_PATH = "/share/thumbnail/";
    private static final int THUMBNAIL_SIDE = 240;

    private ShareRest() {
    }

    public static void install() {
        StandInServer.register(THUMBNAIL_PATH, ShareRest::thumbnail);
    }

    /** share_info for a share of url, its thumbnail drawn for id. */
    static JsonObject shareInfo(String url, String title, String desc, int id) {
        JsonObject info = new JsonObject();
        info.addProperty("url", url);
        info.addProperty("title", title);
        info.addProperty("desc", desc);
        info.addProperty("thumbnail", thumbnailUrl(id));
        return info;
    }

    /** The picture drawn for id. */
    static String thumbnailUrl(int id) {
        return StandInServer.baseUrl() + THUMBNAIL_PATH + id + ".png";
    }

    private static void thumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(THUMBNAIL_PATH.length());
        int id;
        try {
            id = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(THUMBNAIL_SIDE, THUMBNAIL_SIDE, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((id % 12) / 12f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, THUMBNAIL_SIDE, THUMBNAIL_SIDE);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        Exchanges.send(exchange, 200, "image/png", bytes);
    }
}
