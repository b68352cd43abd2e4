package unnamed;

/**
 * Render settings used by the chart renderers.
 */
public final class ChartRendererSettings extends RendererBase {

    /**
     * This flag starts false and is visible only inside the package.
     */
    boolean isDirty = false;
}
