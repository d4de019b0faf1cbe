package app.subscription4;

import app.functions.e_2;
import app.functions.f_2;
import app.functions.g_2;

public final class Functions {

  /**
   * Raw-typed shared instance; both call methods return null whatever the argument.
   */
  public static final NullFunction nullFunction = new NullFunction();

  public static final class NullFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, R> implements
      e_2<R>, f_2<T0, R>, g_2<T0, T1, R> {
    @Override
    public R call() {
      return null;
    }

    @Override
    public R call(T0 t) {
      return null;
    }
  }

  /**
   * Returns a function that always returns its input argument.
   *
   * @param <T> the type of the input and output value
   * @return a function that always returns its input argument
   */
  public static <T> f_2<T, T> identity() {
    // A new anonymous instance is created on every call, unlike the shared instance from
    // alwaysTrue.
    return new f_2<T, T>() {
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
  public static <T> f_2<? super T, Boolean> alwaysTrue() {
    return AlwaysTrue.INSTANCE;
  }

  /**
   * The single enum instance serves every T without a cast, because f_2<Object, Boolean> fits
   * f_2<? super T, Boolean>.
   */
  public enum AlwaysTrue implements f_2<Object, Boolean> {

    INSTANCE;

    @Override
    public Boolean call(Object o) {
      return true;
    }
  }

}
