/*
 * Client-side stubs for three calls of one service: check_dns, check_version and
 * get_hijack_black_list. RpcCall wraps a Protocol, and each public method builds a MethodCall
 * subclass. That subclass's send writes the argument struct and its receive decodes the reply
 * struct. Every reply follows one pattern: field 0 carries the result, and fields 1 and 2 carry a
 * ClientException or a LogicException. receive returns the result if present, else throws the
 * first error found, else reports a missing result.
 */
package com.cyvofen.online.system;

import com.cyvofen.api.service.VersionRequest;
import com.cyvofen.api.service.VersionResponse;
import com.cyvofen.error2.ClientException;
import com.cyvofen.error2.LogicException;
import com.cyvofen.ireading.control.rpc.BlockingCalls;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the system service (/rpc/bcz_system): check-in hosts, version info, the hijack black list.
 */
public final class SystemService {
  /**
   * No instances; the class only groups RpcCall.
   */
  private SystemService() {}

  /**
   * Each method comes twice: the blocking form runs the call through execute and returns its
   * result or throws the server's error; the callback form enqueues it.
   */
  public static class RpcCall extends AsyncClientBase {
    public RpcCall(Protocol protocol) {
      // No listener is passed to the base client.
      super(protocol, null);
    }

    public RpcCall(Protocol protocol, AsyncClientBase.Listener listener) {
      super(protocol, listener);
    }

    public DnsResponse checkDns() throws Exception {
      return (DnsResponse) execute(new CheckDnsCall(BlockingCalls.<DnsResponse>callback()));
    }

    public void checkDns(ServiceMethodCallback<DnsResponse> callback) {
      enqueue(new CheckDnsCall(callback));
    }

    /**
     * Despite its name, this sends the check_version method. The inner execute call still resolves
     * to the inherited execute(MethodCall), because its argument is an ExecuteCall and not a
     * VersionRequest.
     */
    public VersionResponse execute(VersionRequest request) throws Exception {
      return (VersionResponse) execute(new ExecuteCall(request, BlockingCalls.<VersionResponse>callback()));
    }

    public void execute(VersionRequest request, ServiceMethodCallback<VersionResponse> callback) {
      enqueue(new ExecuteCall(request, callback));
    }

    public List<String> getHijackBlackList() throws Exception {
      // Unchecked cast: the base execute returns Object, and the value is whatever receive
      // returned, here the decoded string list.
      return (List<String>) execute(new GetHijackBlackListCall(BlockingCalls.<List<String>>callback()));
    }

    public void getHijackBlackList(ServiceMethodCallback<List<String>> callback) {
      enqueue(new GetHijackBlackListCall(callback));
    }

    private static final class CheckDnsCall extends MethodCall<DnsResponse> {

      CheckDnsCall(ServiceMethodCallback<DnsResponse> callback) {
        // The name string is the method name written on the wire and must equal the server's
        // method name; message type 1 is a Thrift CALL.
        super("check_dns", (byte) 1, callback);
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        // check_dns takes no arguments, so the args struct is empty: begin, stop marker, end.
        protocol.writeStructBegin("args");
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected DnsResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        // All three stay null until their field is read. When more than one is set, the order of
        // the checks below decides which wins, not the order on the wire.
        DnsResponse result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            // Field 0 is the return value and must be a struct (type 12); any other type is
            // skipped and leaves result null.
            case 0:
              if (field.typeId == 12) {
                DnsResponse value;
                value = DnsResponse.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // For example, a reply holding only field 1 throws that ClientException. A reply with
        // field 0 returns the result even if an error field was also read.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // Reached when the reply had none of the three fields, for example an empty struct.
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    private static final class ExecuteCall extends MethodCall<VersionResponse> {
      private final VersionRequest request;

      ExecuteCall(VersionRequest request, ServiceMethodCallback<VersionResponse> callback) {
        super("check_version", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        // A null request writes no field 1 and sends an empty args struct instead of failing here.
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          VersionRequest.ADAPTER.write(protocol, request);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected VersionResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        VersionResponse result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                VersionResponse value;
                value = VersionResponse.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    private static final class GetHijackBlackListCall extends MethodCall<List<String>> {

      GetHijackBlackListCall(ServiceMethodCallback<List<String>> callback) {
        super("get_hijack_black_list", (byte) 1, callback);
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected List<String> receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        List<String> result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              // The result here is a list (type 15) of strings. An empty list is still non-null,
              // so it is returned rather than falling through to the error checks.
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
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }
  }
}
