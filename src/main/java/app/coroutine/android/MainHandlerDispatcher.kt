package app.coroutine.android

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base of the main dispatchers that run their tasks through an Android handler.
 */
public sealed class MainHandlerDispatcher : MainCoroutineDispatcher()
