package app.scope

/**
 * Defines the scope for disposables
 */
enum class ViewStage {
    /**
     * CREATE and VIEW each key their own disposable container in ScopedDisposables.
     */
    CREATE,
    VIEW
}
