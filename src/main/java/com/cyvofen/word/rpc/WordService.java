/*
 * Implements a client for three remote word operations: similar words for a book and topics, word
 * assets for topic and book pairs, and a search word package for a level and topic. Each operation
 * has a callback overload and a blocking overload. Both build a fresh call object that holds the
 * checked arguments under a fixed operation name. Each call object writes its arguments in
 * field-id order and reads the reply by field id. The reply yields the result, a declared
 * exception, or a MISSING_RESULT error.
 */
package com.cyvofen.word.rpc;

import com.cyvofen.error.BELogicException;
import com.cyvofen.error.ServiceException;
import com.h.a.a.g_2;
import com.h.a.a.h_2;
import com.h.a.b.a_2;
import com.h.a.b.c_2;
import com.h.a.b.d_2;
import com.h.a.d.b_2;
import com.h.a.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only groups the interface and its client and holds no state of its own.
 */
public class WordService {

    /**
     * Every operation is named a and the overloads differ only by parameters: the one taking a d_2
     * handler returns void, and the one without it returns the value and throws Exception.
     */
    public interface WordServiceIface {
        void a(Integer bookId, List<Integer> topicIds, d_2<List<SimilarWordsInfo>> callback);

        List<SimilarWordsInfo> a(Integer bookId, List<Integer> topicIds) throws Exception;

        void a(List<TopicAndBookId> topicAndBookIds, d_2<List<WordAssetsInfo>> callback);

        List<WordAssetsInfo> a(List<TopicAndBookId> topicAndBookIds) throws Exception;

        void a(Integer preferWordLevelId, Integer topicId, d_2<SearchWordPackage> callback);

        SearchWordPackage a(Integer preferWordLevelId, Integer topicId) throws Exception;
    }

    /**
     * Keeps no fields of its own, so each invocation builds a new call object and nothing is
     * shared between calls beyond what a_2 holds.
     */
    public static class WordServiceClient extends a_2 implements WordServiceIface {
        public WordServiceClient(h_2 prot) {
            super(prot);
        }

        public WordServiceClient(h_2 prot, a_2.a_3 listener) {
            super(prot, listener);
        }

        @Override
        public void a(Integer bookId, List<Integer> topicIds, d_2<List<SimilarWordsInfo>> resultHandler) {
            // Passes the handler into the call object and gives it to the inherited a, unlike the
            // blocking overload below, which builds the call without a handler.
            a(new SimilarWordsCall(bookId, topicIds, resultHandler));
        }

        @Override
        public List<SimilarWordsInfo> a(Integer bookId, List<Integer> topicIds) throws Exception {
            // The unchecked cast holds because SimilarWordsCall.b returns what readResult builds,
            // which is a list of SimilarWordsInfo.
            return (List<SimilarWordsInfo>) b(new SimilarWordsCall(bookId, topicIds));
        }

        @Override
        public void a(List<TopicAndBookId> arrTopicAndBookIds, d_2<List<WordAssetsInfo>> resultHandler) {
            a(new WordAssetsInfoCall(arrTopicAndBookIds, resultHandler));
        }

        @Override
        public List<WordAssetsInfo> a(List<TopicAndBookId> arrTopicAndBookIds) throws Exception {
            // The cast relies on WordAssetsInfoCall.b returning the list built by its readResult.
            return (List<WordAssetsInfo>) b(new WordAssetsInfoCall(arrTopicAndBookIds));
        }

        @Override
        public void a(Integer preferWordLevelId, Integer topicId, d_2<SearchWordPackage> resultHandler) {
            a(new SearchWordPackageCall(preferWordLevelId, topicId, resultHandler));
        }

        @Override
        public SearchWordPackage a(Integer preferWordLevelId, Integer topicId) throws Exception {
            // The cast relies on SearchWordPackageCall.b returning the single struct read by its
            // readResult.
            return (SearchWordPackage) b(new SearchWordPackageCall(preferWordLevelId, topicId));
        }

        /**
         * Carries the operation name get_similar_words_info and the byte 1 to c_2 and keeps both
         * arguments final, so what is written cannot change after construction.
         */
        private static final class SimilarWordsCall extends c_2 {
            private final Integer book_id;
            private final List<Integer> arr_topic_ids;

            SimilarWordsCall(Integer book_id, List<Integer> arr_topic_ids, d_2<List<SimilarWordsInfo>> resultHandler) {
                super("get_similar_words_info", (byte) 1, resultHandler);
                // The null checks run after super, and their messages name the parameter; elements
                // of the topic list are not checked here.
                if (book_id == null) throw new NullPointerException("book_id");
                this.book_id = book_id;
                if (arr_topic_ids == null) throw new NullPointerException("arr_topic_ids");
                this.arr_topic_ids = arr_topic_ids;
            }

