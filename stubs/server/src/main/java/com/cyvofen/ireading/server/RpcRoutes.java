// Stand-in server: the Thrift RPC paths. Each POST holds one framed binary-protocol call; the reply is
// computed by the path's service from the call's arguments and the server state.
package com.cyvofen.ireading.server;

import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.TMessageType;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

final class RpcRoutes {

    /** One RPC service: answers a method with its result struct (field 0 the value) or a Failure. */
    interface Service {
        Thrift.Struct call(String method, Map<Integer, Object> args, String token) throws Thrift.Failure;
    }

    private RpcRoutes() {
    }

    static void install(ServerState state) {
        register("/rpc/unified_user_service", new UserService(state));
        register("/rpc/stats", state.stats);
        register("/rpc/bcz_system", new SystemService(state));
        register("/rpc/resource_api", state.resource);
    }

    static void register(String path, Service service) {
        StandInServer.register(path, exchange -> handle(exchange, path, service));
    }

    private static void handle(HttpExchange exchange, String path, Service service) throws IOException {
        try {
            byte[] body = Exchanges.body(exchange);
            // The app frames each call with its 4-byte length.
            int length = ByteBuffer.wrap(body, 0, 4).getInt();
            Thrift.StreamTransport transport = new Thrift.StreamTransport(Arrays.copyOfRange(body, 4, 4 + length));
            Protocol in = Thrift.protocol(transport);
            MessageMetadata message = in.readMessageBegin();
            Map<Integer, Object> args = Thrift.readStruct(in);
            in.readMessageEnd();

            Thrift.Struct result;
            try {
                result = service.call(message.name, args, Exchanges.token(exchange));
            } catch (Thrift.Failure failure) {
                result = new Thrift.Struct("result").struct(failure.fieldId, new Thrift.Struct("exception")
                        .str(1, path).str(2, message.name).i32(3, failure.code).str(4, failure.getMessage()));
            }
            if (result == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Protocol out = Thrift.protocol(transport);
            out.writeMessageBegin(message.name, TMessageType.REPLY, message.seqId);
            Thrift.writeStruct(out, result);
            out.writeMessageEnd();
            byte[] reply = transport.out.toByteArray();
            Exchanges.send(exchange, 200, "application/x-thrift",
                    ByteBuffer.allocate(4 + reply.length).putInt(reply.length).put(reply).array());
        } catch (RuntimeException | IOException e) {
            Exchanges.send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    /** The result struct of a call whose value is field 0 (or of a void call when value is null). */
    static Thrift.Struct reply(byte type, Object value) {
        return new Thrift.Struct("result").put(0, type, value);
    }
}
