package unnamed;

/**
 * Says how the series at an index of the dataset is drawn by {@link XYChart}: "Line" or "Scatter".
 */
public final class SeriesType {

    final String typeName;
    final int seriesIndex;

    public SeriesType(String typeName, int seriesIndex) {
        this.typeName = typeName;
        this.seriesIndex = seriesIndex;
    }
}
