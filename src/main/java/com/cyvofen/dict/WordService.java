/*
 * Implements the client side of a Thrift word dictionary service on the Thrifty runtime. Client
 * offers six operations, and each one has a callback form that queues a call object and a blocking
 * form that executes it and casts the result. Each call object rejects null arguments and writes
 * them as numbered, typed fields of an "args" struct in send. In readResponse it reads the whole
 * reply struct field by field before deciding the outcome. The three calls that return data either
 * yield the decoded value or throw the error that was carried, and the three submit calls return
 * null unless an error field was set.
 */
package com.cyvofen.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the word dictionary service: each call writes its arguments as an "args" struct
 * and reads back a result struct whose field 0 is the return value and fields 1 and 2 are errors.
 */
public class WordService {
  /**
   * Each Iface method is implemented twice. The form with a result handler hands a new call object
   * to enqueue(...). The blocking form hands one to execute(...) and casts what comes back to the method's
   * result type.
   */
  public static class Client extends com.microsoft.thrifty.service.AsyncClientBase implements WordService.Iface {
    /**
     * Both arguments go unchanged to the AsyncClientBase constructor: the first is the protocol
     * every call object writes to and reads from, and the second is the listener.
     */
    public Client(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.service.AsyncClientBase.Listener oprot) {
      super(iprot, oprot);
    }

    /**
     * Shorter form for callers without a listener: it passes null as the listener argument of the
     * base constructor.
     */
    public Client(com.microsoft.thrifty.protocol.Protocol prot) {
      super(prot, null);
    }

    /**
     * The call object is built before enqueue is reached, so a null query_str throws
     * NullPointerException in the caller and nothing is queued; the decoded list arrives later
     * through resultHandler.
     */
    @Override
    public void searchWord(String query_str, com.microsoft.thrifty.service.ServiceMethodCallback<List<WordSummary>> resultHandler) {
      enqueue(new WordService.Client.SearchWordCall(query_str, resultHandler));
    }

    /**
     * execute returns Object, and the unchecked cast relies on SearchWordCall.receive, which only
     * ever returns a List<WordSummary> or throws.
     */
    @Override
    public List<WordSummary> searchWord(String query_str) throws Exception {
      return (List<WordSummary>) execute(new WordService.Client.SearchWordCall(query_str));
    }

    /**
     * Both strings are checked for null by GetWordDictCall before the call is queued; the decoded
     * WordDict is handed to resultHandler.
     */
    @Override
    public void getWordDict(String word, String channel, com.microsoft.thrifty.service.ServiceMethodCallback<WordDict> resultHandler) {
      enqueue(new WordService.Client.GetWordDictCall(word, channel, resultHandler));
    }

    /**
     * The cast matches GetWordDictCall.readResponse, which returns a WordDict or throws.
     */
    @Override
    public WordDict getWordDict(String word, String channel) throws Exception {
      return (WordDict) execute(new WordService.Client.GetWordDictCall(word, channel));
    }

    /**
     * The report is sent as a nested struct; resultHandler is typed Void because the reply carries
     * no return value.
     */
    @Override
    public void submitDictSurvey(DictReport report, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
      enqueue(new WordService.Client.SubmitDictSurveyCall(report, resultHandler));
    }

    /**
     * The value from execute is discarded, because SubmitDictSurveyCall.readResponse returns null
     * whenever no error field was read.
     */
    @Override
    public void submitDictSurvey(DictReport report) throws Exception {
      execute(new WordService.Client.SubmitDictSurveyCall(report));
    }

    /**
     * All four arguments are checked for null, in parameter order, by SubmitDictBugCall before
     * anything is queued.
     */
    @Override
    public void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
      enqueue(new WordService.Client.SubmitDictBugCall(report, word_level_id, topic_id, word, resultHandler));
    }

