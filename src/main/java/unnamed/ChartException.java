package unnamed;

/**
 * Exception thrown when a chart-specific error occurs
 */
public class ChartException extends Exception {

    /** Error object with additional error information */
    public final ChartError error;

    /**
     * Constructs a ChartException object without additional error information
     */
    public ChartException() {
        // error is null here and in the cause constructor, so readers must check it.
        this.error = null;
    }

    /**
     * Constructs a ChartException object with additional error information
     *
     * @param error Chart specific error that is the reason for throwing following exception
     */
    public ChartException(ChartError error) {
        this.error = error;
    }

    /**
     * Constructs a ChartException object with a cause
     *
     * @param message the cause of this exception
     */
    public ChartException(Throwable message) {
        // With only a cause, the message comes from the cause.
        super(message);
        this.error = null;
    }

}
