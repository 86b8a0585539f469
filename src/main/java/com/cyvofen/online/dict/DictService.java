/*
 * Client-side stubs for a dictionary service reached over Thrifty. Api declares each remote
 * operation twice: a direct form that returns the decoded value or throws, and an Async form that
 * takes a c_2 callback and returns nothing. Client implements both forms by building one call
 * object per request and passing it to the inherited a (callback form) or b (direct form), casting
 * what b returns to the declared type. Each private call class rejects null arguments, writes them
 * in a fixed field order in its a(protocol), and decodes the reply in readResult, to which its
 * b(protocol, metadata) forwards. Reply fields with id 0 carry the value, and ids 1 and 2 carry a
 * SystemException and a LogicException; a value, when present, is returned ahead of either
 * exception.
 */
package com.cyvofen.online.dict;

import com.cyvofen.online.thrift.basic.LogicException;
import com.cyvofen.online.thrift.basic.SystemException;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; all behavior sits in the nested Api interface and Client class.
 */
public class DictService {
  /**
   * Every operation appears as a pair with the same arguments, the Async one adding a trailing
   * callback. In Client, a null argument in either form throws NullPointerException while the call
   * object is built, before a or b is reached.
   */
  public interface Api {
    /**
     * Parameters:
     *  - query_str
     */
    List<WordItem> searchWord(String query_str) throws Exception;

    void searchWordAsync(String query_str, com.microsoft.thrifty.service.c_2<List<WordItem>> callback);

    /**
     * Parameters:
     *  - word
     *  - channel
     */
    WordDict getWordDict(String word, String channel) throws Exception;

    void getWordDictAsync(String word, String channel, com.microsoft.thrifty.service.c_2<WordDict> callback);

    /**
     * Parameters:
     *  - report
     */
    void submitDictSurvey(DictReport report) throws Exception;

    void submitDictSurveyAsync(DictReport report, com.microsoft.thrifty.service.c_2<Void> callback);

    /**
     * Parameters:
     *  - report
     *  - word_level_id
     *  - topic_id
     *  - word
     */
    void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word) throws Exception;

    void submitDictBugAsync(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.c_2<Void> callback);

    /**
     * Parameters:
     *  - words
     *  - is_offline
     */
    void submitMissWord(List<String> words, Boolean is_offline) throws Exception;

    void submitMissWordAsync(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.c_2<Void> callback);