            SimilarWordsCall(Integer book_id, List<Integer> arr_topic_ids) {
                // Same checks as the constructor above, but passes null where that one passes the
                // handler.
                super("get_similar_words_info", (byte) 1, null);
                if (book_id == null) throw new NullPointerException("book_id");
                this.book_id = book_id;
                if (arr_topic_ids == null) throw new NullPointerException("arr_topic_ids");
                this.arr_topic_ids = arr_topic_ids;
            }

            @Override
            protected Object b(h_2 p, g_2 msg) throws Exception {
                return readResult(p, msg);
            }

            @Override
            protected void a(h_2 p) throws i_2 {
                // Arguments go under the name args in id order: book_id as id 1, then
                // arr_topic_ids as id 2; each field header is followed by p.c() before the next
                // field starts, and p.d() then p.b() come last, so a new field must keep that
                // pairing.
                p.a("args");
                p.a("book_id", 1, (byte) 8);
                p.a(book_id.intValue());
                p.c();
                // The count is written before the elements with element code 8, the same code used
                // for book_id, so an empty list writes a count of 0 and no elements, while a null
                // element throws NullPointerException at intValue mid-write.
                p.a("arr_topic_ids", 2, (byte) 15);
                p.a((byte) 8, arr_topic_ids.size());
                for (Integer topicId : arr_topic_ids) {
                    p.a(topicId.intValue());
                }
                p.f();
                p.c();
                p.d();
                p.b();
            }

            // Field 0 carries the result, field 1 a declared service error.
            protected List<SimilarWordsInfo> readResult(h_2 p, g_2 msg) throws Exception {
                // p.j() and p.k() bracket the reply, and the loop reads a header with p.l() each
                // time, stopping on a type code field.b of 0, while field.c holds the id used by
                // the switch.
                p.j();
                com.h.a.a.d_2 field;
                List<SimilarWordsInfo> success_holder = null;
                ServiceException error_holder = null;
                while (true) {
                    field = p.l();
                    if (field.b == (byte) 0) break;
                    switch (field.c) {
                        case 0:
                            // A field 0 with any code other than 15 is skipped by b_2.a instead of
                            // parsed, so success_holder stays null and, without field 1, the call
                            // ends in the MISSING_RESULT error.
                            if (field.b == (byte) 15) {
                                com.h.a.a.e_2 listMeta = p.p();
                                // Sizes the list from the count listMeta.b and reads exactly that
                                // many elements, so a count of 3 gives three SimilarWordsInfo
                                // entries in reply order.
                                success_holder = new ArrayList<>(listMeta.b);
                                for (int i = 0; i < listMeta.b; ++i) {
                                    SimilarWordsInfo elem;
                                    elem = SimilarWordsInfo.ADAPTER.b(p);
                                    success_holder.add(elem);
                                }
                                p.q();
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == (byte) 12) {
                                error_holder = ServiceException.ADAPTER.b(p);
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        default:
                            // Unknown ids are skipped rather than rejected, so a reply carrying
                            // extra fields still parses.
                            b_2.a(p, field.b);
                            break;
                    }
                    // Runs after every field, including skipped ones, so the header and trailer
                    // reads stay matched.
                    p.m();
                }
                p.k();
                // A non-null list wins even when it is empty, so a count of 0 returns an empty
                // list, not an error; only when field 0 is absent does a ServiceException from
                // field 1 get thrown as read.
                if (success_holder != null) {
                    return success_holder;
                }
                if (error_holder != null) throw error_holder;
                // Reached when the reply held neither field 0 nor field 1, for example when the
                // terminator came first.
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }
        }

        /**
         * Sends one argument, a list of structs under id 1, for the operation
         * get_word_assets_info_by_topic_and_book_id.
         */
        private static final class WordAssetsInfoCall extends c_2 {
            private final List<TopicAndBookId> arr_topic_and_book_ids;

            WordAssetsInfoCall(List<TopicAndBookId> arr_topic_and_book_ids, d_2<List<WordAssetsInfo>> resultHandler) {
                super("get_word_assets_info_by_topic_and_book_id", (byte) 1, resultHandler);
                if (arr_topic_and_book_ids == null) throw new NullPointerException("arr_topic_and_book_ids");
                this.arr_topic_and_book_ids = arr_topic_and_book_ids;
            }

            WordAssetsInfoCall(List<TopicAndBookId> arr_topic_and_book_ids) {
                super("get_word_assets_info_by_topic_and_book_id", (byte) 1, null);
                // Only the list reference is checked; its TopicAndBookId elements are passed to
                // the adapter as they are.
                if (arr_topic_and_book_ids == null) throw new NullPointerException("arr_topic_and_book_ids");
                this.arr_topic_and_book_ids = arr_topic_and_book_ids;
            }

            @Override
            protected Object b(h_2 p, g_2 msg) throws Exception {
                return readResult(p, msg);
            }

