package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.CategorySeries;

/**
 * Renderer for legends of pie charts
 */
public final class PieLegendRenderer extends CategoryRendererBase {

    /**
     * See {@link CategoryRendererBase}
     * @param currentSeries current series to render
     * @param renderer current render settings
     */
    public PieLegendRenderer(final CategorySeries currentSeries,
                             final CategoryChartSettings renderer) {
        super(currentSeries, renderer);
    }

    /**
     * Draws the chart with a width reduced by one and a half of the right margin.
     * @param aCanvas canvas to draw on
     * @param left left boundary of the chart area (white part)
     * @param top top boundary of the chart area (white part)
     * @param width width of the chart area (white part)
     * @param height height of the chart area (white part)
     * @param boundaryColor the paint to draw with
     */
    @Override
    public final void draw(final Canvas aCanvas, final int left, final int top,
                               final int width, final int height, final Paint boundaryColor) {
        // The width shrinks by 1.5 times margins[3], truncated. With margins[3] 20, a width of
        // 1000 becomes 970.
        super.draw(aCanvas, left, top, (width - (int) (getRenderer().margins[3] * 1.5)),
                height, boundaryColor);
    }

    /**
     * Draws the legend for a pie chart.
     * @param aCanvas canvas to draw on
     * @param renderer current render settings
     * @param titles Titles of the series
     * @param left left padding for all legend items
     * @param right right padding for all legend items
     * @param y current y
     * @param width available width to draw on
     * @param height available height to draw on
     * @param legendSize size of one item of the legend
     * @param aPaint to draw with
     * @param calculate true, calculate space required, false, otherwise
     */
    @Override
    protected final int drawLegend(final Canvas aCanvas, final CategoryChartSettings renderer,
                                   final String[] titles, final int left, final int right,
                                   final int y, final int width, final int height,
                                   final int legendSize, final Paint aPaint,
                                   final boolean calculate) {
        float currentX = 0;
        float currentHeight;
        if (renderer.showLegend) {
            // remember previous position
            final float previousX = left;
            // The first legend row sits 32 below y + height - legendSize.
            float currentY = y + height - legendSize + 32;
            aPaint.setTextAlign(Paint.Align.LEFT);
            aPaint.setTextSize(renderer.legendTextSize);
            // Only series that have both a title and a renderer are considered. Extra titles or
            // renderers are ignored.
            final int s = Math.min(titles.length, renderer.getSeriesRendererCount());
            float maxWidth = 0;
            float rowWidth = 0;
            // The first pass finds the width of the widest row of visible items so the legend
            // can be centred.
            for (int i = 0; i < s; i++) {
                SeriesRenderSettings r = renderer.getSeriesRendererAt(i);
                // check if series is active and can be displays
                if (r.showLegendItem) {
                    String text = titles[i];
                    float[] widths = new float[text.length()];
                    aPaint.getTextWidths(text, widths);
                    float sum = 0;
                    for (float value : widths) {
                        sum += value;
                    }
                    // Each item takes its text width plus 20, with the text drawn 15 to the right
                    // of the item start.
                    float extraSpace = 20 + sum;
                    if (i > 0 && exceedsWidth(previousX + rowWidth + extraSpace, renderer, right,
                            width)) {
                        rowWidth = 0;
                    }
                    rowWidth += extraSpace;
                    maxWidth = Math.max(maxWidth, rowWidth);
                }
            }
            if (maxWidth < 0) {
                maxWidth = 0;
            }

            float currentWidth = maxWidth;
            // This centres on the widest row. Width 600 and a row totalling 200 start at x 200.
            currentX = (int) (width - currentWidth) / 2;

            // The height starts at 32 and grows by legendTextSize per wrapped row. With text size
            // 20, two rows return 32 + 20 + 20 = 72.
            currentHeight = 32;
            for (int i = 0; i < s; i++) {
                SeriesRenderSettings seriesRenderSettings = renderer.getSeriesRendererAt(i);
                // check if series is active and can be displays
                if (seriesRenderSettings.showLegendItem) {
                    String text = titles[i];
                    // get width of text and calculate overall size of one legend item
                    if (titles.length == renderer.getSeriesRendererCount()) {
                        aPaint.setColor(seriesRenderSettings.mColor);
                    } else {
                        aPaint.setColor(Color.LTGRAY);
                    }
                    float[] widths = new float[text.length()];
                    aPaint.getTextWidths(text, widths);
                    float sum = 0;
                    for (float value : widths) {
                        sum += value;
                    }
                    float extraSpace = 20 + sum;
                    // check if line is long enough to add another series name
                    if (i > 0 && exceedsWidth(currentX
                            + extraSpace, renderer, right, width)) {
                        // Every row restarts at the same centred x, computed from the width of
                        // the widest row.
                        currentX = (int) (width - currentWidth) / 2;
                        currentY = currentY + renderer.legendTextSize;
                        // increase max size of the legend
                        currentHeight = currentHeight + renderer.legendTextSize;
                    }

                    // check if text is too long to be added to legend. If so, cut it and add
                    // '...' at the end
                    if (exceedsWidth(currentX +
                            extraSpace, renderer, right, width)) {
                        // The room for text is the space to the right bound minus 20; vertical
                        // layouts measure to width instead.
                        float size = right - currentX - 10 - 10;

                        if ((isVertical(renderer))) {
                            size = width - currentX - 10 - 10;
                        }
                        // breakText returns how many characters fit and reuses widths as its
                        // output. The appended "..." is not counted in size.
                        int nr = aPaint.breakText(text, true, size, widths);
                        text = text.substring(0, nr) + "...";
                    }

                    // if draw true, add series name to legend and paint seriesshape colored
                    if (!calculate) {
                        // draw shape for series color
                        drawLegendShape(aCanvas, seriesRenderSettings, currentX, currentY, i, aPaint);
                        // draw series name
                        drawString(aCanvas, text, currentX + 10 + 5,
                                currentY + 5, aPaint);
                    }

                    // move position for next series name to draw plus extraspace
                    currentX = currentX + extraSpace;

                }
            }
        } else {
            // A hidden legend still reserves 32 plus legendTextSize.
            currentHeight = 32;
        }
        return Math.round(currentHeight + renderer.legendTextSize);
    }
}
