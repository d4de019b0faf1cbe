package app.auth.vault

import androidx.lifecycle.LiveData
import core.livedata.SingleLiveEvent

class Interceptors {
    private val mutableState = SingleLiveEvent<LoginState>()

    /**
     * Read-only view. Only clearState emits, and only LoggedOut.
     */
    val state: LiveData<LoginState> = mutableState

    fun clearState() {
        mutableState.value = LoginState.LoggedOut
    }

    sealed class LoginState {
        object LoggedOut : LoginState()
    }
}
