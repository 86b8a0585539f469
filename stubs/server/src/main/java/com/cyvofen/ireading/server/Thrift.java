// Stand-in server: reads Thrift binary calls into plain values and writes replies from them.
package com.cyvofen.ireading.server;

import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Thrift {

    private Thrift() {
    }

    /** A struct to write: fields in order, each with its id and Thrift type. */
    static final class Struct {
        final String name;
        final List<Object[]> fields = new ArrayList<>();

        Struct(String name) {
            this.name = name;
        }

        Struct put(int id, byte type, Object value) {
            if (value != null) {
                fields.add(new Object[]{id, type, value});
            }
            return this;
        }

        Struct str(int id, String value) {
            return put(id, TType.STRING, value);
        }

        Struct i32(int id, Integer value) {
            return put(id, TType.I32, value);
        }

        Struct i64(int id, Long value) {
            return put(id, TType.I64, value);
        }

        Struct bool(int id, Boolean value) {
            return put(id, TType.BOOL, value);
        }

        Struct struct(int id, Struct value) {
            return put(id, TType.STRUCT, value);
        }

        Struct list(int id, byte elementType, List<?> values) {
            return put(id, TType.LIST, new TypedList(elementType, values));
        }

        Struct map(int id, byte keyType, byte valueType, Map<?, ?> values) {
            return put(id, TType.MAP, new TypedMap(keyType, valueType, values));
        }
    }

    record TypedList(byte elementType, List<?> values) {
    }

    record TypedMap(byte keyType, byte valueType, Map<?, ?> values) {
    }

    /** A server error the app reads as the result's exception field (1 system, 2 logic). */
    static final class Failure extends Exception {
        final int fieldId;
        final int code;

        Failure(int fieldId, int code, String message) {
            super(message);
            this.fieldId = fieldId;
            this.code = code;
        }

        static Failure logic(int code, String message) {
            return new Failure(2, code, message);
        }
    }

    static final class StreamTransport extends Transport {
        private final ByteArrayInputStream in;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        StreamTransport(byte[] input) {
            this.in = new ByteArrayInputStream(input);
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return in.read(buffer, offset, count);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            out.write(buffer, offset, count);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    static Protocol protocol(Transport transport) {
        return new BinaryProtocol(transport);
    }

    /** Reads a struct into field id -> value (strings, numbers, booleans, lists, maps, nested structs). */
    static Map<Integer, Object> readStruct(Protocol protocol) throws IOException {
        Map<Integer, Object> fields = new LinkedHashMap<>();
        protocol.readStructBegin();
        while (true) {
            FieldMetadata field = protocol.readFieldBegin();
            if (field.typeId == TType.STOP) {
                break;
            }
            fields.put((int) field.fieldId, readValue(protocol, field.typeId));
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        return fields;
    }

    private static Object readValue(Protocol protocol, byte type) throws IOException {
        switch (type) {
            case TType.BOOL: return protocol.readBool();
            case TType.BYTE: return protocol.readByte();
            case TType.I16: return protocol.readI16();
            case TType.I32: return protocol.readI32();
            case TType.I64: return protocol.readI64();
            case TType.DOUBLE: return protocol.readDouble();
            case TType.STRING: return protocol.readString();
            case TType.STRUCT: return readStruct(protocol);
            case TType.LIST: {
                ListMetadata list = protocol.readListBegin();
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < list.size; i++) {
                    values.add(readValue(protocol, list.elementTypeId));
                }
                protocol.readListEnd();
                return values;
            }
            // A set is read into a list in wire order, so any repeated elements stay, while a
            // Thrift set holds each element once.
            case TType.SET: {
                SetMetadata set = protocol.readSetBegin();
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < set.size; i++) {
                    values.add(readValue(protocol, set.elementTypeId));
                }
                protocol.readSetEnd();
                return values;
            }
            case TType.MAP: {
                MapMetadata map = protocol.readMapBegin();
                Map<Object, Object> values = new LinkedHashMap<>();
                for (int i = 0; i < map.size; i++) {
                    values.put(readValue(protocol, map.keyTypeId), readValue(protocol, map.valueTypeId));
                }
                protocol.readMapEnd();
                return values;
            }
            default:
                throw new IOException("unknown type " + type);
        }
    }

    static void writeStruct(Protocol protocol, Struct struct) throws IOException {
        protocol.writeStructBegin(struct.name);
        for (Object[] field : struct.fields) {
            protocol.writeFieldBegin("f" + field[0], (Integer) field[0], (Byte) field[1]);
            writeValue(protocol, (Byte) field[1], field[2]);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * Writes only bool, i32, i64, double, string, struct, list and map values. A byte, i16 or set
     * field, which the Thrift binary protocol also carries, reaches the default case and throws
     * IOException.
     */
    private static void writeValue(Protocol protocol, byte type, Object value) throws IOException {
        switch (type) {
            case TType.BOOL: protocol.writeBool((Boolean) value); break;
            case TType.I32: protocol.writeI32(((Number) value).intValue()); break;
            case TType.I64: protocol.writeI64(((Number) value).longValue()); break;
            case TType.DOUBLE: protocol.writeDouble(((Number) value).doubleValue()); break;
            case TType.STRING:
                if (value instanceof okio.ByteString) {
                    protocol.writeBinary((okio.ByteString) value);
                } else {
                    protocol.writeString((String) value);
                }
                break;
            case TType.STRUCT: writeStruct(protocol, (Struct) value); break;
            case TType.LIST: {
                TypedList list = (TypedList) value;
                protocol.writeListBegin(list.elementType(), list.values().size());
                for (Object element : list.values()) {
                    writeValue(protocol, list.elementType(), element);
                }
                protocol.writeListEnd();
                break;
            }
            case TType.MAP: {
                TypedMap map = (TypedMap) value;
                protocol.writeMapBegin(map.keyType(), map.valueType(), map.values().size());
                for (Map.Entry<?, ?> entry : map.values().entrySet()) {
                    writeValue(protocol, map.keyType(), entry.getKey());
                    writeValue(protocol, map.valueType(), entry.getValue());
                }
                protocol.writeMapEnd();
                break;
            }
            default:
                throw new IOException("unsupported type " + type);
        }
    }

    static String string(Map<Integer, Object> fields, int id) {
        Object value = fields.get(id);
        return value == null ? null : value.toString();
    }

    static Integer i32(Map<Integer, Object> fields, int id) {
        Object value = fields.get(id);
        return value == null ? null : ((Number) value).intValue();
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, Object> struct(Map<Integer, Object> fields, int id) {
        Object value = fields.get(id);
        return value == null ? new LinkedHashMap<>() : (Map<Integer, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<Integer, Object> fields, int id) {
        Object value = fields.get(id);
        return value == null ? new ArrayList<>() : (List<Object>) value;
    }
}
