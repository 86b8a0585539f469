// Stand-in for the Flutter embedding's method channel: calls and their results travel as bytes
// through the messenger, in a small codec of its own (null, booleans, integers, doubles, strings);
// an empty reply means the method is not implemented.
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each value travels as a type byte and its DataOutputStream data, after the method name on calls
 * and after an envelope byte on replies. Flutter's standard codec also carries lists, maps and
 * byte arrays, but here any such value throws IllegalArgumentException, and writeUTF rejects a
 * string longer than 65535 encoded bytes.
 */
public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private static final int ENVELOPE_SUCCESS = 0;
    private static final int ENVELOPE_ERROR = 1;

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                DataInputStream in = input(message);
                MethodCall call;
                try {
                    call = new MethodCall(in.readUTF(), readValue(in));
                } catch (IOException e) {
                    reply.reply(encodeError("error", e.getMessage(), null));
                    return;
                }
                // Unlike Flutter, which answers a RuntimeException from the handler with an error
                // reply, nothing catches it here, so it reaches whoever called send.
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(encode(ENVELOPE_SUCCESS, result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(encodeError(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(method);
            writeValue(out, arguments);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        messenger.send(name, ByteBuffer.wrap(bytes.toByteArray()), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                if (callback == null) {
                    return;
                }
                if (reply == null) {
                    callback.notImplemented();
                    return;
                }
                DataInputStream in = input(reply);
                try {
                    if (in.readByte() == ENVELOPE_SUCCESS) {
                        callback.success(readValue(in));
                    } else {
                        callback.error((String) readValue(in), (String) readValue(in), readValue(in));
                    }
                } catch (IOException e) {
                    callback.error("error", e.getMessage(), null);
                }
            }
        });
    }

    private static DataInputStream input(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    private static ByteBuffer encode(int envelope, Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(envelope);
            for (Object value : values) {
                writeValue(out, value);
            }
        } catch (IOException e) {
            // Error details that are a list or map end here, where Flutter would encode them.
            throw new IllegalArgumentException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static ByteBuffer encodeError(String code, String message, Object details) {
        return encode(ENVELOPE_ERROR, code, message, details);
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte(1);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            out.writeByte(2);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(3);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(4);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            out.writeByte(5);
            out.writeUTF((String) value);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 0:
                return null;
            case 1:
                return in.readBoolean();
            case 2:
                return in.readInt();
            case 3:
                return in.readLong();
            case 4:
                return in.readDouble();
            case 5:
                return in.readUTF();
            default:
                throw new IOException("Unknown value type");
        }
    }
}
