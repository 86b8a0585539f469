/*
 * Represents an error reported by a remote service as a Thrift struct that can also be thrown as a
 * Java exception. Instances are created only through the nested Builder, whose build refuses to
 * produce one unless from_service, from_method and code are set; message is optional. The Adapter
 * converts between the struct and Thrift protocol calls. Its read loops over incoming fields into
 * a Builder and then calls build, and its write emits the fields by id.
 */
package com.cyvofen.online.structs;

import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

public final class BELogicException extends Exception implements Struct {
    /**
     * A single shared instance; the Adapter holds no state, so one object serves every read and
     * write.
     */
    public static final com.cyvofen.online.structs.Adapter<BELogicException, Builder> ADAPTER = new Adapter();

    /**
     * Wire field id 1. It is required, so it is never null in a built instance.
     */
    public final String from_service;

    public final String from_method;

    public final Integer code;

    /**
     * Wire field id 4 and the only optional field, so it may be null.
     */
    public final String message;

    /**
     * Only build calls this, after checking the required fields, so from_service, from_method and
     * code are non-null here. The implicit super() leaves Throwable's own detail message unset.
     */
    private BELogicException(Builder builder) {
        this.from_service = Builder.getFromService(builder);
        this.from_method = Builder.getFromMethod(builder);
        this.code = Builder.getCode2(builder);
        this.message = Builder.getMessage2(builder);
    }

    public String getFrom_service() {
        return this.from_service;
    }

    public String getFrom_method() {
        return this.from_method;
    }

    public Integer getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        if (!(o instanceof BELogicException)) return false;

