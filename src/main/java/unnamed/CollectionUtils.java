package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * List helpers, handed on to Guava.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return a view of the list with each element converted by the function
     */
    public static <F, T> List<T> transform(List<F> fromList, Function<? super F, ? extends T> function) {
        return Lists.transform(fromList, function);
    }
}
