package uk.co.valroro.disciple.core.repository.livestream

import com.jakewharton.rxrelay2.BehaviorRelay

/**
 * The latest value the relay holds, or null before its first value.
 */
fun <T> BehaviorRelay<T>.currentValue(): T? = value
