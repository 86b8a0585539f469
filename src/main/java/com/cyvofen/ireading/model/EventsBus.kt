/*
 * A single process-wide bus: publish pushes any object into one PublishSubject, and listeners
 * filter that stream by class, receiving only events posted after they subscribe.
 */
package com.cyvofen.ireading.model

import rx.Observable
import rx.subjects.PublishSubject

/**
* 用于Android App内部事件的分发流转。
*/

object EventsBus {
    private val mPublisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        mPublisher.onNext(event)
    }

    /**
     * ofType also passes subclasses and implementations of eventType.
     */
    fun <T> listen(eventType: Class<T>): Observable<T> {
        return mPublisher.ofType(eventType)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun listen(): Observable<BusEvent> {
        // Same as listen(BusEvent::class.java).
        return mPublisher.ofType(BusEvent::class.java)
    }
}
