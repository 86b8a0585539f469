/*
 * Holds three host lists and converts them to and from Thrift through the thrifty library. Builder
 * collects the lists, and build() creates the struct. ADAPTER writes the non-null lists and reads
 * fields by id back into a Builder. The list of other services holds nested ServiceHosts structs,
 * which that type's own ADAPTER handles.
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
 * The check-in answer of /rpc/bcz_system: data hosts, the other services' hosts and the resource hosts.
 */
public final class DnsResponse implements Struct {
  /**
   * One shared adapter serves every instance, for both write() and the reads.
   */
  public static final Adapter<DnsResponse, Builder> ADAPTER = new DnsResponseAdapter();

  /**
   * Any of the three is null when the field was absent on the wire or never set on the Builder.
   */
  public final List<String> dataDns;
  public final List<ServiceHosts> otherDns;
  public final List<String> resDns;

  /**
   * The Builder's lists are taken by reference, so later changes to a passed list show here.
   */
  private DnsResponse(Builder builder) {
    this.dataDns = builder.dataDns;
    this.otherDns = builder.otherDns;
    this.resDns = builder.resDns;
  }

  @Override
  public String toString() {
    return "DnsResponse{" + "data_dns=" + dataDns + ", "  + "other_dns=" + otherDns + ", "  + "res_dns=" + resDns + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<DnsResponse> {
    private List<String> dataDns;
    private List<ServiceHosts> otherDns;
    private List<String> resDns;

    public Builder setDataDns(List<String> dataDns) {
      this.dataDns = dataDns;
      return this;
    }

    public Builder setOtherDns(List<ServiceHosts> otherDns) {
      this.otherDns = otherDns;
      return this;
    }

    public Builder setResDns(List<String> resDns) {
      this.resDns = resDns;
      return this;
    }

    @Override
    public DnsResponse build() {
      return new DnsResponse(this);
    }

    /**
     * Clears all three, so a reused Builder starts with every field absent.
     */
    @Override
    public void reset() {
      this.dataDns = null;
      this.otherDns = null;
      this.resDns = null;
    }
  }

  private static final class DnsResponseAdapter implements Adapter<DnsResponse, Builder> {
    @Override
    public void write(Protocol protocol, DnsResponse struct) throws IOException {
      protocol.writeStructBegin("DnsResponse");
      // A null list is left out entirely rather than written empty, while an empty list is still
      // written with size 0.
      if (struct.dataDns != null) {
        // Field id 1 has Thrift type 15 (list), and 11 marks string elements.
        protocol.writeFieldBegin("data_dns", 1, (byte) 15);
        protocol.writeListBegin((byte) 11, struct.dataDns.size());
        for (String item : struct.dataDns) {
          protocol.writeString(item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.otherDns != null) {
        protocol.writeFieldBegin("other_dns", 2, (byte) 15);
        // 12 marks struct elements, each written by ServiceHosts.ADAPTER.
        protocol.writeListBegin((byte) 12, struct.otherDns.size());
        for (ServiceHosts item : struct.otherDns) {
          ServiceHosts.ADAPTER.write(protocol, item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.resDns != null) {
        protocol.writeFieldBegin("res_dns", 3, (byte) 15);
        protocol.writeListBegin((byte) 11, struct.resDns.size());
        for (String item : struct.resDns) {
          protocol.writeString(item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker tells the reader this struct has no more fields.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DnsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is that stop marker and ends the loop.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field 1 of any type other than list is skipped and stays null.
            if (field.typeId == 15) {
              List<String> value;
              com.microsoft.thrifty.protocol.ListMetadata listMetadata = protocol.readListBegin();
              // Sized from the list header, so a count of n reads exactly n strings.
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item;
                item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              value = list;
              builder.setDataDns(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 15) {
              List<ServiceHosts> value;
              com.microsoft.thrifty.protocol.ListMetadata listMetadata = protocol.readListBegin();
              List<ServiceHosts> list = new ArrayList<ServiceHosts>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                ServiceHosts item;
                // Each element reads a whole nested struct.
                item = ServiceHosts.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              value = list;
              builder.setOtherDns(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 15) {
              List<String> value;
              com.microsoft.thrifty.protocol.ListMetadata listMetadata = protocol.readListBegin();
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item;
                item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              value = list;
              builder.setResDns(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so data that carries fields this class lacks still reads.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields never seen stay null in the result.
      return builder.build();
    }

    @Override
    public DnsResponse read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder so nothing carries over from an earlier read.
      return read(protocol, new Builder());
    }
  }
}
