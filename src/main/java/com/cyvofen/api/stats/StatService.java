/*
 * Client for one remote method, submit_text_json_array, which sends three optional strings (a JSON
 * array text, a hash and a log id) and returns nothing on success. Both call forms build the same
 * MethodCall; the Thrifty base class runs it by calling send to write the argument struct and then
 * receive to read the reply struct. receive turns a ClientException or LogicException found in the
 * reply into a thrown exception.
 */
package com.cyvofen.api.stats;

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

/**
 * Client of the stats service (/rpc/stats): uploads a batch of usage logs as a JSON array with its checksum.
 */
public final class StatService {
  /**
   * Private constructor: the outer class only groups Client.
   */
  private StatService() {}

  /**
   * Each method comes twice: the blocking form runs the call through execute and returns its
   * result or throws the server's error; the callback form enqueues it.
   */
  public static class Client extends AsyncClientBase {
    /**
     * Builds a client with no listener.
     */
    public Client(Protocol protocol) {
      super(protocol, null);
    }

    public Client(Protocol protocol, AsyncClientBase.Listener listener) {
      super(protocol, listener);
    }

    /**
     * Declared to throw Exception because receive may throw either error type and the transport
     * may fail too.
     */
    public void send_submit_text_json_array(String json, String hash, String logId) throws Exception {
      execute(new Send_submit_text_json_arrayCall(json, hash, logId, BlockingCalls.<Void>callback()));
    }

    /**
     * Returns at once; the outcome, result or error, reaches the callback.
     */
    public void send_submit_text_json_array(String json, String hash, String logId, ServiceMethodCallback<Void> callback) {
      enqueue(new Send_submit_text_json_arrayCall(json, hash, logId, callback));
    }

    private static final class Send_submit_text_json_arrayCall extends MethodCall<Void> {
      private final String json;
      private final String hash;
      private final String logId;

      Send_submit_text_json_arrayCall(String json, String hash, String logId, ServiceMethodCallback<Void> callback) {
        // Message type 1 is Thrift's CALL, so a reply is expected and receive reads it.
        super("submit_text_json_array", (byte) 1, callback);
        this.json = json;
        this.hash = hash;
        this.logId = logId;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        // Arguments go out as one struct with ids 1 to 3; a null argument is left off rather than
        // sent as an empty string.
        protocol.writeStructBegin("args");
        if (json != null) {
          protocol.writeFieldBegin("json", 1, (byte) 11);
          protocol.writeString(json);
          protocol.writeFieldEnd();
        }
        if (hash != null) {
          protocol.writeFieldBegin("hash", 2, (byte) 11);
          protocol.writeString(hash);
          protocol.writeFieldEnd();
        }
        if (logId != null) {
          protocol.writeFieldBegin("log_id", 3, (byte) 11);
          protocol.writeString(logId);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected Void receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        // Both errors start null; a reply that sets neither field counts as success.
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 1:
              // Type id 12 is Thrift's struct; each error type is decoded by its own adapter, and
              // a wrong type is skipped.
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
        // ClientException is checked first, so a reply carrying both ids 1 and 2 throws the
        // ClientException and drops the LogicException.
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // Void result: null is the only value to return.
        return null;
      }
    }
  }
}
