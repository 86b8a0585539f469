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
 * Client of /rpc/stats; RpcClientManager.ClientFactory builds it. No built caller calls a method of it yet.
 */
public final class StatsService {
  private StatsService() {}

  /**
   * Each method comes twice: the blocking form runs the call through execute and returns its
   * result or throws the server's error; the callback form enqueues it.
   */
  public static class Client extends AsyncClientBase {
    public Client(Protocol protocol) {
      super(protocol, null);
    }

    public Client(Protocol protocol, AsyncClientBase.Listener listener) {
      super(protocol, listener);
    }
  }
}
