package app.main.core.ui.wall.observe

import app.group.GroupViewModel
import app.scope.ScopedDisposables
import app.scope.ViewStage
import app.scope.subscribeWithKFunction
import io.reactivex.Observable
import kotlin.reflect.KFunction1

/**
 * Calls call with each item of subject until the given stage of the screen ends; errors go to the
 * view model's message pipe.
 */
fun <T> ScopedDisposables.onView(scope: ViewStage, subject: Observable<T>, call: KFunction1<T, Unit>, viewModel: GroupViewModel) =
    subscribeWithKFunction(scope, subject, call, viewModel.messagePipe)