    /**
     * Blocking form with no return value; as with the other submit calls, only an error read from
     * the reply changes the outcome.
     */
    @Override
    public void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word) throws Exception {
      execute(new WordService.Client.SubmitDictBugCall(report, word_level_id, topic_id, word));
    }

    /**
     * The list is not copied when the call object is built, so the strings that are sent are the
     * ones in the list when send runs.
     */
    @Override
    public void submitMissWord(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
      enqueue(new WordService.Client.SubmitMissWordCall(words, is_offline, resultHandler));
    }

    /**
     * Blocking form of submitMissWord; the null result from SubmitMissWordCall.readResponse is
     * dropped.
     */
    @Override
    public void submitMissWord(List<String> words, Boolean is_offline) throws Exception {
      execute(new WordService.Client.SubmitMissWordCall(words, is_offline));
    }

    /**
     * The three Boolean flags travel as Thrift bools next to the two ids; the decoded
     * TopicResource is handed to resultHandler.
     */
    @Override
    public void getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.ServiceMethodCallback<TopicResource> resultHandler) {
      enqueue(new WordService.Client.GetTopicResourceCall(topic_id, word_level_id, with_pacakge, with_dict, with_media, resultHandler));
    }

    /**
     * The cast matches GetTopicResourceCall.readResponse, which returns a TopicResource or throws.
     */
    @Override
    public TopicResource getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) throws Exception {
      return (TopicResource) execute(new WordService.Client.GetTopicResourceCall(topic_id, word_level_id, with_pacakge, with_dict, with_media));
    }

    /**
     * Call object for search_word; the (byte) 1 given to MethodCall is the Thrift message type for
     * a call, and every call class below passes the same value.
     */
    private static final class SearchWordCall extends com.microsoft.thrifty.service.MethodCall {
      /**
       * Both constructors reject null before assigning this field, so send never writes a null
       * string.
       */
      private final String query_str;

      /**
       * Java requires super(...) to come first, so the MethodCall is set up before the null check
       * runs; if query_str is null the constructor throws and the object is never returned.
       */
      SearchWordCall(String query_str, com.microsoft.thrifty.service.ServiceMethodCallback<List<WordSummary>> resultHandler) {
        super("search_word", (byte) 1, resultHandler);
        if (query_str == null) {
          throw new NullPointerException("query_str");
        }
        this.query_str = query_str;
      }

      SearchWordCall(String query_str) {
        // This overload passes the blocking callback. Client's blocking methods build their calls
        // this way and hand them to execute(...).
        super("search_word", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (query_str == null) {
          throw new NullPointerException("query_str");
        }
        this.query_str = query_str;
      }

      /**
       * Writes a one-field args struct: field 1, type 11 (Thrift string), then the stop marker.
       * The server matches arguments by field id, so renumbering this field changes which
       * parameter it fills.
       */
      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        oprot.writeStructBegin("args");
        oprot.writeFieldBegin("query_str", 1, (byte) 11);
        oprot.writeString(query_str);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      /**
       * Only delegates to readResponse; the Object return type is what MethodCall expects, and
       * readResponse keeps the typed result.
       */
      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * Each of the three locals starts null and is set at most by its own field id, and the
       * outcome is chosen only after the loop. Example: field 0 sent as an empty list (type 15,
       * size 0) gives a non-null empty ArrayList, which is returned; a reply holding only the stop
       * marker leaves all three null and ends in MISSING_RESULT.
       */
      protected List<WordSummary> readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        List<WordSummary> result_success = null;
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          // A field whose type is 0 ends the loop. Every other field, known or not, passes through
          // the switch and is followed by iprot.readFieldEnd().
          if (schemeField.typeId == 0) {
            break;
          }
          // Dispatch is by field id: 0 is the return value, 1 the client error and 2 the business
          // error. A known id arriving with an unexpected type goes to com.microsoft.thrifty.util.ProtocolUtil.a instead of
          // a codec, so that slot stays null.
          switch (schemeField.fieldId) {
            case 0:
              // Type 15 is a Thrift list; its elements are decoded one by one by
              // WordSummary.ADAPTER in wire order.
              if (schemeField.typeId == 15) {
                com.microsoft.thrifty.protocol.ListMetadata listMeta = iprot.readListBegin();
                // The capacity comes from the list header: a size of 3 means three ADAPTER reads
                // follow, and a size of 0 still gives a non-null list that counts as a result.
                result_success = new ArrayList<WordSummary>(listMeta.size);
                for (int i = 0; i < listMeta.size; ++i) {
                  WordSummary element;
                  element = WordSummary.ADAPTER.read(iprot);
                  result_success.add(element);
                }
                // Closes the list before readFieldEnd, so the protocol is positioned for the next
                // field header.
                iprot.readListEnd();
              } else {
                // A field 0 of any other type is consumed whole, which keeps the stream aligned
                // for the next readFieldBegin while leaving result_success null.
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 1:
              // Type 12 is a Thrift struct; the exception is only stored here and not thrown yet,
              // so the remaining fields are still read.
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            // Ids other than 0, 1 and 2 are consumed and ignored, so the reply may carry fields
            // this client does not know.
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        // iprot.readStructEnd() is called after the loop and before any return or throw, so the outcome is
        // decided only once every field has been read.
        iprot.readStructEnd();
        // These checks fix the precedence: a value in field 0 wins even if an error field was also
        // present, and a ClientException wins over a LogicException when both were read.
        if (result_success != null) {
          return result_success;
        }
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        // Reached only when none of fields 0, 1 or 2 gave a value, for example when the reply is
        // empty or field 0 had the wrong type and was skipped.
        throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Call object for get_word_dict: it sends two strings and expects a WordDict struct back in
     * field 0.
     */
    private static final class GetWordDictCall extends com.microsoft.thrifty.service.MethodCall {
      private final String word;
      private final String channel;

      /**
       * The arguments are checked in declaration order, so if both are null the exception names
       * word.
       */
      GetWordDictCall(String word, String channel, com.microsoft.thrifty.service.ServiceMethodCallback<WordDict> resultHandler) {
        super("get_word_dict", (byte) 1, resultHandler);
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
        if (channel == null) {
          throw new NullPointerException("channel");
        }
        this.channel = channel;
      }

      /**
       * Same checks as the constructor above, and only the callback differs; an argument added
       * later needs its check in both constructors.
       */
      GetWordDictCall(String word, String channel) {
        super("get_word_dict", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
        if (channel == null) {
          throw new NullPointerException("channel");
        }
        this.channel = channel;
      }

      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        // Field ids 1 and 2 follow the parameter order, and both fields are type 11 strings.
        oprot.writeStructBegin("args");
        oprot.writeFieldBegin("word", 1, (byte) 11);
        oprot.writeString(word);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("channel", 2, (byte) 11);
        oprot.writeString(channel);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * Same loop as SearchWordCall.readResponse, except that field 0 must be a type 12 struct
       * decoded by WordDict.ADAPTER. A list or any other type there is skipped, which ends in
       * MISSING_RESULT unless an error field was set.
       */
      protected WordDict readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        WordDict result_success = null;
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          if (schemeField.typeId == 0) {
            break;
          }
          switch (schemeField.fieldId) {
            case 0:
              if (schemeField.typeId == 12) {
                result_success = WordDict.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 1:
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        if (result_success != null) {
          return result_success;
        }
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Call object for submit_dict_survey: the report goes out as a nested struct, and the reply
     * has no value field.
     */
    private static final class SubmitDictSurveyCall extends com.microsoft.thrifty.service.MethodCall {
      private final DictReport report;

      SubmitDictSurveyCall(DictReport report, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
        super("submit_dict_survey", (byte) 1, resultHandler);
        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
      }

      SubmitDictSurveyCall(DictReport report) {
        super("submit_dict_survey", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
      }

      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        oprot.writeStructBegin("args");
        // Type 12 marks a struct field; DictReport.ADAPTER writes the report's own fields between
        // this header and writeFieldEnd.
        oprot.writeFieldBegin("report", 1, (byte) 12);
        com.cyvofen.dict.DictReport.ADAPTER.write(oprot, report);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * The switch has no case 0, so a field 0 from the server falls to default and is skipped.
       * With no error field the method returns null.
       */
      protected Void readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          if (schemeField.typeId == 0) {
            break;
          }
          switch (schemeField.fieldId) {
            case 1:
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Same order as in the value-returning calls: the client error is thrown in preference to
        // the business error when both were read.
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        // Here an empty reply struct counts as success, whereas the value-returning calls throw
        // MISSING_RESULT for it.
        return null;
      }
    }

    /**
     * Call object for submit_dict_bug, with four arguments: a report struct, two i32 ids and a
     * word.
     */
    private static final class SubmitDictBugCall extends com.microsoft.thrifty.service.MethodCall {
      private final DictReport report;
      /**
       * The ids are kept boxed so that null can be rejected in the constructor; they are unboxed
       * with intValue() only inside send.
       */
      private final Integer word_level_id;
      private final Integer topic_id;
      private final String word;

      /**
       * Each argument is assigned right after its check, and the checks follow parameter order, so
       * a null topic_id together with a null word is reported as topic_id.
       */
      SubmitDictBugCall(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
        super("submit_dict_bug", (byte) 1, resultHandler);
        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.word_level_id = word_level_id;
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topic_id = topic_id;
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
      }

      SubmitDictBugCall(DictReport report, Integer word_level_id, Integer topic_id, String word) {
        super("submit_dict_bug", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.word_level_id = word_level_id;
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topic_id = topic_id;
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
      }

      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        // Fields 1 to 4 go out in parameter order, and ids 2 and 3 are type 8 (Thrift i32). The
        // server tells arguments apart by field id and not by name, so the two int fields depend
        // on keeping ids 2 and 3 in place.
        oprot.writeStructBegin("args");
        oprot.writeFieldBegin("report", 1, (byte) 12);
        com.cyvofen.dict.DictReport.ADAPTER.write(oprot, report);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("word_level_id", 2, (byte) 8);
        oprot.writeI32(word_level_id.intValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("topic_id", 3, (byte) 8);
        oprot.writeI32(topic_id.intValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("word", 4, (byte) 11);
        oprot.writeString(word);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * Same shape as SubmitDictSurveyCall.readResponse: only fields 1 and 2 are decoded, and a
       * null return means the call succeeded.
       */
      protected Void readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          if (schemeField.typeId == 0) {
            break;
          }
          switch (schemeField.fieldId) {
            case 1:
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        return null;
      }
    }

    /**
     * Call object for submit_miss_word: it sends a list of strings and a boolean, and the reply
     * carries no value.
     */
    private static final class SubmitMissWordCall extends com.microsoft.thrifty.service.MethodCall {
      /**
       * The constructor checks only that the list reference is not null; the elements themselves
       * are first touched when send iterates them.
       */
      private final List<String> words;
      private final Boolean is_offline;

      SubmitMissWordCall(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler) {
        super("submit_miss_word", (byte) 1, resultHandler);
        if (words == null) {
          throw new NullPointerException("words");
        }
        this.words = words;
        if (is_offline == null) {
          throw new NullPointerException("is_offline");
        }
        this.is_offline = is_offline;
      }

      SubmitMissWordCall(List<String> words, Boolean is_offline) {
        super("submit_miss_word", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (words == null) {
          throw new NullPointerException("words");
        }
        this.words = words;
        if (is_offline == null) {
          throw new NullPointerException("is_offline");
        }
        this.is_offline = is_offline;
      }

      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        oprot.writeStructBegin("args");
        // Type 15 marks a list field, and its element type and count follow in the list header.
        oprot.writeFieldBegin("words", 1, (byte) 15);
        {
          // The header records element type 11 and words.size(), so the loop must write exactly
          // that many strings; an empty list writes a header with size 0 and no elements.
          oprot.writeListBegin((byte) 11, words.size());
          for (String missWord : words) {
            oprot.writeString(missWord);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
        // Type 2 is a Thrift bool; booleanValue() unboxes the Boolean the constructor already
        // checked.
        oprot.writeFieldBegin("is_offline", 2, (byte) 2);
        oprot.writeBool(is_offline.booleanValue());
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * Reply handling is the same as in the other submit calls: a field 0 is skipped and null is
       * returned when no error was read.
       */
      protected Void readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          if (schemeField.typeId == 0) {
            break;
          }
          switch (schemeField.fieldId) {
            case 1:
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        return null;
      }
    }

    /**
     * Call object for get_topic_resource: two i32 ids and three boolean flags go out, and a
     * TopicResource struct is expected back.
     */
    private static final class GetTopicResourceCall extends com.microsoft.thrifty.service.MethodCall {
      private final Integer topic_id;
      private final Integer word_level_id;
      /**
       * The spelling with_pacakge is used both for this field and for the name written with field
       * id 3.
       */
      private final Boolean with_pacakge;
      private final Boolean with_dict;
      private final Boolean with_media;

      /**
       * Five checks run in parameter order, and the exception names the first null argument found.
       */
      GetTopicResourceCall(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.ServiceMethodCallback<TopicResource> resultHandler) {
        super("get_topic_resource", (byte) 1, resultHandler);
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topic_id = topic_id;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.word_level_id = word_level_id;
        if (with_pacakge == null) {
          throw new NullPointerException("with_pacakge");
        }
        this.with_pacakge = with_pacakge;
        if (with_dict == null) {
          throw new NullPointerException("with_dict");
        }
        this.with_dict = with_dict;
        if (with_media == null) {
          throw new NullPointerException("with_media");
        }
        this.with_media = with_media;
      }

      GetTopicResourceCall(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) {
        super("get_topic_resource", (byte) 1, com.cyvofen.ireading.control.rpc.BlockingCalls.callback());
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topic_id = topic_id;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.word_level_id = word_level_id;
        if (with_pacakge == null) {
          throw new NullPointerException("with_pacakge");
        }
        this.with_pacakge = with_pacakge;
        if (with_dict == null) {
          throw new NullPointerException("with_dict");
        }
        this.with_dict = with_dict;
        if (with_media == null) {
          throw new NullPointerException("with_media");
        }
        this.with_media = with_media;
      }

      @Override
      protected void send(com.microsoft.thrifty.protocol.Protocol oprot) throws java.io.IOException {
        // Fields 1 and 2 are i32 (type 8) and fields 3 to 5 are bools (type 2), all written in id
        // order before the stop marker.
        oprot.writeStructBegin("args");
        oprot.writeFieldBegin("topic_id", 1, (byte) 8);
        oprot.writeI32(topic_id.intValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("word_level_id", 2, (byte) 8);
        oprot.writeI32(word_level_id.intValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("with_pacakge", 3, (byte) 2);
        oprot.writeBool(with_pacakge.booleanValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("with_dict", 4, (byte) 2);
        oprot.writeBool(with_dict.booleanValue());
        oprot.writeFieldEnd();
        oprot.writeFieldBegin("with_media", 5, (byte) 2);
        oprot.writeBool(with_media.booleanValue());
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
      }

      @Override
      protected Object receive(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        return readResponse(iprot, msg);
      }

      /**
       * Like GetWordDictCall.readResponse, but field 0 is decoded with TopicResource.ADAPTER; if
       * there is no usable field 0 and no error, it throws ThriftException of kind MISSING_RESULT.
       */
      protected TopicResource readResponse(com.microsoft.thrifty.protocol.Protocol iprot, com.microsoft.thrifty.protocol.MessageMetadata msg) throws Exception {
        TopicResource result_success = null;
        com.cyvofen.error2.ClientException result_clientException = null;
        com.cyvofen.error2.LogicException result_bizException = null;
        iprot.readStructBegin();
        while (true) {
          com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
          if (schemeField.typeId == 0) {
            break;
          }
          switch (schemeField.fieldId) {
            case 0:
              if (schemeField.typeId == 12) {
                result_success = TopicResource.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 1:
              if (schemeField.typeId == 12) {
                result_clientException = com.cyvofen.error2.ClientException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            case 2:
              if (schemeField.typeId == 12) {
                result_bizException = com.cyvofen.error2.LogicException.ADAPTER.read(iprot);
              } else {
                com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              }
              break;
            default:
              com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, schemeField.typeId);
              break;
          }
          iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Same precedence as the other value calls: a decoded TopicResource is returned even if an
        // error field was also present.
        if (result_success != null) {
          return result_success;
        }
        if (result_clientException != null) {
          throw result_clientException;
        }
        if (result_bizException != null) {
          throw result_bizException;
        }
        throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }
  }

  /**
   * Every service method appears in two forms. One takes a trailing com.microsoft.thrifty.service.ServiceMethodCallback handler and
   * returns void. The other returns the result or throws. No argument may be null: the call
   * constructors throw NullPointerException naming the parameter.
   */
  public interface Iface {
    /**
     * Callback form of the search; the summaries reach resultHandler and are not returned.
     */
    public void searchWord(String query_str, com.microsoft.thrifty.service.ServiceMethodCallback<List<WordSummary>> resultHandler);

    /**
     * In Client, an empty list from the server is returned as it is and not treated as a missing
     * result.
     */
    public List<WordSummary> searchWord(String query_str) throws Exception;

    public void getWordDict(String word, String channel, com.microsoft.thrifty.service.ServiceMethodCallback<WordDict> resultHandler);

    /**
     * In Client, the WordDict is returned only if field 0 of the reply held a struct; otherwise an
     * error field or MISSING_RESULT is thrown.
     */
    public WordDict getWordDict(String word, String channel) throws Exception;

    public void submitDictSurvey(DictReport report, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler);

    /**
     * In Client this completes normally unless the reply carried a ClientException or a
     * LogicException.
     */
    public void submitDictSurvey(DictReport report) throws Exception;

    public void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler);

    /**
     * The two Integer ids are sent as i32 values, so every Integer value fits without loss.
     */
    public void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word) throws Exception;

    public void submitMissWord(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.ServiceMethodCallback<Void> resultHandler);

    /**
     * An empty words list is accepted and sent as a list of size 0.
     */
    public void submitMissWord(List<String> words, Boolean is_offline) throws Exception;

    public void getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.ServiceMethodCallback<TopicResource> resultHandler);

    /**
     * The three flags are sent as they are; this client does not interpret them.
     */
    public TopicResource getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) throws Exception;
  }
}
