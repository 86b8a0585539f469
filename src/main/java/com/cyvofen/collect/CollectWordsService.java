/*
 * Client stubs for five remote operations, named by the strings get_all_collect_words,
 * add_collect_words, delete_collect_words, get_collect_words_updated_at and
 * get_all_collect_words_v2. Iface declares each operation twice, once returning its value and once
 * taking a com.h.a.b.d_2 handler. Client implements both forms by building one private call object
 * per invocation and passing it to the inherited b (returning form) or a (handler form). Each call
 * object extends com.h.a.b.c_2, holds the operation name plus any arguments, hands those arguments
 * to oprot in its a method, and decodes the reply through readResponse in its b method.
 */
package com.cyvofen.collect;

import com.cyvofen.error2.ClientException;
import com.cyvofen.error2.LogicException;
import com.h.a.a.g_2;
import com.h.a.a.h_2;
import com.h.a.i_2;

import java.util.ArrayList;
import java.util.List;

public class CollectWordsService {

    /**
     * Every operation appears as a pair: the value-returning overload declares throws Exception,
     * while the handler overload returns void and takes a com.h.a.b.d_2 typed to the same result
     * type as its twin.
     */
    public interface Iface {

        public List<CollectWord> getAllCollectWords() throws Exception;

        /**
         * Handler twin of getAllCollectWords; its com.h.a.b.d_2 is typed to the same
         * List<CollectWord> that the returning form gives back.
         */
        public void getAllCollectWords(com.h.a.b.d_2<List<CollectWord>> resultHandler);

        public Integer addCollectWords(List<CollectWord> words, Long last_updated_at) throws Exception;

        public void addCollectWords(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler);

        public Integer deleteCollectWords(List<CollectWord> words, Long last_updated_at) throws Exception;

        public Long getCollectWordsUpdatedAt() throws Exception;

        public void getCollectWordsUpdatedAt(com.h.a.b.d_2<Long> resultHandler);

        public void deleteCollectWords(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler);

        /**
         * Same operation shape as getAllCollectWords, but the reply elements are decoded as
         * CollectWordV2 by a separate call class.
         */
        public List<CollectWordV2> getAllCollectWordsV2() throws Exception;

        public void getAllCollectWordsV2(com.h.a.b.d_2<List<CollectWordV2>> resultHandler);

    }

    /**
     * Both constructors only forward their arguments to com.h.a.b.a_2; the Client keeps no state
     * of its own, and every operation creates a new call object.
     */
    public static class Client extends com.h.a.b.a_2 implements Iface {
        public Client(h_2 prot) {
            super(prot);
        }

        public Client(h_2 prot, com.h.a.b.a_2.a_3 listener) {
            super(prot, listener);
        }

        @Override
        public List<CollectWord> getAllCollectWords() throws Exception
        {
            // The call is built without a handler, and the Object that this.b returns is cast
            // unchecked to the list type; the cast holds because GetAllCollectWordsCall.b returns
            // only what its readResponse produced.
            return (List<CollectWord>) this.b(new GetAllCollectWordsCall());
        }

        @Override
        public void getAllCollectWords(com.h.a.b.d_2<List<CollectWord>> resultHandler)
        {
            // The handler is stored in the call object through its constructor, which is the only
            // difference from the returning overload.
            this.a(new GetAllCollectWordsCall(resultHandler));
        }

        private static final class GetAllCollectWordsCall extends com.h.a.b.c_2 {
            @Override
            protected void a(h_2 oprot) throws i_2
            {
                // The operation has no parameters, so nothing is passed to oprot between "args"
                // and the closing d() and b() calls; the other argument-less calls in this class
                // use the same three-call sequence.
                oprot.a("args");
                oprot.d();
                oprot.b();
            }

            @Override
            protected Object b(h_2 iprot, g_2 msg) throws Exception
            {
                // b only delegates; readResponse takes the msg argument but never reads it.
                return (List<CollectWord>) this.readResponse(iprot, msg);
            }

