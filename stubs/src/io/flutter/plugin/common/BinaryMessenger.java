// Stand-in for the Flutter embedding's binary messenger interface.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Only sending and handler registration are declared here.
 */
public interface BinaryMessenger {

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
