/*
 * Process-wide publish/subscribe hub. Posted objects go into one PublishSubject, and subscribers
 * filter them by class, so they only see events posted after they subscribe.
 */
package com.elsadex.instaxminiplay.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventBus {
    val instance: EventBus get() = this
    private val publisher = PublishSubject.create<Any>()
    fun post(event: Any) {
        publisher.onNext(event)
    }

    fun <T> eventsOfType(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