            // Reply struct: field 0 holds the result, fields 1 and 2 the declared exceptions.
            protected List<CollectWord> readResponse(h_2 iprot, g_2 msg) throws Exception
            {
                // Fields are read in a loop until a header with field.b equal to 0 appears. Each
                // recognised field is stored in a local, and the choice between result and
                // exception is made only once that end header has been seen.
                iprot.j();
                ClientException clientExp = null;
                LogicException logicExp = null;
                List<CollectWord> o = null;
                while (true) {
                    com.h.a.a.d_2 field = iprot.l();
                    // When several fields arrive, the list wins over ClientException, which wins
                    // over LogicException. For example, a reply carrying both field 1 and field 2
                    // throws the ClientException. iprot.k() runs before any of these returns or
                    // throws.
                    if (field.b == 0) {
                        iprot.k();
                        if (o != null) {
                            return o;
                        }
                        if (clientExp != null) {
                            throw clientExp;
                        }
                        if (logicExp != null) {
                            throw logicExp;
                        }
                        // Reached when none of fields 0, 1 or 2 was read with the expected tag. An
                        // empty list is still non-null, so a reply with zero words returns an
                        // empty list instead of arriving here.
                        throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
                    }
                    switch (field.c) {
                        case 0:
                            // Field 0 is decoded as a list only when its tag is 15. Any other tag
                            // goes to com.h.a.d.b_2.a, so o stays null unless a later field 0 has
                            // the right tag.
                            if (field.b == 15) {
                                com.h.a.a.e_2 list = iprot.p();
                                // The list is pre-sized from list.b, and the loop reads exactly
                                // list.b items; for list.b = 3, three items are decoded and
                                // appended in order. A negative count makes the ArrayList
                                // constructor throw IllegalArgumentException. A repeated field 0
                                // replaces the earlier list and does not append to it.
                                o = new ArrayList<CollectWord>(list.b);
                                for (int i = 0; i < list.b; i++) {
                                    CollectWord item = CollectWord.CollectWordSerializer.b(iprot);
                                    o.add(item);
                                }
                                iprot.q();
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == 12) {
                                // Stored, not thrown, so reading continues to the end header; the
                                // exception is thrown only if no result arrived.
                                clientExp = ClientException.ClientExceptionSerializer.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 2:
                            if (field.b == 12) {
                                logicExp = LogicException.BusinessExceptionCodec.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        // Field numbers other than 0, 1 and 2 go to com.h.a.d.b_2.a and never
                        // raise an error here.
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                    }
                    // Called after every field, whichever branch handled it, before the next
                    // header is read.
                    iprot.m();
                }
            }

            /**
             * The operation name, the byte 1 and the handler all go to the com.h.a.b.c_2
             * constructor; the no-argument constructor below passes null for the handler and
             * serves the returning overload.
             */
            GetAllCollectWordsCall(com.h.a.b.d_2<List<CollectWord>> resultHandler) {
                super("get_all_collect_words", (byte) 1, resultHandler);
            }

            GetAllCollectWordsCall() { super("get_all_collect_words", (byte) 1, null); }

        }

        @Override
        public Integer addCollectWords(List<CollectWord> words, Long last_updated_at) throws Exception
        {
            // Argument validation happens in the call constructor, so a null words or
            // last_updated_at throws NullPointerException here, before this.b is reached.
            return (Integer) this.b(new AddCollectWordsCall(words, last_updated_at));
        }

        @Override
        public void addCollectWords(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler)
        {
            this.a(new AddCollectWordsCall(words, last_updated_at, resultHandler));
        }

        /**
         * Both fields are final and are assigned only after a null check, so a constructed call
         * always holds a non-null list and a non-null timestamp.
         */
        private static final class AddCollectWordsCall extends com.h.a.b.c_2 {

            private final List<CollectWord> words;
            private final Long last_updated_at;

            @Override
            protected void a(h_2 oprot) throws i_2 {
                oprot.a("args");
                // words goes out as field 1 with tag 15. Element tag 12 and words.size() are
                // written before the elements, and the loop then emits exactly that many items;
                // two words give a count of 2 followed by two CollectWordSerializer.a calls. An
                // empty list writes a count of 0 and no items.
                oprot.a("words", 1, (byte) 15);
                oprot.a((byte) 12, words.size());
                for (CollectWord item : words) {
                    CollectWord.CollectWordSerializer.a(oprot, item);
                }
                oprot.f();
                oprot.c();
                // last_updated_at goes out as field 2 with tag 10. longValue() cannot fail with
                // NullPointerException, because both constructors reject a null value.
                oprot.a("last_updated_at", 2, (byte) 10);
                oprot.a(last_updated_at.longValue());
                oprot.c();
                // The closing d() and b() calls come after both fields, matching the tail of the
                // argument-less calls.
                oprot.d();
                oprot.b();
            }

            @Override
            protected Object b(h_2 iprot, g_2 msg) throws Exception
            {
                return (Integer) readResponse(iprot, msg);
            }

            // Reply struct: field 0 holds the result, fields 1 and 2 the declared exceptions.
            protected Integer readResponse(h_2 iprot, g_2 msg) throws Exception
            {
                // Same decoding rules as GetAllCollectWordsCall.readResponse, but the loop breaks
                // on the end header and then calls iprot.k() once after the loop.
                iprot.j();
                ClientException ce = null;
                LogicException le = null;
                Integer o = null;
                while (true) {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b == 0) {
                        break;
                    }
                    switch (field.c) {
                        case 0:
                            // Field 0 counts as the result only with tag 8, read as an int by
                            // iprot.w() and boxed into o.
                            if (field.b == 8) {
                                o = iprot.w();
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == 12) {
                                ce = ClientException.ClientExceptionSerializer.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 2:
                            if (field.b == 12) {
                                le = LogicException.BusinessExceptionCodec.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                    }
                    iprot.m();
                }
                iprot.k();
                // The test is against null, not zero, so a result of 0 is returned normally. The
                // same priority applies: result, then ClientException, then LogicException, then
                // MISSING_RESULT.
                if (o != null)
                    return o;
                if (ce != null)
                    throw ce;
                if (le != null)
                    throw le;
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }

            /**
             * super must run first, as Java requires, so the operation name and handler are passed
             * on before validation. Each null check throws NullPointerException carrying the
             * parameter name, which means no call object exists for a null argument.
             */
            AddCollectWordsCall(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler) {
                super("add_collect_words", (byte) 1, resultHandler);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (last_updated_at == null)
                    throw new NullPointerException("last_updated_at");
                this.last_updated_at = last_updated_at;
            }

            /**
             * Same checks as the handler constructor; only the null handler passed to super
             * differs.
             */
            AddCollectWordsCall(List<CollectWord> words, Long last_updated_at) {
                super("add_collect_words", (byte) 1, null);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (last_updated_at == null)
                    throw new NullPointerException("last_updated_at");
                this.last_updated_at = last_updated_at;
            }

        }

        @Override
        public Integer deleteCollectWords(List<CollectWord> words, Long last_updated_at) throws Exception
        {
            // Like addCollectWords, the Integer comes from the call object's readResponse; a null
            // argument fails in the DeleteCollectWordsCall constructor.
            return (Integer) this.b(new DeleteCollectWordsCall(words, last_updated_at));
        }

        @Override
        public void deleteCollectWords(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler)
        {
            this.a(new DeleteCollectWordsCall(words, last_updated_at, resultHandler));
        }

        /**
         * Encodes the same two fields in the same order as AddCollectWordsCall and decodes the
         * same Integer reply; the two classes differ only in the operation name passed to super.
         */
        private static final class DeleteCollectWordsCall extends com.h.a.b.c_2 {

            private final List<CollectWord> words;
            private final Long last_updated_at;

            @Override
            protected void a(h_2 oprot) throws i_2 {
                oprot.a("args");
                oprot.a("words", 1, (byte) 15);
                oprot.a((byte) 12, words.size());
                for (CollectWord item : words) {
                    CollectWord.CollectWordSerializer.a(oprot, item);
                }
                oprot.f();
                oprot.c();
                oprot.a("last_updated_at", 2, (byte) 10);
                oprot.a(last_updated_at.longValue());
                oprot.c();
                oprot.d();
                oprot.b();
            }

            @Override
            protected Object b(h_2 iprot, g_2 msg) throws Exception
            {
                return (Integer) readResponse(iprot, msg);
            }

            // Reply struct: field 0 holds the result, fields 1 and 2 the declared exceptions.
            protected Integer readResponse(h_2 iprot, g_2 msg) throws Exception
            {
                // Loops over reply fields until field.b is 0, then calls iprot.k() and picks the
                // outcome in the same priority as the add call.
                iprot.j();
                ClientException ce = null;
                LogicException le = null;
                Integer o = null;
                while (true) {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b == 0) {
                        break;
                    }
                    switch (field.c) {
                        case 0:
                            if (field.b == 8) {
                                o = iprot.w();
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == 12) {
                                ce = ClientException.ClientExceptionSerializer.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 2:
                            if (field.b == 12) {
                                le = LogicException.BusinessExceptionCodec.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                    }
                    iprot.m();
                }
                iprot.k();
                if (o != null)
                    return o;
                if (ce != null)
                    throw ce;
                if (le != null)
                    throw le;
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }

            /**
             * Throws NullPointerException naming words or last_updated_at, so neither field can be
             * null when a() later writes them.
             */
            DeleteCollectWordsCall(List<CollectWord> words, Long last_updated_at, com.h.a.b.d_2<Integer> resultHandler) {
                super("delete_collect_words", (byte) 1, resultHandler);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (last_updated_at == null)
                    throw new NullPointerException("last_updated_at");
                this.last_updated_at = last_updated_at;
            }

            DeleteCollectWordsCall(List<CollectWord> words, Long last_updated_at) {
                super("delete_collect_words", (byte) 1, null);
                if (words == null) {
                    throw new NullPointerException("words");
                }
                this.words = words;
                if (last_updated_at == null)
                    throw new NullPointerException("last_updated_at");
                this.last_updated_at = last_updated_at;
            }

        }

        @Override
        public Long getCollectWordsUpdatedAt() throws Exception
        {
            // The cast to Long relies on GetCollectWordsUpdatedAtCall.b returning only
            // readResponse's Long.
            return (Long) this.b(new GetCollectWordsUpdatedAtCall());
        }

        @Override
        public void getCollectWordsUpdatedAt(com.h.a.b.d_2<Long> resultHandler)
        {
            this.a(new GetCollectWordsUpdatedAtCall(resultHandler));
        }

        /**
         * Sends no arguments, like GetAllCollectWordsCall, and expects a single long as the
         * result.
         */
        private static final class GetCollectWordsUpdatedAtCall extends com.h.a.b.c_2 {

            @Override
            protected void a(h_2 oprot) throws i_2 {
                // Only "args" followed by d() and b(), because this operation takes no parameters.
                oprot.a("args");
                oprot.d();
                oprot.b();
            }

            @Override
            protected Object b(h_2 iprot, g_2 msg) throws Exception {
                return (Long) readResponse(iprot, msg);
            }

            // Reply struct: field 0 holds the result, fields 1 and 2 the declared exceptions.
            protected Long readResponse(h_2 iprot, g_2 msg) throws Exception {
                iprot.j();
                ClientException ce = null;
                LogicException le = null;
                Long o = null;
                while (true) {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b == 0) {
                        break;
                    }
                    switch (field.c) {
                        case 0:
                            // Field 0 is accepted only with tag 10 and read as a long through
                            // iprot.x(); any other tag goes to com.h.a.d.b_2.a, leaving o null.
                            if (field.b == 10) {
                                o = iprot.x();
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == 12) {
                                ce = ClientException.ClientExceptionSerializer.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 2:
                            if (field.b == 12) {
                                le = LogicException.BusinessExceptionCodec.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                    }
                    iprot.m();
                }
                iprot.k();
                // A returned value of 0L is non-null and is therefore returned, not treated as
                // missing.
                if (o != null)
                    return o;
                if (ce != null)
                    throw ce;
                if (le != null)
                    throw le;
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }

            /**
             * Handler constructor; the no-argument constructor below passes null and serves the
             * returning overload.
             */
            GetCollectWordsUpdatedAtCall(com.h.a.b.d_2<Long> resultHandler) {
                super("get_collect_words_updated_at", (byte) 1, resultHandler);
            }

            GetCollectWordsUpdatedAtCall() {
                super("get_collect_words_updated_at", (byte) 1, null);
            }
        }

        @Override
        public List<CollectWordV2> getAllCollectWordsV2() throws Exception
        {
            // The unchecked cast to List<CollectWordV2> holds because GetAllCollectWordsV2Call.b
            // returns only readResponse's list.
            return (List<CollectWordV2>) this.b(new GetAllCollectWordsV2Call());
        }

        @Override
        public void getAllCollectWordsV2(com.h.a.b.d_2<List<CollectWordV2>> resultHandler)
        {
            this.a(new GetAllCollectWordsV2Call(resultHandler));
        }

        /**
         * Mirrors GetAllCollectWordsCall in argument writing and reply handling; only the
         * operation name and the element serializer differ.
         */
        private static final class GetAllCollectWordsV2Call extends com.h.a.b.c_2 {
            @Override
            protected void a(h_2 oprot) throws i_2
            {
                oprot.a("args");
                oprot.d();
                oprot.b();
            }

            @Override
            protected Object b(h_2 iprot, g_2 msg) throws Exception
            {
                return (List<CollectWordV2>) this.readResponse(iprot, msg);
            }

            // Reply struct: field 0 holds the result, fields 1 and 2 the declared exceptions.
            protected List<CollectWordV2> readResponse(h_2 iprot, g_2 msg) throws Exception
            {
                iprot.j();
                ClientException clientExp = null;
                LogicException logicExp = null;
                List<CollectWordV2> o = null;
                while (true) {
                    com.h.a.a.d_2 field = iprot.l();
                    // On the end header the method returns or throws right away, after iprot.k(),
                    // in the order list, ClientException, LogicException, MISSING_RESULT.
                    if (field.b == 0) {
                        iprot.k();
                        if (o != null) {
                            return o;
                        }
                        if (clientExp != null) {
                            throw clientExp;
                        }
                        if (logicExp != null) {
                            throw logicExp;
                        }
                        throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
                    }
                    switch (field.c) {
                        case 0:
                            // Field 0 must carry tag 15; the list is pre-sized from list.b, and
                            // exactly list.b elements are decoded with
                            // CollectWordV2.CollectWordV2Serializer.b. A negative count throws
                            // IllegalArgumentException from ArrayList, and a repeated field 0
                            // replaces the earlier list.
                            if (field.b == 15) {
                                com.h.a.a.e_2 list = iprot.p();
                                o = new ArrayList<CollectWordV2>(list.b);
                                for (int i = 0; i < list.b; i++) {
                                    CollectWordV2 item = CollectWordV2.CollectWordV2Serializer.b(iprot);
                                    o.add(item);
                                }
                                iprot.q();
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == 12) {
                                clientExp = ClientException.ClientExceptionSerializer.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        case 2:
                            // Stored until the end header, where it is thrown only if neither a
                            // result nor a ClientException was read.
                            if (field.b == 12) {
                                logicExp = LogicException.BusinessExceptionCodec.b(iprot);
                            } else {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                    }
                    iprot.m();
                }
            }

            /**
             * Passes the operation name, byte 1 and the handler to com.h.a.b.c_2; the no-argument
             * constructor passes null in place of the handler.
             */
            GetAllCollectWordsV2Call(com.h.a.b.d_2<List<CollectWordV2>> resultHandler) {
                super("get_all_collect_words_v2", (byte) 1, resultHandler);
            }

            GetAllCollectWordsV2Call() {
                super("get_all_collect_words_v2", (byte) 1, null);
            }
        }

    }
}
