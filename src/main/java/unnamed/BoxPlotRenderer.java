package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import de.quariria.gtr.util.helper.StatisticHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * Renderer for boxplot-charts
 */
public final class BoxPlotRenderer extends PointSeriesRenderer {

    /** Holds outliers which will be drawn on the chart */
    private List<Float> outlierPoints;

    /** Number of categories (needed to know the width of a boxplot) */
    private int categoryCount;

    /**
     * @see AbstractXYRenderer
     */
    public BoxPlotRenderer(XYMultipleSeriesDataset dataSet,
                           ChartRendererSettings renderer, int scaleNumber) {
        super(dataSet, renderer, scaleNumber);
    }

    /**
     * Template method for drawing boxplots.
     *
     * @param canvas where to draw
     * @param paint used for drawing the boxplots
     * @param points points to draw
     * @param seriesRenderSettings additional information
     * @param yAxisValue value passed on for the y axis
     * @param xAxisValue value passed on for the x axis
     * @param seriesIndex current series index
     * @param maxSeries maximum number of series
     */
    @Override
    public final void drawSeries(final Canvas canvas, final Paint paint, final List<Float> points,
                        final PointRenderSettings seriesRenderSettings,
                        final float yAxisValue, final float xAxisValue,
                        final int seriesIndex, final int maxSeries) {
        // hold a list of outliers that are normal points to be displayed by the framework
        this.outlierPoints  = new ArrayList<>();
        // The series colour is set before the boxes, so boxes and outlier points share it.
        paint.setColor(seriesRenderSettings.mColor);
        // The non-filled style below changes the stroke width, so the incoming width is kept and
        // put back at the end.
        float oldStrokeWidth = paint.getStrokeWidth();

        // calculate box points
        final List<HashMap<String, Float>> boxes = this.computeBoxStats(points);

        // Each category gets an equal slot: the drawable extent (canvas minus the two margins on
        // that axis) divided by categoryCount + 3. For example, width 800, margins 40 and 40 and 5
        // categories give 720 / 8 = 90. categoryCount is set by computeBoxStats, so that call must
        // stay above this.
        final float availableSpacePerBox;
        if (mChartOrientation == ChartOrientation.HORIZONTAL) {
            availableSpacePerBox = (canvas.getWidth() - rendererSettings.margins[1] - rendererSettings.margins[3]) / (this.categoryCount + 3);
        } else {
            availableSpacePerBox = (canvas.getHeight() - rendererSettings.margins[0] - rendererSettings.margins[2]) / (this.categoryCount + 3);
        }

        // draw
        if (seriesRenderSettings.fillPoints) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStrokeWidth(seriesRenderSettings.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        // draw every box
        for (final HashMap<String, Float> box : boxes) {
            for (final String characteristic : box.keySet()) {
                final String printOutMessage = characteristic + " : " + box.get(characteristic);
            }

            if (mChartOrientation == ChartOrientation.HORIZONTAL) {
                final float x = box.get("x");
                // A half-slot is the box half-width, so the box spans the whole slot, and the end
                // caps span 75% of it. A 90 slot gives a 90 wide box with 67.5 wide caps.
                final float boxPlotSpaceWidth = availableSpacePerBox / 2;
                final float top = box.get("top");
                final float q4 = box.get("bottom");
                final float q1 = box.get("quartile1");
                final float median = box.get("median");
                final float q3 = box.get("quartile3");
                final float xMoved = x - boxPlotSpaceWidth;
                final float xPlusMoved = x + boxPlotSpaceWidth;

                canvas.drawLine(x - boxPlotSpaceWidth * 0.75f, top, x + boxPlotSpaceWidth * 0.75f, top, paint);
                canvas.drawLine(x - boxPlotSpaceWidth * 0.75f, q4, x + boxPlotSpaceWidth * 0.75f, q4, paint);
                // The whiskers join the caps to the box edges at quartile1 and quartile3.
                canvas.drawLine(x, top, x, q1, paint);
                canvas.drawLine(x, q3, x, q4, paint);
                canvas.drawRect(xMoved, q1, xPlusMoved, q3, paint);
                canvas.drawLine(xMoved, median, xPlusMoved, median, paint);
            } else {
                // In vertical orientation the category sits on y and the values run along x. The
                // geometry is the same, rotated.
                final float y = box.get("y");
                final float boxPlotSpaceWidth = availableSpacePerBox / 2;
                final float left = box.get("left");
                final float right = box.get("right");
                final float q1 = box.get("quartile1");
                final float median = box.get("median");
                final float q3 = box.get("quartile3");
                final float yMoved = y - boxPlotSpaceWidth;
                final float yPlusMoved = y + boxPlotSpaceWidth;

                canvas.drawLine(left, y - boxPlotSpaceWidth * 0.75f, left, y + boxPlotSpaceWidth * 0.75f, paint);
                canvas.drawLine(right, y - boxPlotSpaceWidth * 0.75f, right, y + boxPlotSpaceWidth * 0.75f, paint);
                canvas.drawLine(left, y, q1, y, paint);
                canvas.drawLine(q3, y, right, y, paint);
                canvas.drawRect(q1, yMoved, q3, yPlusMoved, paint);
                canvas.drawLine(median, yMoved, median, yPlusMoved, paint);
            }
        }

        // draw outliers as points
        super.drawSeries(canvas, paint, this.outlierPoints, seriesRenderSettings, yAxisValue, xAxisValue,
                seriesIndex, maxSeries);
        // This runs after the super call because super restores the width it saw on entry, which
        // may already be the series line width.
        paint.setStrokeWidth(oldStrokeWidth);
    }

    /**
     * Method to find out the boxes and the outlier points.
     *
     * @param points x-y points holding grouping values
     * @return All boxes holding the category position and the values stored under the keys
     *         top/left, quartile1, median, quartile3 and bottom/right.
     *         Categories with too few values are added to the outlier points instead.
     */
    private List<HashMap<String, Float>> computeBoxStats(final List<Float> points) {
        // Besides returning boxes, this sets categoryCount and appends to outlierPoints, so
        // drawSeries must reset that list first. points is a flat list of x,y pairs.
        final List<HashMap<String, Float>> boxes = new ArrayList<>();
        final List<String> iterationElements = new ArrayList<>();
        List<String> summaryStatistic = new ArrayList<>();

        // Horizontal and vertical has to be done differently. In the horizontal case the
        // categories are the x values, in the vertical case the categories are the y values.
        if (this.mChartOrientation == ChartOrientation.HORIZONTAL) {
            // get unique categories on x axis (<Value on X-Axis>,<Value on Y-Axis>)*number of points in Chart
            for (int index = 0; index < points.size(); index = index + 2) {
                // Categories are compared as Float strings, so 0.0 and -0.0 form separate
                // categories.
                final String category = "" + String.valueOf(points.get(index));
                iterationElements.add(category);
            }

            final List<String> boxPlotCategories = StatisticHelper.getUniqueEntriesArrayList(iterationElements);
            // Only distinct values are counted, and this count drives the slot width in
            // drawSeries.
            this.categoryCount = boxPlotCategories.size();
            for (final String boxPlotCategory : boxPlotCategories) {
                summaryStatistic.clear();
                final List<Float> boxPlotPointValues = new ArrayList<>();
                for (int index = 0; index < points.size(); index = index + 2) {
                    final String category = "" + String.valueOf(points.get(index));
                    if (boxPlotCategory.equals(category)) {
                        boxPlotPointValues.add(points.get(index + 1));
                    }
                }
                // sort all values of the single box
                Collections.sort(boxPlotPointValues);
                // convert the sorted values of the box to strings
                summaryStatistic = CollectionUtils.transform(boxPlotPointValues, new FloatToStringFunction(this));
                // build box and add it to boxPoints
                if (summaryStatistic.size() > 2) {
                    // These keys must match the ones read in drawSeries.
                    final HashMap<String, Float> box = new HashMap<>();
                    box.put("x", Float.parseFloat(boxPlotCategory));
                    box.put("top", Float.parseFloat(summaryStatistic.get(0)));
                    box.put("quartile1", Float.parseFloat(summaryStatistic.get(1)));
                    box.put("median", Float.parseFloat(summaryStatistic.get(2)));
                    box.put("quartile3", Float.parseFloat(summaryStatistic.get(3)));
                    box.put("bottom", Float.parseFloat(summaryStatistic.get(4)));
                    boxes.add(box);
                } else {
                    // tooSmallBoxes add outliers to the outlierlist
                    for (final String smallBoxPlotPoint : summaryStatistic) {
                        // Pairs are appended as (category, value) so super.drawSeries reads them
                        // as x,y.
                        this.outlierPoints.add(Float.parseFloat(boxPlotCategory));
                        this.outlierPoints
                                .add(Float.parseFloat(smallBoxPlotPoint));
                    }
                }
            }
        } else {
            // get unique categories on y axis (<Value on X-Axis>,<Value on Y-Axis>)*number of points in Chart
            for (int index = 0; index < points.size(); index = index + 2) {
                // In the vertical branch the category is the y value of each pair, and the
                // collected values are the x values.
                final String category = "" + String.valueOf(points.get(index + 1));
                summaryStatistic.add(category);
            }

            final List<String> boxPlotCategories = StatisticHelper.getUniqueEntriesArrayList(summaryStatistic);
            this.categoryCount = boxPlotCategories.size();
            for (final String boxPlotCategory : boxPlotCategories) {
                // One list is reused for every category, so it is cleared first.
                iterationElements.clear();
                for (int index = 0; index < points.size(); index = index + 2) {
                    final String category = "" + String.valueOf(points.get(index + 1));
                    if (boxPlotCategory.equals(category)) {
                        iterationElements.add("" + String.valueOf(points.get(index)));
                    }
                }
                if (iterationElements.size() > 2) {
                    final HashMap<String, Float> box = new HashMap<>();
                    box.put("y", Float.parseFloat(boxPlotCategory));
                    box.put("left", Float.parseFloat(iterationElements.get(0)));
                    box.put("quartile1", Float.parseFloat(iterationElements.get(1)));
                    box.put("median", Float.parseFloat(iterationElements.get(2)));
                    box.put("quartile3", Float.parseFloat(iterationElements.get(3)));
                    box.put("right", Float.parseFloat(iterationElements.get(4)));
                    boxes.add(box);
                } else {
                    // tooSmallBoxes add outliers to the outlierlist
                    for (final String item : iterationElements) {
                        // The x value goes first, then the category as y, matching the pair layout
                        // super.drawSeries reads.
                        outlierPoints.add(Float.parseFloat(item));
                        outlierPoints.add(Float.parseFloat(boxPlotCategory));
                    }
                }
            }
        }

        return boxes;
    }
}
