package app.shared.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.functions.Func1;

public final class ListUtils {
  private ListUtils() {}

  /** A new list of {@code f} applied to each item, in order. */
  public static <T, R> List<R> map(Collection<? extends T> items, Func1<? super T, ? extends R> f) {
    // Sized up front so adding never regrows; the result is a mutable ArrayList.
    List<R> mapped = new ArrayList<>(items.size());
    for (T item : items) {
      mapped.add(f.call(item));
    }
    return mapped;
  }
}
