/*
 * Provides client-side stubs for a remote service over the Thrifty protocol layer, with five
 * operations that can each be called with a callback or directly. Each operation has a private
 * MethodCall subclass that holds the method name and any arguments, writes the arguments in send,
 * and decodes the reply in readResult, which receive simply delegates to. The callback methods
 * pass a call built with their callback to the inherited a(...). The direct methods pass a call
 * built with a null callback to b(...) and cast what comes back. All five reply decoders read
 * fields until a type-0 field, keep field 0 as the result, field 1 as a SystemException and field
 * 2 as a LogicException, skip anything else, and then return or throw. The add and delete
 * operations send a words list and a Long named lastUpdatedAt, while the other three send no
 * arguments.
 */
package com.cyvofen.online.collect;

import com.cyvofen.online.thrift.basic.LogicException;
import com.cyvofen.online.thrift.basic.SystemException;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.service.a_2;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; it only groups the interface and its one implementing client.
 */
public class CollectService {
    /**
     * Each of the five operations appears twice: a void form that takes a ServiceMethodCallback,
     * and a direct form that returns the decoded value or throws Exception, including
     * SystemException, LogicException or a missing-result ThriftException.
     */
    public interface CollectServiceInterface {
        void getAllCollectWords(ServiceMethodCallback<List<CollectWord>> callback);

        void getAllCollectWordsV2(ServiceMethodCallback<List<CollectWordV2>> callback);

        /**
         * In CollectServiceClient, a null words or lastUpdatedAt throws NullPointerException while
         * the call object is being built, so neither a(...) nor b(...) is reached.
         */
        void addCollectWords(List<CollectWord> words, Long lastUpdatedAt, ServiceMethodCallback<Integer> callback);

        void deleteCollectWords(List<CollectWord> words, Long lastUpdatedAt, ServiceMethodCallback<Integer> callback);

        void getCollectWordsUpdatedAt(ServiceMethodCallback<Long> callback);

        List<CollectWord> getAllCollectWords() throws Exception;

        List<CollectWordV2> getAllCollectWordsV2() throws Exception;

        /**
         * Returns the Integer that the reply carries as field 0. A value of 0 still counts as a
         * success, not as a missing result.
         */
        Integer addCollectWords(List<CollectWord> words, Long lastUpdatedAt) throws Exception;

        Integer deleteCollectWords(List<CollectWord> words, Long lastUpdatedAt) throws Exception;

        Long getCollectWordsUpdatedAt() throws Exception;
    }

    // Thrift type ids used below: 0 = stop, 8 = i32, 10 = i64, 12 = struct, 15 = list;
    // message type 1 = call.
    public static class CollectServiceClient extends a_2 implements CollectServiceInterface {
        /**
         * Forwards both arguments unchanged to the a_2 superclass. The client declares no fields,
         * so every call object carries its own arguments.
         */
        public CollectServiceClient(Protocol protocol, a_2.a_3 permits) {
            super(protocol, permits);
        }

        /**
         * Same as the two-argument constructor but without the a_2.a_3 value; which superclass
         * constructor runs is the only difference.
         */
        public CollectServiceClient(Protocol protocol) {
            super(protocol);
        }

        /**
         * Has no argument fields, so one class serves both entry points: the callback constructor
         * for a(...) and the no-argument constructor, which passes a null callback, for b(...).
         */
        private static final class GetAllCollectWordsCall extends MethodCall {
            /**
             * Delegates to readResult so that the decoding is typed as List<CollectWord> while
             * still meeting MethodCall's Object return type.
             */
            @Override protected Object receive(Protocol protocol, MessageMetadata context) throws Exception {
                return readResult(protocol, context);
            }

            GetAllCollectWordsCall(ServiceMethodCallback<List<CollectWord>> callback) {
                super("get_all_collect_words", (byte) 1, callback);
            }

            GetAllCollectWordsCall() {
                super("get_all_collect_words", (byte) 1, null);
            }

            /**
             * No writeFieldBegin call occurs between the protocol calls here, so no argument
             * fields are written for this method.
             */
            @Override protected void send(Protocol protocol) throws ThriftIOException {
                protocol.a("args");

                protocol.d();
                protocol.b();
            }

