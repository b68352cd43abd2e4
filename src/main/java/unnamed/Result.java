/*
 * Wraps an outcome as either a success or a failure. A success holds a value and a ResultError
 * that may be null; a failure holds only the ChartException, with the other two fields null. The
 * handled flag is mutable and starts as false.
 */
package unnamed;

public final class Result<T> {
    public static <T> Result<T> success(T elem, ResultError error) {
        return new Result<T>(elem, error);
    }

    public static <T> Result<T> failure(ChartException cause) {
        return new Result<T>(cause);
    }

    private Result(ChartException cause) {
        this.result = null;
        this.error = null;
        this.cause = cause;
    }

    private Result(T result, ResultError error) {
        this.result = result;
        this.error = error;

        this.cause = null;
    }

    public final T result;
    public final ResultError error;
    public final ChartException cause;
    public boolean handled = false;
}
