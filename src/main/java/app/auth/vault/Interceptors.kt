package app.auth.vault

import androidx.lifecycle.LiveData
import core.livedata.SingleLiveEvent

class Interceptors {
    private val mutableState = SingleLiveEvent<LoginState>()

    /**
     * Read-only view. Only clearState emits, and only LoggedOut.
     */
    val state: LiveData<LoginState> = mutableState

    /**
     * Posted, as the interceptor that calls it runs on a network thread.
     */
    fun clearState() {
        mutableState.postValue(LoginState.LoggedOut)
    }

    sealed class LoginState {
        object LoggedOut : LoginState()
    }
}
