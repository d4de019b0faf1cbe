package app.functions;

/**
 * Holds a shared no-op implementation of the callback interfaces.
 */
public final class Callbacks {

    /**
     * Returns the shared no-op instance.
     */
    @SuppressWarnings("unchecked")
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> NoOpCallback<T0, T1, T2, T3, T4, T5, T6, T7, T8> noOp() {
        // One shared instance serves every type combination, because the callbacks ignore their
        // arguments.
        return NO_OP;
    }

    @SuppressWarnings("rawtypes")
    public static final NoOpCallback NO_OP = new NoOpCallback();

    /**
     * Type parameters beyond T1 are unused; they only let noOp() infer any target type.
     */
    public static final class NoOpCallback<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements VoidCallback, Callback<T0>, TypedPair<T0, T1> {
        @Override
        public void call() {
        }

        @Override
        public void call(T0 argument) {
        }
    }
}