            /**
             * Decodes the reply field by field: each field header is read, its id picks the
             * branch, a type check decides between decoding and ProtocolUtil.skip, and after the
             * loop the collected values are turned into a return or a throw.
             */
            protected List<CollectWord> readResult(Protocol protocol, MessageMetadata context)
                    throws Exception {
                // All three start as null; only non-null values are used after the loop, so a
                // field that was skipped leaves its slot as if it were absent.
                List<CollectWord> _result = null;
                LogicException _local_ex = null;
                SystemException _remote_ex = null;
                protocol.j();
                while(true)  {
                    FieldMetadata field = protocol.l();
                    // A type-0 header ends the loop right away, so the per-field protocol.m() call
                    // below is made only for real fields.
                    if (field.typeId == 0) {
                        break;
                    }
                    switch (field.fieldId) {
                        case 0: // SUCCESS
                            // Field 0 is decoded only when it is tagged as a list. A field 0 with
                            // another type is skipped and leaves _result null, so a reply with
                            // just that field ends in MISSING_RESULT rather than a cast failure.
                            if (field.typeId == 15) {
                                ListMetadata listMetadata = protocol.p();
                                // The declared size sets both the capacity and the loop count. For
                                // example, size 3 gives three CollectWord.ADAPTER.read calls,
                                // while size 0 gives an empty but non-null list that is later
                                // returned as a success.
                                _result = new ArrayList<>(listMetadata.size);
                                for (int _i = 0; _i < listMetadata.size; ++_i) {
                                    CollectWord _elem;
                                    _elem = CollectWord.ADAPTER.read(protocol);
                                    _result.add(_elem);
                                }
                                protocol.q();
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        // Field 1 is read as a SystemException only if it is tagged 12. A second
                        // field 1 in the same reply overwrites the first, because this is a plain
                        // assignment.
                        case 1:
                            if (field.typeId == 12) {
                                _remote_ex = SystemException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 2:
                            if (field.typeId == 12) {
                                _local_ex = LogicException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        // Unknown field ids are skipped by their declared type, so replies that
                        // carry extra fields still decode.
                        default:
                            ProtocolUtil.skip(protocol, field.typeId);
                            break;
                    }
                    protocol.m();
                }
                protocol.k();
                // The order of checks matters: a result wins over any exception, so a reply that
                // carries field 0 and field 1 returns the list and drops the SystemException.
                // Between the two exceptions, field 1 is thrown before field 2.
                if (_result != null) {
                    return _result;
                }
                if (_remote_ex != null) {
                    throw _remote_ex;
                }
                if (_local_ex != null) {
                    throw _local_ex;
                }
                // Reached only when no field 0, 1 or 2 arrived with its expected type, for example
                // an empty reply that holds only the type-0 terminator.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
        }

        /**
         * The callback is stored in the call object; how and when it is invoked depends on the
         * superclass.
         */
        @Override public void getAllCollectWords(ServiceMethodCallback<List<CollectWord>> callback) {
            a(new GetAllCollectWordsCall(callback));
        }

        /**
         * The cast to List<CollectWord> is unchecked for the element type because of erasure, so
         * it relies on b(...) handing back what readResult built.
         */
        @Override public List<CollectWord> getAllCollectWords( ) throws Exception {
            return (List<CollectWord>) b(new GetAllCollectWordsCall());
        }

// -- GetAllCollectWordsV2 -------------------------------------------------------------------------------
        @Override public void getAllCollectWordsV2(ServiceMethodCallback<List<CollectWordV2>> callback) {
            a(new GetAllCollectWordsV2Call(callback));
        }

        /**
         * Uses the call built with a null callback; the cast is unchecked in the same way as for
         * the first version.
         */
        @Override public List<CollectWordV2> getAllCollectWordsV2( ) throws Exception {
            return (List<CollectWordV2>) b(new GetAllCollectWordsV2Call());
        }

        /**
         * Differs from GetAllCollectWordsCall only in its method name and in the element adapter
         * used in readResult; send writes no argument fields here either.
         */
        private static final class GetAllCollectWordsV2Call extends MethodCall {
            @Override protected Object receive(Protocol protocol, MessageMetadata context) throws Exception {
                return readResult(protocol, context);
            }

            GetAllCollectWordsV2Call(ServiceMethodCallback<List<CollectWordV2>> callback) {
                super("get_all_collect_words_v2", (byte) 1, callback);
            }

            GetAllCollectWordsV2Call() {
                super("get_all_collect_words_v2", (byte) 1, null);
            }

            @Override protected void send(Protocol protocol) throws ThriftIOException {
                protocol.a("args");

                protocol.d();
                protocol.b();
            }

            /**
             * Uses the same decoding rules as the first version's readResult, including success
             * winning over exceptions and field 1 taking precedence over field 2.
             */
            protected List<CollectWordV2> readResult(Protocol protocol, MessageMetadata context)
                    throws Exception {
                List<CollectWordV2> _result = null;
                LogicException _local_ex = null;
                SystemException _remote_ex = null;
                protocol.j();
                while(true)  {
                    FieldMetadata field = protocol.l();
                    if (field.typeId == 0) {
                        break;
                    }
                    switch (field.fieldId) {
                        case 0: // SUCCESS
                            // An empty list again yields an empty, non-null result, which is
                            // returned rather than treated as missing.
                            if (field.typeId == 15) {
                                ListMetadata listMetadata = protocol.p();
                                _result = new ArrayList<>(listMetadata.size);
                                for (int _i = 0; _i < listMetadata.size; ++_i) {
                                    CollectWordV2 _elem;
                                    _elem = CollectWordV2.ADAPTER.read(protocol);
                                    _result.add(_elem);
                                }
                                protocol.q();
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 1:
                            if (field.typeId == 12) {
                                _remote_ex = SystemException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 2:
                            if (field.typeId == 12) {
                                _local_ex = LogicException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(protocol, field.typeId);
                            break;
                    }
                    protocol.m();
                }
                protocol.k();
                // A non-null list is returned even if exception fields also arrived.
                if (_result != null) {
                    return _result;
                }
                if (_remote_ex != null) {
                    throw _remote_ex;
                }
                if (_local_ex != null) {
                    throw _local_ex;
                }
                // Thrown only when neither a typed field 0 nor either exception field was decoded.
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
            }
        }

        /**
         * Carries the two arguments from construction to send. Both are final and checked for
         * null, so send can use them without further checks.
         */
        private static final class AddCollectWordsCall extends MethodCall {
            /**
             * Written as field 1, a list whose elements are tagged 12, in the order the list
             * iterates.
             */
            private final List<CollectWord> words;
            /**
             * Written as field 2 with type 10, holding the value of longValue().
             */
            private final Long lastUpdatedAt;

            @Override protected Object receive(Protocol protocol, MessageMetadata context) throws Exception {
                return readResult(protocol, context);
            }

            /**
             * The callback-carrying constructor is used by the void addCollectWords. super must
             * run first, so the null checks follow it, but they still throw before the object can
             * be handed to a(...).
             */
            AddCollectWordsCall(
                List<CollectWord> words,
                Long lastUpdatedAt,
                ServiceMethodCallback<Integer> callback) {
                super("add_collect_words", (byte) 1, callback);
                // The exception messages use the field names that send writes, "words" and
                // "last_updated_at", rather than the Java parameter names.
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (lastUpdatedAt == null) {
                    throw new NullPointerException("last_updated_at");
                }
                this.lastUpdatedAt = lastUpdatedAt;
            }

            /**
             * Same checks as the callback constructor, with a null callback for the direct path
             * through b(...).
             */
            AddCollectWordsCall(
                List<CollectWord> words,
                Long lastUpdatedAt) {
                super("add_collect_words", (byte) 1, null);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (lastUpdatedAt == null) {
                    throw new NullPointerException("last_updated_at");
                }
                this.lastUpdatedAt = lastUpdatedAt;
            }

            /**
             * Writes field 1 and then field 2. The ids 1 and 2 and the type bytes 15 and 10 are
             * what identify the arguments to the receiver, so changing them breaks compatibility
             * while renaming the Java fields does not.
             */
            @Override protected void send(Protocol protocol) throws ThriftIOException {
                protocol.a("args");
                protocol.writeFieldBegin("words", 1, (byte) 15);
                // The count comes from words.size() and must match the number of ADAPTER.write
                // calls in the loop. For example, two words give a count of 2 and two struct
                // writes, and an empty list gives a count of 0 and no writes.
                protocol.a((byte) 12, words.size());
                for (CollectWord _item : words) {
                    CollectWord.ADAPTER.write(protocol, _item);
                }
                protocol.f();
                protocol.c();
                protocol.writeFieldBegin("last_updated_at", 2, (byte) 10);
                // Unboxing cannot throw NullPointerException here, because both constructors
                // reject a null lastUpdatedAt.
                protocol.writeI64(lastUpdatedAt.longValue());
                protocol.c();

                protocol.d();
                protocol.b();
            }

            /**
             * Uses the same field loop as the list readers, but the success value is a single
             * Integer field instead of a list.
             */
            protected Integer readResult(Protocol protocol, MessageMetadata context)
                    throws Exception {
                Integer _result = null;
                LogicException _local_ex = null;
                SystemException _remote_ex = null;
                protocol.j();
                while(true)  {
                    FieldMetadata field = protocol.l();
                    if (field.typeId == 0) {
                        break;
                    }
                    switch (field.fieldId) {
                        case 0: // SUCCESS
                            // Success is accepted only with type 8. Any decoded Integer, including
                            // 0 or a negative value, is non-null and is therefore returned.
                            if (field.typeId == 8) {
                                _result = protocol.w();
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 1:
                            if (field.typeId == 12) {
                                _remote_ex = SystemException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 2:
                            if (field.typeId == 12) {
                                _local_ex = LogicException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(protocol, field.typeId);
                            break;
                    }
                    protocol.m();
                }
                protocol.k();
                // A result of 0 passes this check, because only a missing or mistyped field 0
                // leaves _result null.
                if (_result != null) {
                    return _result;
                }
                if (_remote_ex != null) {
                    throw _remote_ex;
                }
                if (_local_ex != null) {
                    throw _local_ex;
                }
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
        }

        /**
         * Any NullPointerException from the call constructor reaches the caller directly and is
         * not delivered through the callback.
         */
        @Override public void addCollectWords(
                List<CollectWord> words,
                Long lastUpdatedAt,
                ServiceMethodCallback<Integer> callback) {
            a(new AddCollectWordsCall(
                words,
                lastUpdatedAt,
                callback));
        }

        /**
         * The boxed Integer from b(...) is cast without a type check.
         */
        @Override public Integer addCollectWords(
                List<CollectWord> words,
                Long lastUpdatedAt) throws Exception {
            return (Integer) b(new AddCollectWordsCall(
                words,
                lastUpdatedAt));
        }

        /**
         * Has the same argument layout and reply decoding as AddCollectWordsCall; the only
         * difference is the method name passed to super.
         */
        private static final class DeleteCollectWordsCall extends MethodCall {
            private final List<CollectWord> words;
            private final Long lastUpdatedAt;

            @Override protected Object receive(Protocol protocol, MessageMetadata context) throws Exception {
                return readResult(protocol, context);
            }

            /**
             * Rejects null arguments in the same way as AddCollectWordsCall, using the same
             * messages.
             */
            DeleteCollectWordsCall(
                List<CollectWord> words,
                Long lastUpdatedAt,
                ServiceMethodCallback<Integer> callback) {
                super("delete_collect_words", (byte) 1, callback);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (lastUpdatedAt == null) {
                    throw new NullPointerException("last_updated_at");
                }
                this.lastUpdatedAt = lastUpdatedAt;
            }

            DeleteCollectWordsCall(
                List<CollectWord> words,
                Long lastUpdatedAt) {
                super("delete_collect_words", (byte) 1, null);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (lastUpdatedAt == null) {
                    throw new NullPointerException("last_updated_at");
                }
                this.lastUpdatedAt = lastUpdatedAt;
            }

            /**
             * Writes the same two fields, 1 as a list of type-12 elements and 2 as type 10, as the
             * add call.
             */
            @Override protected void send(Protocol protocol) throws ThriftIOException {
                protocol.a("args");
                protocol.writeFieldBegin("words", 1, (byte) 15);
                protocol.a((byte) 12, words.size());
                for (CollectWord _item : words) {
                    CollectWord.ADAPTER.write(protocol, _item);
                }
                protocol.f();
                protocol.c();
                protocol.writeFieldBegin("last_updated_at", 2, (byte) 10);
                protocol.writeI64(lastUpdatedAt.longValue());
                protocol.c();

                protocol.d();
                protocol.b();
            }

            /**
             * Uses the same rules as the add reply: an Integer field 0 with type 8 wins, then
             * field 1, then field 2, and otherwise MISSING_RESULT.
             */
            protected Integer readResult(Protocol protocol, MessageMetadata context)
                    throws Exception {
                Integer _result = null;
                LogicException _local_ex = null;
                SystemException _remote_ex = null;
                protocol.j();
                while(true)  {
                    FieldMetadata field = protocol.l();
                    if (field.typeId == 0) {
                        break;
                    }
                    switch (field.fieldId) {
                        case 0: // SUCCESS
                            // A field 0 with any other type is skipped, which leads to
                            // MISSING_RESULT unless an exception field is present.
                            if (field.typeId == 8) {
                                _result = protocol.w();
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 1:
                            if (field.typeId == 12) {
                                _remote_ex = SystemException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 2:
                            if (field.typeId == 12) {
                                _local_ex = LogicException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(protocol, field.typeId);
                            break;
                    }
                    protocol.m();
                }
                protocol.k();
                // Zero is returned as a normal result here as well.
                if (_result != null) {
                    return _result;
                }
                if (_remote_ex != null) {
                    throw _remote_ex;
                }
                if (_local_ex != null) {
                    throw _local_ex;
                }
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
        }

        /**
         * Invalid arguments throw synchronously from this method before a(...) is called.
         */
        @Override public void deleteCollectWords(
                List<CollectWord> words,
                Long lastUpdatedAt,
                ServiceMethodCallback<Integer> callback) {
            a(new DeleteCollectWordsCall(
                words,
                lastUpdatedAt,
                callback));
        }

        /**
         * Returns the Integer from field 0 of the reply, or throws whichever exception the decoder
         * selected.
         */
        @Override public Integer deleteCollectWords(
                List<CollectWord> words,
                Long lastUpdatedAt) throws Exception {
            return (Integer) b(new DeleteCollectWordsCall(
                words,
                lastUpdatedAt));
        }

        /**
         * Sends no arguments and expects a single Long as field 0.
         */
        private static final class GetCollectWordsUpdatedAtCall extends MethodCall {
            @Override protected Object receive(Protocol protocol, MessageMetadata context) throws Exception {
                return readResult(protocol, context);
            }

            GetCollectWordsUpdatedAtCall(ServiceMethodCallback<Long> callback) {
                super("get_collect_words_updated_at", (byte) 1, callback);
            }

            GetCollectWordsUpdatedAtCall() {
                super("get_collect_words_updated_at", (byte) 1, null);
            }

            @Override protected void send(Protocol protocol) throws ThriftIOException {
                protocol.a("args");

                protocol.d();
                protocol.b();
            }

            /**
             * Has the same loop structure as the other decoders; only the expected success type
             * (10) and the boxed Long result differ.
             */
            protected Long readResult(Protocol protocol, MessageMetadata context)
                    throws Exception {
                Long _result = null;
                LogicException _local_ex = null;
                SystemException _remote_ex = null;
                protocol.j();
                while(true)  {
                    FieldMetadata field = protocol.l();
                    if (field.typeId == 0) {
                        break;
                    }
                    switch (field.fieldId) {
                        case 0: // SUCCESS
                            // Field 0 is accepted only with type 10. A field 0 tagged 8 would be
                            // skipped rather than widened to a Long.
                            if (field.typeId == 10) {
                                _result = protocol.x();
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 1:
                            if (field.typeId == 12) {
                                _remote_ex = SystemException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        case 2:
                            if (field.typeId == 12) {
                                _local_ex = LogicException.ADAPTER.read(protocol);
                            } else {
                                ProtocolUtil.skip(protocol, field.typeId);
                            }
                            break;
                        default:
                            ProtocolUtil.skip(protocol, field.typeId);
                            break;
                    }
                    protocol.m();
                }
                protocol.k();
                // Any decoded Long, including 0, is non-null and is returned as the result.
                if (_result != null) {
                    return _result;
                }
                if (_remote_ex != null) {
                    throw _remote_ex;
                }
                if (_local_ex != null) {
                    throw _local_ex;
                }
                throw new ThriftException(ThriftException.Kind.MISSING_RESULT,
                        "Missing result");
            }
        }

        /**
         * The callback is typed ServiceMethodCallback<Long> to match what readResult produces.
         */
        @Override public void getCollectWordsUpdatedAt(ServiceMethodCallback<Long> callback) {
            a(new GetCollectWordsUpdatedAtCall(callback));
        }

        /**
         * Casts the object from b(...) to Long; a missing field 0 results in MISSING_RESULT
         * instead of a null return.
         */
        @Override public Long getCollectWordsUpdatedAt( ) throws Exception {
            return (Long) b(new GetCollectWordsUpdatedAtCall());
        }
    }
}
