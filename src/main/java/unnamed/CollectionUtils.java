package unnamed;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers of the chart code.
 */
public final class CollectionUtils {

    private CollectionUtils() {}

    /** A new list holding the function's result for each element, in order. */
    public static <F, T> List<T> transform(List<F> from, Function<? super F, ? extends T> function) {
        List<T> result = new ArrayList<>(from.size());
        for (F element : from) {
            result.add(function.apply(element));
        }
        return result;
    }
}