        BELogicException other = (BELogicException) o;
        // The three required fields are compared with equals without null checks because build
        // guarantees they are set. message is optional, so it is null-checked, and two null
        // messages count as equal through ==.
        return (this.from_service == other.from_service || this.from_service.equals(other.from_service)) 
        && (this.from_method == other.from_method || this.from_method.equals(other.from_method)) 
        && (this.code == other.code || this.code.equals(other.code)) 
        && (this.message == other.message || (this.message != null && this.message.equals(other.message)));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed. For each field in declaration order, it XORs in that field's
        // hash and multiplies by a second constant, letting int overflow wrap. A null message
        // contributes 0, so objects that are equal under equals get equal hashes.
        int hashCode = 16777619;
        hashCode = (hashCode ^ this.from_service.hashCode()) * -2128831035;
        hashCode = (hashCode ^ this.from_method.hashCode()) * -2128831035;
        hashCode = (hashCode ^ this.code.hashCode()) * -2128831035;
        hashCode = (hashCode ^ (this.message == null ? 0 : this.message.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "BELogicException{from_service=" + this.from_service + ", from_method=" + this.from_method + ", code=" + this.code + ", message=" + this.message + "}";
    }

    @Override
    public void write(Protocol protocol) throws ThriftIOException {
        ADAPTER.write(protocol, this);
    }

    public static final class Adapter implements com.cyvofen.online.structs.Adapter<BELogicException, Builder> {
        private Adapter() {
        }

        @Override
        public BELogicException read(Protocol protocol) throws ThriftIOException {
            // Starts each read with a fresh Builder; the two-argument overload lets a caller
            // supply its own.
            return read(protocol, new Builder());
        }

        @Override
        public BELogicException read(Protocol protocol, Builder builder) throws ThriftIOException {
            protocol.readStructBegin();
            // Reads fields until a STOP marker. Fields may arrive in any order and are identified
            // by numeric id.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                byte fieldTypeValue = field.typeId;
                if (fieldTypeValue == TType.STOP) {
                    break;
                }
                short fieldValue = field.fieldId;
                switch (fieldValue) {
                    case 1: {
                        // A field whose wire type does not match is skipped and the builder value
                        // stays unset. For a required field, build then throws
                        // IllegalStateException.
                        if (fieldTypeValue == TType.STRING) {
                            String value = protocol.readString();
                            builder.setFromService(value);
                        } else {
                            ProtocolUtil.skip(protocol, fieldTypeValue);
                        }
                        break;
                    }
                    case 2: {
                        if (fieldTypeValue == TType.STRING) {
                            String value = protocol.readString();
                            builder.setFromMethod(value);
                        } else {
                            ProtocolUtil.skip(protocol, fieldTypeValue);
                        }
                        break;
                    }
                    case 3: {
                        if (fieldTypeValue == TType.I32) {
                            Integer value = protocol.readI32();
                            builder.setCode(value);
                        } else {
                            ProtocolUtil.skip(protocol, fieldTypeValue);
                        }
                        break;
                    }
                    case 4: {
                        if (fieldTypeValue == TType.STRING) {
                            String value = protocol.readString();
                            builder.setMessage(value);
                        } else {
                            ProtocolUtil.skip(protocol, fieldTypeValue);
                        }
                        break;
                    }
                    default: {
                        // Unknown field ids are skipped, so input carrying extra fields still
                        // parses.
                        ProtocolUtil.skip(protocol, fieldTypeValue);
                        break;
                    }
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();

            // Throws IllegalStateException if the input lacked from_service, from_method or code.
            return builder.build();
        }

        @Override
        public void write(Protocol protocol, BELogicException struct) throws ThriftIOException {
            protocol.writeStructBegin("BELogicException");

            // The three required fields are always written, and code is unboxed for writeI32.
            protocol.writeFieldBegin("from_service", 1, TType.STRING);
            protocol.writeString(struct.from_service);
            protocol.writeFieldEnd();

            protocol.writeFieldBegin("from_method", 2, TType.STRING);
            protocol.writeString(struct.from_method);
            protocol.writeFieldEnd();

            protocol.writeFieldBegin("code", 3, TType.I32);
            protocol.writeI32(struct.code);
            protocol.writeFieldEnd();

            // message is written only when present. A null message is absent from the output and
            // reads back as null.
            if (struct.message != null) {
                protocol.writeFieldBegin("message", 4, TType.STRING);
                protocol.writeString(struct.message);
                protocol.writeFieldEnd();
            }

            // The stop marker ends the field list, matching the TType.STOP check that ends the
            // read loop.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Collects field values before creating an immutable exception. Setters for required fields
     * reject null immediately, and build rejects any required field that was never set.
     */
    public static final class Builder implements StructBuilder<BELogicException> {
        private String fromService;

        private String fromMethod;

        private Integer code;

        private String message;

        public Builder() {
        }

        /**
         * Copies an existing instance's values, so one field can be changed and a new exception
         * built.
         */
        public Builder(BELogicException struct) {
            this.fromService = struct.from_service;
            this.fromMethod = struct.from_method;
            this.code = struct.code;
            this.message = struct.message;
        }

        /**
         * These static accessors let the exception's private constructor read the builder's
         * private fields.
         */
        public static String getFromService(Builder builder) {
            return builder.fromService;
        }

        public static String getFromMethod(Builder builder) {
            return builder.fromMethod;
        }

        public static Integer getCode2(Builder builder) {
            return builder.code;
        }

        public static String getMessage2(Builder builder) {
            return builder.message;
        }

        public Builder setFromService(String fromService) {
            if (fromService == null) {
                throw new NullPointerException("Required field 'from_service' cannot be null");
            }
            this.fromService = fromService;
            return this;
        }

        public Builder setFromMethod(String fromMethod) {
            if (fromMethod == null) {
                throw new NullPointerException("Required field 'from_method' cannot be null");
            }
            this.fromMethod = fromMethod;
            return this;
        }

        public Builder setCode(Integer code) {
            if (code == null) {
                throw new NullPointerException("Required field 'code' cannot be null");
            }
            this.code = code;
            return this;
        }

        /**
         * Accepts null because message is optional.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public void reset() {
            this.fromService = null;
            this.fromMethod = null;
            this.code = null;
            this.message = null;
        }

        @Override
        public BELogicException build() {
            if (this.fromService == null) {
                throw new IllegalStateException("Required field 'from_service' is missing");
            }
            if (this.fromMethod == null) {
                throw new IllegalStateException("Required field 'from_method' is missing");
            }
            if (this.code == null) {
                throw new IllegalStateException("Required field 'code' is missing");
            }
            return new BELogicException(this);
        }
    }
}
