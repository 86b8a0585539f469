/*
 * Holds one named service and its list of host strings, and converts it to and from the Thrift
 * wire form through the shared ADAPTER. Callers fill a Builder and call build. Both write and the
 * adapter's read go through the same adapter, so the field ids and type codes in the write and
 * read halves must stay in step. A null field is not written at all, and a field missing from the
 * input stays null in the built object.
 */
package com.cyvofen.online.system;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hosts of one service (conan, passport, learn, assistant, bcz_system, resource) handed out at check-in.
 */
public final class ServiceHosts implements Struct {
  /**
   * Stateless and shared by every instance; write delegates here, and readers call ADAPTER.read to
   * decode.
   */
  public static final Adapter<ServiceHosts, Builder> ADAPTER = new ServiceHostsAdapter();

  public final String name;
  /**
   * Holds whatever list the builder had; it is null when the hosts field was absent on the wire.
   */
  public final List<String> hosts;

  private ServiceHosts(Builder builder) {
    this.name = builder.name;
    this.hosts = builder.hosts;
  }

  @Override
  public String toString() {
    return "ServiceHosts{" + "name=" + name + ", "  + "hosts=" + hosts + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<ServiceHosts> {
    private String name;
    private List<String> hosts;

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setHosts(List<String> hosts) {
      this.hosts = hosts;
      return this;
    }

    @Override
    public ServiceHosts build() {
      return new ServiceHosts(this);
    }

    @Override
    public void reset() {
      // Clears both fields so the builder can be reused. read only sets fields it finds, so
      // without this a field absent from the next input would keep the old value.
      this.name = null;
      this.hosts = null;
    }
  }

  private static final class ServiceHostsAdapter implements Adapter<ServiceHosts, Builder> {
    @Override
    public void write(Protocol protocol, ServiceHosts struct) throws IOException {
      protocol.writeStructBegin("ServiceHosts");
      if (struct.name != null) {
        protocol.writeFieldBegin("name", 1, (byte) 11);
        protocol.writeString(struct.name);
        protocol.writeFieldEnd();
      }
      // Type code 15 is the Thrift list type and 11 the string element type; the list header
      // carries the size so the reader knows how many strings follow.
      if (struct.hosts != null) {
        protocol.writeFieldBegin("hosts", 2, (byte) 15);
        protocol.writeListBegin((byte) 11, struct.hosts.size());
        for (String item : struct.hosts) {
          protocol.writeString(item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read loops until it sees type id 0, which is what
      // this writes.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ServiceHosts read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 is the stop marker written by writeFieldStop.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field with a known id but an unexpected type is skipped whole rather than failing,
            // so decoding carries on with the next field.
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setName(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 15) {
              List<String> value;
              com.microsoft.thrifty.protocol.ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the header count. For example, a header size of 3 reads exactly
              // three strings, and a size of 0 yields an empty list rather than null.
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item;
                item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              value = list;
              builder.setHosts(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown field ids are skipped so input carrying fields this class does not know
            // still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public ServiceHosts read(Protocol protocol) throws IOException {
      // Uses a fresh builder each time, so no values carry over between reads.
      return read(protocol, new Builder());
    }
  }
}