            @Override
            protected void a(h_2 p) throws i_2 {
                p.a("args");
                p.a("arr_topic_and_book_ids", 1, (byte) 15);
                // Element code 12 is the same code the reply readers expect for struct fields, and
                // each element is written by TopicAndBookId.ADAPTER.a in list order.
                p.a((byte) 12, arr_topic_and_book_ids.size());
                for (TopicAndBookId item : arr_topic_and_book_ids) {
                    TopicAndBookId.ADAPTER.a(p, item);
                }
                p.f();
                p.c();
                p.d();
                p.b();
            }

            /**
             * Parses the reply the same way as SimilarWordsCall does, with field 0 a list of
             * WordAssetsInfo and field 1 a ServiceException.
             */
            protected List<WordAssetsInfo> readResult(h_2 p, g_2 msg) throws Exception {
                p.j();
                com.h.a.a.d_2 field;
                List<WordAssetsInfo> success_holder = null;
                ServiceException error_holder = null;
                while (true) {
                    field = p.l();
                    if (field.b == (byte) 0) break;
                    switch (field.c) {
                        case 0:
                            if (field.b == (byte) 15) {
                                com.h.a.a.e_2 listMeta = p.p();
                                success_holder = new ArrayList<>(listMeta.b);
                                for (int i = 0; i < listMeta.b; ++i) {
                                    WordAssetsInfo elem;
                                    elem = WordAssetsInfo.ADAPTER.b(p);
                                    success_holder.add(elem);
                                }
                                p.q();
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == (byte) 12) {
                                error_holder = ServiceException.ADAPTER.b(p);
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        default:
                            b_2.a(p, field.b);
                            break;
                    }
                    p.m();
                }
                p.k();
                // Same precedence as above: a present list, even an empty one, is returned before
                // any error is considered.
                if (success_holder != null) {
                    return success_holder;
                }
                if (error_holder != null) throw error_holder;
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }
        }

        /**
         * Sends two Integer arguments under ids 1 and 2, and its reply can name two distinct
         * declared exceptions.
         */
        private static final class SearchWordPackageCall extends c_2 {
            private final Integer prefer_word_level_id;
            private final Integer topic_id;

            SearchWordPackageCall(Integer prefer_word_level_id, Integer topic_id, d_2<SearchWordPackage> resultHandler) {
                super("get_search_word_package", (byte) 1, resultHandler);
                if (prefer_word_level_id == null) throw new NullPointerException("prefer_word_level_id");
                this.prefer_word_level_id = prefer_word_level_id;
                if (topic_id == null) throw new NullPointerException("topic_id");
                this.topic_id = topic_id;
            }

            SearchWordPackageCall(Integer prefer_word_level_id, Integer topic_id) {
                super("get_search_word_package", (byte) 1, null);
                if (prefer_word_level_id == null) throw new NullPointerException("prefer_word_level_id");
                this.prefer_word_level_id = prefer_word_level_id;
                if (topic_id == null) throw new NullPointerException("topic_id");
                this.topic_id = topic_id;
            }

            @Override
            protected Object b(h_2 p, g_2 msg) throws Exception {
                return readResult(p, msg);
            }

            @Override
            protected void a(h_2 p) throws i_2 {
                p.a("args");
                // Both fields use code 8 and write no list, so no p.f() is needed, unlike
                // SimilarWordsCall.
                p.a("prefer_word_level_id", 1, (byte) 8);
                p.a(prefer_word_level_id.intValue());
                p.c();
                p.a("topic_id", 2, (byte) 8);
                p.a(topic_id.intValue());
                p.c();
                p.d();
                p.b();
            }

            /**
             * Unlike the other two calls, field 0 here is a single struct, and an extra id 2
             * carries BELogicException.
             */
            protected SearchWordPackage readResult(h_2 p, g_2 msg) throws Exception {
                p.j();
                com.h.a.a.d_2 field;
                SearchWordPackage success_holder = null;
                ServiceException error_holder = null;
                BELogicException error2_holder = null;
                while (true) {
                    field = p.l();
                    if (field.b == (byte) 0) break;
                    switch (field.c) {
                        case 0:
                            // Expects code 12 because the result is one SearchWordPackage and not
                            // a list; a list-coded field 0 would be skipped.
                            if (field.b == (byte) 12) {
                                success_holder = SearchWordPackage.ADAPTER.b(p);
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        case 1:
                            if (field.b == (byte) 12) {
                                error_holder = ServiceException.ADAPTER.b(p);
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        case 2:
                            if (field.b == (byte) 12) {
                                error2_holder = BELogicException.ADAPTER.b(p);
                            } else {
                                b_2.a(p, field.b);
                            }
                            break;
                        default:
                            b_2.a(p, field.b);
                            break;
                    }
                    p.m();
                }
                p.k();
                // The checks run in the order success, ServiceException, then BELogicException, so
                // a reply holding both exceptions throws only the ServiceException.
                if (success_holder != null) {
                    return success_holder;
                }
                if (error_holder != null) throw error_holder;
                if (error2_holder != null) throw error2_holder;
                // Thrown when none of ids 0, 1 or 2 was read with the expected code, for example
                // when each arrived with a code other than 12.
                throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
            }
        }

    }

}
