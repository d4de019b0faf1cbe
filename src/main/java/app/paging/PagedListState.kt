/*
 * Holds paging state for EndlessManager: the next page string (null by default), a subject for
 * pushing list updates, and a relay seeded with an empty Appended list so new subscribers receive
 * a value at once.
 */
package app.paging

import app.identity.Identifiable
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.subjects.PublishSubject as Subject

class PagedListState<T : Identifiable>(
        override var nextPage: String? = null,
        override val publishList: Subject<ListState<T>> = Subject.create(),
        override val list: BehaviorRelay<ListState<T>> = BehaviorRelay.createDefault(ListState.Appended(
                emptyList()))
) : EndlessManager<T>
