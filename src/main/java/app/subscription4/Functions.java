package app.subscription4;

import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public final class Functions {

  /**
   * Raw-typed shared instance; every call method returns null whatever the arguments.
   */
  public static final NullFunction nullFunction = new NullFunction();

  public static final class NullFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, R> implements
      Func0<R>, Func1<T0, R>, Func2<T0, T1, R> {
    @Override
    public R call() {
      return null;
    }

    @Override
    public R call(T0 t) {
      return null;
    }

    @Override
    public R call(T0 t0, T1 t1) {
      return null;
    }
  }

  /**
   * Returns a function that always returns its input argument.
   *
   * @param <T> the type of the input and output value
   * @return a function that always returns its input argument
   */
  public static <T> Func1<T, T> identity() {
    // A new anonymous instance is created on every call, unlike the shared instance from
    // alwaysTrue.
    return new Func1<T, T>() {
      @Override
      public T call(T t) {
        return t;
      }
    };
  }

  /**
   * Returns a function that always returns {@code Boolean.TRUE}.
   *
   * @param <T> the type of the input
   * @return a function that always returns {@code Boolean.TRUE}
   */
  public static <T> Func1<? super T, Boolean> alwaysTrue() {
    return AlwaysTrue.INSTANCE;
  }

  /**
   * The single enum instance serves every T without a cast, because Func1<Object, Boolean> fits
   * Func1<? super T, Boolean>.
   */
  public enum AlwaysTrue implements Func1<Object, Boolean> {

    INSTANCE;

    @Override
    public Boolean call(Object o) {
      return true;
    }
  }

}
