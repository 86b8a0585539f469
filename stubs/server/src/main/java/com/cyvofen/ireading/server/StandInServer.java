// Stand-in for the app's backend (which can't be had): one HTTP server on this machine for the Thrift
// RPC paths (RpcRoutes) and the REST paths (RestRoutes), answering from its own ServerState.
package com.cyvofen.ireading.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** System property the app reads where it builds its hosts: "http://127.0.0.1:PORT". */
    public static final String HOST_PROPERTY = "ireading.server";

    private static HttpServer server;
    private static ExecutorService executor;
    private static ServerState state;

    private StandInServer() {
    }

    /** The port bound last: a later start(0) binds it again, so clients that read the host setting once still reach the server. */
    private static int lastPort;

    /** Starts the server on the loopback address (port 0 picks a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 0 ? lastPort : port), 0);
        lastPort = server.getAddress().getPort();
        state = new ServerState(DataFile.load());
        RpcRoutes.install(state);
        RestRoutes.install(state);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    /** The base URL of the running server, the value for HOST_PROPERTY. */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            state = null;
        }
    }

    public static synchronized ServerState state() {
        return state;
    }

    /** Registers a handler for every request path that starts with path. */
    public static synchronized void register(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }
}
