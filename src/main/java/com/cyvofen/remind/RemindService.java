/*
 * Implements the client side of a remote reminder service with four operations: setting and
 * reading reminder info, fetching the latest notify and confirming a push. Iface offers each
 * operation in two forms, one taking a result handler and one returning the value directly while
 * declaring Exception. Client implements both forms by building a fresh call object per invocation
 * and passing it to the inherited a(...) when a handler is given, or to b(...) otherwise. Each
 * call object writes its arguments, then decodes the reply into a value, null for Void, or one of
 * two declared exceptions.
 */
package com.cyvofen.remind;

import com.cyvofen.error2.ClientException;
import com.cyvofen.error2.LogicException;
import com.h.a.a.g_2;
import com.h.a.a.h_2;
import com.h.a.i_2;

public class RemindService
{

    /**
     * Every operation appears twice: the handler overload returns void and hands the outcome to
     * the handler, while the other overload returns the outcome or throws.
     */
    public static interface Iface
    {

        public abstract void setRemindInfo(RemindInfo remindinfo, com.h.a.b.d_2<Void> resultHandler);

        public abstract void setRemindInfo(RemindInfo remindinfo)
            throws Exception;

        public abstract void getRemindInfo(com.h.a.b.d_2<RemindInfo> resultHandler);

        public abstract RemindInfo getRemindInfo()
            throws Exception;

        public abstract void getLatestNotify(com.h.a.b.d_2<LatestNotify> resultHandler);

        public abstract LatestNotify getLatestNotify()
            throws Exception;

        public abstract void pushConfirm(PushParams pushparams, com.h.a.b.d_2<Void> resultHandler);

        public abstract void pushConfirm(PushParams pushparams)
            throws Exception;
    }