    /**
     * Parameters:
     *  - topic_id
     *  - word_level_id
     *  - with_pacakge
     *  - with_dict
     *  - with_media
     */
    TopicResource getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) throws Exception;

    void getTopicResourceAsync(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.c_2<TopicResource> callback);
  }

  /**
   * Keeps no fields beyond what a_2 holds: each method builds a fresh call object, so no call
   * object is shared between requests.
   */
  public static class Client extends com.microsoft.thrifty.service.a_2 implements Api {
    /**
     * Both constructors hand the protocol straight to a_2; only this one also passes an a_3
     * manager.
     */
    public Client(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.service.a_2.a_3 manager) {
      super(protocol, manager);
    }

    public Client(com.microsoft.thrifty.protocol.h protocol) {
      super(protocol);
    }

    @Override
    public void searchWordAsync(String query_str, com.microsoft.thrifty.service.c_2<List<WordItem>> callback) {
      // The callback travels inside the call object, and this method produces no value of its own.
      SearchWordCall call = new SearchWordCall(query_str, callback);
      a(call);
    }

    @Override
    public List<WordItem> searchWord(String query_str) throws Exception {
      // Builds the call without a callback, so b_2 receives null for it, and casts the Object that
      // b returns to the list type.
      return (List<WordItem>) b(new SearchWordCall(query_str));
    }

    @Override
    public void getWordDictAsync(String word, String channel, com.microsoft.thrifty.service.c_2<WordDict> callback) {
      GetWordDictCall call = new GetWordDictCall(word, channel, callback);
      a(call);
    }

    @Override
    public WordDict getWordDict(String word, String channel) throws Exception {
      // Same pattern as searchWord: null word or channel fails in the GetWordDictCall constructor,
      // and b's Object is cast to WordDict.
      return (WordDict) b(new GetWordDictCall(word, channel));
    }

    @Override
    public void submitDictSurveyAsync(DictReport report, com.microsoft.thrifty.service.c_2<Void> callback) {
      SubmitDictSurveyCall call = new SubmitDictSurveyCall(report, callback);
      a(call);
    }

    @Override
    public void submitDictSurvey(DictReport report) throws Exception {
      // The operation has no value, so whatever b returns is discarded.
      b(new SubmitDictSurveyCall(report));
    }

    @Override
    public void submitDictBugAsync(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.c_2<Void> callback) {
      SubmitDictBugCall call = new SubmitDictBugCall(report, word_level_id, topic_id, word, callback);
      a(call);
    }

    @Override
    public void submitDictBug(DictReport report, Integer word_level_id, Integer topic_id, String word) throws Exception {
      // report, both ids and word must all be non-null; the constructor names the first null one
      // in that order.
      b(new SubmitDictBugCall(report, word_level_id, topic_id, word));
    }

    @Override
    public void submitMissWordAsync(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.c_2<Void> callback) {
      SubmitMissWordCall call = new SubmitMissWordCall(words, is_offline, callback);
      a(call);
    }

    @Override
    public void submitMissWord(List<String> words, Boolean is_offline) throws Exception {
      // words and is_offline must be non-null; the list itself is checked, but its elements are
      // not.
      b(new SubmitMissWordCall(words, is_offline));
    }

    @Override
    public void getTopicResourceAsync(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.c_2<TopicResource> callback) {
      GetTopicResourceCall call = new GetTopicResourceCall(topic_id, word_level_id, with_pacakge, with_dict, with_media, callback);
      a(call);
    }

    @Override
    public TopicResource getTopicResource(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) throws Exception {
      // All five parameters must be non-null; GetTopicResourceCall throws NullPointerException
      // naming the first null one before b is called.
      return (TopicResource) b(new GetTopicResourceCall(topic_id, word_level_id, with_pacakge, with_dict, with_media));
    }

    /**
     * Carries one non-null query string. Both constructors pass the same method name and byte flag
     * to b_2 and differ only in whether a callback is supplied.
     */
    private static final class SearchWordCall extends com.microsoft.thrifty.service.b_2 {
      private final String queryStr;

      SearchWordCall(String query_str, com.microsoft.thrifty.service.c_2<List<WordItem>> callback) {
        super("search_word", (byte) 1, callback);

        // Rejecting null at construction makes the failure surface in the calling code, before the
        // Client's a or b sees the call.
        if (query_str == null) {
          throw new NullPointerException("query_str");
        }
        this.queryStr = query_str;
      }

      SearchWordCall(String query_str) {
        super("search_word", (byte) 1, null);

        if (query_str == null) {
          throw new NullPointerException("query_str");
        }
        this.queryStr = query_str;
      }

      /**
       * Forwards both arguments to readResult, which returns the typed list that this override
       * widens to Object.
       */
      @Override
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * Each argument is written as three steps: a(name, field id, type code), the value, then
       * c(). The closing d() and b() come after the last field, in that order. The id and type
       * code are part of what goes on the wire, so changing either changes the message.
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("query_str", 1, (byte) 11);
        protocol.b(queryStr);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Reads fields until one arrives with type code 0, keeping the last value seen for each of
       * ids 0, 1 and 2. An expected id with an unexpected type code, and any other id, is passed
       * to b_2.a with its type code instead of being decoded. j() and k() bracket the loop.
       */
      protected List<WordItem> readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;
        List<WordItem> _result = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          // Type code 0 leaves the loop before m() is called, so that field gets no closing call.
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 0: {
              // Id 0 is read as the result list only under type code 15. The element count from
              // p() both sizes the ArrayList and bounds the loop: a count of 3 reads exactly three
              // WordItem structs through WordItem.ADAPTER, after which q() is called.
              if (field.b == 15) {
                com.microsoft.thrifty.protocol.e listMetadata = protocol.p();
                List<WordItem> _list = new ArrayList<WordItem>(listMetadata.b);
                for (int i = 0; i < listMetadata.b; i++) {
                  WordItem _elem;
                  _elem = WordItem.ADAPTER.b(protocol);
                  _list.add(_elem);
                }
                protocol.q();
                // An empty list still counts as a result, because the check below tests for null,
                // not size. A reply with zero items therefore returns an empty list instead of
                // falling through to the exceptions.
                _result = _list;
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          // Runs after every field that did not end the loop, whichever branch handled it.
          protocol.m();
        }
        protocol.k();

        // The order of these checks sets precedence: a value wins over both exceptions, and
        // SystemException wins over LogicException. For example, a reply carrying struct fields 1
        // and 2 throws the SystemException, and the LogicException is dropped.
        if (_result != null) {
          return _result;
        }

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        // Reached when no id 0, 1 or 2 arrived with its expected type code, for example a reply
        // holding only an unknown field 7. The caller then gets a ThriftException of kind
        // MISSING_RESULT rather than null.
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Same shape as SearchWordCall, with two required string arguments sent in the order word,
     * then channel.
     */
    private static final class GetWordDictCall extends com.microsoft.thrifty.service.b_2 {
      private final String word;

      private final String channel;

      GetWordDictCall(String word, String channel, com.microsoft.thrifty.service.c_2<WordDict> callback) {
        super("get_word_dict", (byte) 1, callback);

        // word is checked and stored before channel is checked, so when both are null the
        // exception names word.
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
        if (channel == null) {
          throw new NullPointerException("channel");
        }
        this.channel = channel;
      }

      GetWordDictCall(String word, String channel) {
        super("get_word_dict", (byte) 1, null);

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
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * word goes out as field 1 and channel as field 2, both with type code 11, in that order.
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("word", 1, (byte) 11);
        protocol.b(word);
        protocol.c();

        protocol.a("channel", 2, (byte) 11);
        protocol.b(channel);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Differs from the list reader only at id 0, which is decoded as one WordDict struct when
       * its type code is 12. Precedence and the MISSING_RESULT fallback are the same.
       */
      protected WordDict readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;
        WordDict _result = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 0: {
              if (field.b == 12) {
                _result = WordDict.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          protocol.m();
        }
        protocol.k();

        if (_result != null) {
          return _result;
        }

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Carries one required DictReport. The operation returns no value, so its reply reader handles
     * only ids 1 and 2.
     */
    private static final class SubmitDictSurveyCall extends com.microsoft.thrifty.service.b_2 {
      private final DictReport report;

      SubmitDictSurveyCall(DictReport report, com.microsoft.thrifty.service.c_2<Void> callback) {
        super("submit_dict_survey", (byte) 1, callback);

        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
      }

      SubmitDictSurveyCall(DictReport report) {
        super("submit_dict_survey", (byte) 1, null);

        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
      }

      @Override
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * The report is written as field 1 with type code 12, and DictReport.ADAPTER writes its
       * contents between the field's opening a(...) and closing c().
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("report", 1, (byte) 12);
        DictReport.ADAPTER.a(protocol, report);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Has no case for id 0, so a field with that id goes to b_2.a like an unknown one. An empty
       * reply, or one holding only unknown fields, returns null, which the Client's direct form
       * discards. SystemException still takes precedence over LogicException.
       */
      protected Void readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          protocol.m();
        }
        protocol.k();

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        return null;
      }
    }

    /**
     * Four required arguments, checked in declaration order (report, word_level_id, topic_id,
     * word), so the first null in that order names the exception.
     */
    private static final class SubmitDictBugCall extends com.microsoft.thrifty.service.b_2 {
      private final DictReport report;

      private final Integer wordLevelId;

      private final Integer topicId;

      private final String word;

      SubmitDictBugCall(DictReport report, Integer word_level_id, Integer topic_id, String word, com.microsoft.thrifty.service.c_2<Void> callback) {
        super("submit_dict_bug", (byte) 1, callback);

        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.wordLevelId = word_level_id;
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topicId = topic_id;
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
      }

      SubmitDictBugCall(DictReport report, Integer word_level_id, Integer topic_id, String word) {
        super("submit_dict_bug", (byte) 1, null);

        if (report == null) {
          throw new NullPointerException("report");
        }
        this.report = report;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.wordLevelId = word_level_id;
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topicId = topic_id;
        if (word == null) {
          throw new NullPointerException("word");
        }
        this.word = word;
      }

      @Override
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * Field ids 1 to 4 follow the constructor's argument order. The report uses code 12, both
       * Integer ids use code 8, and word uses 11, the same code the other calls use for strings.
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("report", 1, (byte) 12);
        DictReport.ADAPTER.a(protocol, report);
        protocol.c();

        protocol.a("word_level_id", 2, (byte) 8);
        protocol.a(wordLevelId);
        protocol.c();

        protocol.a("topic_id", 3, (byte) 8);
        protocol.a(topicId);
        protocol.c();

        protocol.a("word", 4, (byte) 11);
        protocol.b(word);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Same exception-only reader as submit_dict_survey: a reply with neither exception struct
       * returns null.
       */
      protected Void readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          protocol.m();
        }
        protocol.k();

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        return null;
      }
    }

    /**
     * Stores the caller's list reference as given, so its contents are read only when a(protocol)
     * writes the arguments. Changes made to the list before then are reflected in what is written.
     */
    private static final class SubmitMissWordCall extends com.microsoft.thrifty.service.b_2 {
      private final List<String> words;

      private final Boolean isOffline;

      SubmitMissWordCall(List<String> words, Boolean is_offline, com.microsoft.thrifty.service.c_2<Void> callback) {
        super("submit_miss_word", (byte) 1, callback);

        if (words == null) {
          throw new NullPointerException("words");
        }
        this.words = words;
        if (is_offline == null) {
          throw new NullPointerException("is_offline");
        }
        this.isOffline = is_offline;
      }

      SubmitMissWordCall(List<String> words, Boolean is_offline) {
        super("submit_miss_word", (byte) 1, null);

        if (words == null) {
          throw new NullPointerException("words");
        }
        this.words = words;
        if (is_offline == null) {
          throw new NullPointerException("is_offline");
        }
        this.isOffline = is_offline;
      }

      @Override
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * The list is field 1 with type code 15. It is written as a header call carrying element
       * code 11 and words.size(), then one b(String) per element in iteration order, then f(),
       * before the field's c(). An empty list writes a size of 0 and no elements.
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("words", 1, (byte) 15);
        protocol.a((byte) 11, words.size());
        for (String words_item : words) {
          protocol.b(words_item);
        }
        protocol.f();
        protocol.c();

        // is_offline is field 2 with type code 2. Because the constructor rejected null, this
        // field is always written.
        protocol.a("is_offline", 2, (byte) 2);
        protocol.a(isOffline);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Exception-only reader, as in the other submit calls; a null return means the reply carried
       * neither exception struct.
       */
      protected Void readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          protocol.m();
        }
        protocol.k();

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        return null;
      }
    }

    /**
     * Five required arguments: two Integer ids and three Boolean flags. The field withPackage
     * holds the with_pacakge argument, which keeps that spelling in its wire name.
     */
    private static final class GetTopicResourceCall extends com.microsoft.thrifty.service.b_2 {
      private final Integer topicId;

      private final Integer wordLevelId;

      private final Boolean withPackage;

      private final Boolean withDict;

      private final Boolean withMedia;

      GetTopicResourceCall(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media, com.microsoft.thrifty.service.c_2<TopicResource> callback) {
        super("get_topic_resource", (byte) 1, callback);

        // Checks run in the order topic_id, word_level_id, with_pacakge, with_dict, with_media. A
        // null in any of them aborts construction before the later ones are examined.
        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topicId = topic_id;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.wordLevelId = word_level_id;
        if (with_pacakge == null) {
          throw new NullPointerException("with_pacakge");
        }
        this.withPackage = with_pacakge;
        if (with_dict == null) {
          throw new NullPointerException("with_dict");
        }
        this.withDict = with_dict;
        if (with_media == null) {
          throw new NullPointerException("with_media");
        }
        this.withMedia = with_media;
      }

      GetTopicResourceCall(Integer topic_id, Integer word_level_id, Boolean with_pacakge, Boolean with_dict, Boolean with_media) {
        super("get_topic_resource", (byte) 1, null);

        if (topic_id == null) {
          throw new NullPointerException("topic_id");
        }
        this.topicId = topic_id;
        if (word_level_id == null) {
          throw new NullPointerException("word_level_id");
        }
        this.wordLevelId = word_level_id;
        if (with_pacakge == null) {
          throw new NullPointerException("with_pacakge");
        }
        this.withPackage = with_pacakge;
        if (with_dict == null) {
          throw new NullPointerException("with_dict");
        }
        this.withDict = with_dict;
        if (with_media == null) {
          throw new NullPointerException("with_media");
        }
        this.withMedia = with_media;
      }

      @Override
      protected Object b(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g messageMetadata) throws Exception {
        return readResult(protocol, messageMetadata);
      }

      /**
       * Ids 1 to 5 follow the argument order: the two ids use code 8, and the three flags use code
       * 2.
       */
      @Override
      protected void a(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
        protocol.a("args");

        protocol.a("topic_id", 1, (byte) 8);
        protocol.a(topicId);
        protocol.c();

        protocol.a("word_level_id", 2, (byte) 8);
        protocol.a(wordLevelId);
        protocol.c();

        protocol.a("with_pacakge", 3, (byte) 2);
        protocol.a(withPackage);
        protocol.c();

        protocol.a("with_dict", 4, (byte) 2);
        protocol.a(withDict);
        protocol.c();

        protocol.a("with_media", 5, (byte) 2);
        protocol.a(withMedia);
        protocol.c();

        protocol.d();
        protocol.b();
      }

      /**
       * Id 0 is decoded as a TopicResource struct under type code 12. Otherwise this uses the same
       * loop, precedence and MISSING_RESULT fallback as get_word_dict.
       */
      protected TopicResource readResult(com.microsoft.thrifty.protocol.h protocol, com.microsoft.thrifty.protocol.g metadata) throws Exception {
        protocol.j();

        SystemException systemException = null;
        LogicException logicException = null;
        TopicResource _result = null;

        while (true) {
          com.microsoft.thrifty.protocol.d_2 field = protocol.l();
          if (field.b == 0) {
            break;
          }
          switch (field.c) {
            case 0: {
              if (field.b == 12) {
                _result = TopicResource.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 1: {
              if (field.b == 12) {
                systemException = SystemException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            case 2: {
              if (field.b == 12) {
                logicException = LogicException.ADAPTER.b(protocol);
              } else {
                com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              }
              break;
            }
            default: {
              com.microsoft.thrifty.b.b_2.a(protocol, field.b);
              break;
            }
          }
          protocol.m();
        }
        protocol.k();

        if (_result != null) {
          return _result;
        }

        if (systemException != null) {
          throw systemException;
        }

        if (logicException != null) {
          throw logicException;
        }

        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }
  }
}