    /**
     * Holds no state of its own beyond what the superclass keeps from the constructor arguments;
     * each public method only wraps its arguments in a new call object and delegates.
     */
    public static class Client extends com.h.a.b.a_2
        implements Iface
    {
        /**
         * Takes no arguments, so the write step emits only the "args" framing, and the reply must
         * carry a RemindInfo in field 0.
         */
        private static final class GetRemindInfoCall extends com.h.a.b.c_2
        {

            /**
             * No field calls appear between the "args" call and d(), because get_remind_info sends
             * an empty argument list.
             */
            @Override
            protected void a(h_2 oprot)
                throws i_2
            {
                oprot.a("args");
                oprot.d();
                oprot.b();
            }

            // Field 0 carries the result, 1 and 2 the declared exceptions.
            protected RemindInfo readResponse(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                RemindInfo retval = null;
                ClientException clientException = null;
                LogicException businessException = null;
                iprot.j();
                do
                {
                    // Fields are read one at a time until a field whose b is 0 ends the loop;
                    // field.c selects the slot and field.b is the type code checked before
                    // decoding.
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b != 0)
                    {
                        switch (field.c)
                        {
                        case 0:
                            // A slot is decoded with an adapter only when its type code is 12; any
                            // other code for the same slot goes to com.h.a.d.b_2.a instead,
                            // leaving the variable null.
                            if (field.b == 12)
                            {
                                retval = RemindInfo.ADAPTER.b(iprot);
                            } else
                            {
                                // Mismatched type codes do not raise an error here, so a reply
                                // with field 0 under the wrong type code is treated as if the
                                // result were absent.
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 1:
                            if (field.b == 12)
                            {
                                clientException = ClientException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 2:
                            if (field.b == 12)
                            {
                                businessException = LogicException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        default:
                            // Unknown field ids go to the same call as mismatched types, so
                            // replies carrying extra fields still decode.
                            com.h.a.d.b_2.a(iprot, field.b);
                            break;
                        }
                        // m() is called after every field, whichever branch ran, before the next
                        // l() reads the next header.
                        iprot.m();
                        continue;
                    }
                    break;
                } while (true);
                iprot.k();
                // A result takes priority: if field 0 and field 1 were both decoded, the
                // RemindInfo is returned and the ClientException is dropped. If a field id
                // repeats, the later value overwrites the earlier one.
                if (retval != null)
                {
                    return retval;
                }
                // With no result, ClientException is checked before LogicException, so a reply
                // carrying both throws the ClientException.
                if (clientException != null)
                {
                    throw clientException;
                }
                if (businessException != null)
                {
                    throw businessException;
                } else
                {
                    // Reached when none of the three slots decoded, for example an empty reply or
                    // one whose field 0 had a type code other than 12.
                    throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
                }
            }

            /**
             * The superclass calls this hook with the reply; it delegates to the typed
             * readResponse, so the Object it returns is a RemindInfo.
             */
            @Override
            protected Object b(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                return readResponse(iprot, inMessage);
            }

            /**
             * Handler variant, used by Client.getRemindInfo(handler); the name and byte 1 must
             * match the no-handler constructor so both forms send the same request.
             */
            GetRemindInfoCall(com.h.a.b.d_2<RemindInfo> resultHandler)
            {
                super("get_remind_info", (byte)1, resultHandler);
            }

            /**
             * Passes a null handler; Client.getRemindInfo() pairs this with b(...) and casts the
             * returned Object.
             */
            GetRemindInfoCall()
            {
                super("get_remind_info", (byte)1, null);
            }
        }

        /**
         * Carries one required argument, stored at construction and written as field 1 of the
         * request.
         */
        private static final class SetRemindInfoCall extends com.h.a.b.c_2
        {

            /**
             * Never null once constructed, since both constructors reject null before assignment.
             */
            private final RemindInfo remind;

            @Override
            protected void a(h_2 oprot)
                throws i_2
            {
                oprot.a("args");
                // The argument goes out as field "remind" with id 1 and type byte 12; the
                // RemindInfo adapter writes its body, and c() closes the field before d() and b()
                // finish the message.
                oprot.a("remind", 1, (byte)12);
                RemindInfo.ADAPTER.a(oprot, remind);
                oprot.c();
                oprot.d();
                oprot.b();
            }

            /**
             * The reply of a Void operation has no result slot, so success is the absence of both
             * exceptions and yields null.
             */
            protected Void readResponse(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                ClientException clientException = null;
                LogicException businessException = null;
                iprot.j();
                do
                {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b != 0)
                    {
                        switch (field.c)
                        {
                        // Placing default first changes nothing at runtime; field 0, which the get
                        // calls treat as a result, falls into default here.
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                            break;

                        case 1:
                            if (field.b == 12)
                            {
                                clientException = ClientException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 2:
                            if (field.b == 12)
                            {
                                businessException = LogicException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        }
                        iprot.m();
                        continue;
                    }
                    break;
                } while (true);
                iprot.k();
                if (clientException != null)
                {
                    throw clientException;
                }
                if (businessException != null)
                {
                    throw businessException;
                } else
                {
                    // Returning null signals success to both paths: the handler receives a null
                    // Void, and setRemindInfo(remind) discards it.
                    return null;
                }
            }

            @Override
            protected Object b(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                return readResponse(iprot, inMessage);
            }

            /**
             * The superclass constructor runs before the null check, but the NullPointerException
             * still propagates out of new, so Client.setRemindInfo never passes a call with a null
             * remind to a(...).
             */
            SetRemindInfoCall(RemindInfo remind, com.h.a.b.d_2<Void> resultHandler)
            {
                super("set_remind_info", (byte)1, resultHandler);
                if (remind == null)
                {
                    throw new NullPointerException("remind");
                } else
                {
                    this.remind = remind;
                    return;
                }
            }

            /**
             * Mirrors the handler constructor with a null handler; the null check is repeated
             * because each constructor must assign the final field.
             */
            SetRemindInfoCall(RemindInfo remind)
            {
                super("set_remind_info", (byte)1, null);
                if (remind == null)
                {
                    throw new NullPointerException("remind");
                } else
                {
                    this.remind = remind;
                    return;
                }
            }
        }

        /**
         * Same shape as GetRemindInfoCall, only with the name get_latest_notify and LatestNotify
         * decoded from field 0.
         */
        private static final class GetLatestNotifyCall extends com.h.a.b.c_2
        {

            @Override
            protected void a(h_2 oprot)
                throws i_2
            {
                oprot.a("args");
                oprot.d();
                oprot.b();
            }

            /**
             * Follows the same precedence as the RemindInfo reply: a decoded LatestNotify wins,
             * then ClientException, then LogicException, and otherwise the error with
             * MISSING_RESULT.
             */
            protected LatestNotify readResponse(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                LatestNotify retval = null;
                ClientException clientException = null;
                LogicException businessException = null;
                iprot.j();
                do
                {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b != 0)
                    {
                        switch (field.c)
                        {
                        case 0:
                            if (field.b == 12)
                            {
                                retval = LatestNotify.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 1:
                            if (field.b == 12)
                            {
                                clientException = ClientException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 2:
                            if (field.b == 12)
                            {
                                businessException = LogicException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                            break;
                        }
                        iprot.m();
                        continue;
                    }
                    break;
                } while (true);
                iprot.k();
                if (retval != null)
                {
                    return retval;
                }
                if (clientException != null)
                {
                    throw clientException;
                }
                if (businessException != null)
                {
                    throw businessException;
                } else
                {
                    throw new com.h.a.g_2(com.h.a.g_2.a_2.MISSING_RESULT, "Missing result");
                }
            }

            @Override
            protected Object b(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                return readResponse(iprot, inMessage);
            }

            GetLatestNotifyCall(com.h.a.b.d_2<LatestNotify> resultHandler)
            {
                super("get_latest_notify", (byte)1, resultHandler);
            }

            GetLatestNotifyCall()
            {
                super("get_latest_notify", (byte)1, null);
            }
        }

        /**
         * Same shape as SetRemindInfoCall with a PushParams argument under the name push_confirm.
         */
        private static final class PushConfirmCall extends com.h.a.b.c_2
        {

            private final PushParams params;

            @Override
            protected void a(h_2 oprot)
                throws i_2
            {
                oprot.a("args");
                // Written as field "params", id 1, type byte 12, between the "args" call and
                // c()/d()/b(), in the same order as the remind argument.
                oprot.a("params", 1, (byte)12);
                PushParams.ADAPTER.a(oprot, params);
                oprot.c();
                oprot.d();
                oprot.b();
            }

            /**
             * Like the set_remind_info reply, a successful confirm returns null and any decoded
             * field 0 is ignored.
             */
            protected Void readResponse(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                ClientException clientException = null;
                LogicException businessException = null;
                iprot.j();
                do
                {
                    com.h.a.a.d_2 field = iprot.l();
                    if (field.b != 0)
                    {
                        switch (field.c)
                        {
                        default:
                            com.h.a.d.b_2.a(iprot, field.b);
                            break;

                        case 1:
                            if (field.b == 12)
                            {
                                clientException = ClientException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;

                        case 2:
                            if (field.b == 12)
                            {
                                businessException = LogicException.ADAPTER.b(iprot);
                            } else
                            {
                                com.h.a.d.b_2.a(iprot, field.b);
                            }
                            break;
                        }
                        iprot.m();
                        continue;
                    }
                    break;
                } while (true);
                iprot.k();
                if (clientException != null)
                {
                    throw clientException;
                }
                if (businessException != null)
                {
                    throw businessException;
                } else
                {
                    return null;
                }
            }

            @Override
            protected Object b(h_2 iprot, g_2 inMessage)
                throws Exception
            {
                return readResponse(iprot, inMessage);
            }

            /**
             * A null params throws NullPointerException("params") here, so pushConfirm(null,
             * handler) fails in the caller's thread before a(...) is reached.
             */
            PushConfirmCall(PushParams params, com.h.a.b.d_2<Void> resultHandler)
            {
                super("push_confirm", (byte)1, resultHandler);
                if (params == null)
                {
                    throw new NullPointerException("params");
                } else
                {
                    this.params = params;
                    return;
                }
            }

            PushConfirmCall(PushParams params)
            {
                super("push_confirm", (byte)1, null);
                if (params == null)
                {
                    throw new NullPointerException("params");
                } else
                {
                    this.params = params;
                    return;
                }
            }
        }


        /**
         * Both constructors pass their arguments straight to the superclass; this one supplies no
         * listener.
         */
        public Client(h_2 protocol)
        {
            super(protocol);
        }

        /**
         * The listener is handed to the superclass unchanged.
         */
        public Client(h_2 protocol, com.h.a.b.a_2.a_3 listener)
        {
            super(protocol, listener);
        }

        @Override
        public void setRemindInfo(RemindInfo remind, com.h.a.b.d_2<Void> resultHandler)
        {
            // A new SetRemindInfoCall is created per invocation, so concurrent calls share no
            // argument state here.
            a(new SetRemindInfoCall(remind, resultHandler));
        }

        @Override
        public void setRemindInfo(RemindInfo remind)
            throws Exception
        {
            // b(...) returns an Object, which is discarded because the reply decodes to null on
            // success; failures arrive as the exceptions readResponse throws.
            b(new SetRemindInfoCall(remind));
        }

        @Override
        public void getRemindInfo(com.h.a.b.d_2<RemindInfo> resultHandler)
        {
            a(new GetRemindInfoCall(resultHandler));
        }

        @Override
        public RemindInfo getRemindInfo()
            throws Exception
        {
            // The cast holds because GetRemindInfoCall.b(...) returns only the RemindInfo from
            // readResponse, or throws.
            return (RemindInfo)b(new GetRemindInfoCall());
        }

        @Override
        public void getLatestNotify(com.h.a.b.d_2<LatestNotify> resultHandler)
        {
            a(new GetLatestNotifyCall(resultHandler));
        }

        @Override
        public LatestNotify getLatestNotify()
            throws Exception
        {
            // As with getRemindInfo(), the cast relies on GetLatestNotifyCall.b(...) returning
            // only a LatestNotify.
            return (LatestNotify)b(new GetLatestNotifyCall());
        }

        @Override
        public void pushConfirm(PushParams params, com.h.a.b.d_2<Void> resultHandler)
        {
            a(new PushConfirmCall(params, resultHandler));
        }

        @Override
        public void pushConfirm(PushParams params)
            throws Exception
        {
            // A null params throws NullPointerException from the PushConfirmCall constructor
            // before b(...) is called.
            b(new PushConfirmCall(params));
        }
    }

}
