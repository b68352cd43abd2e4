/*
 * Lays out descriptive statistics as a grid of text cells, one cell per adapter position in
 * row-major order, for a caller that makes the grid getColumnCount cells wide. The constructor
 * fixes the header labels and colors. getColumnCount and getRowCount swap rows and columns when
 * the table is transposed, and getCellText turns a row and column into a header label, a set title
 * or a formatted number. Untransposed, each descriptive set fills a column and each statistic a
 * row; transposed, each set fills a row showing only its title, n and frequency.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quariria.gtr.model.StatisticAnalysisDescriptiveSet;

import java.util.List;

public final class StatisticTableAdapter2 extends BaseAdapter {

    
    
    private Context mContext;

    private boolean transposed;

    private final List<StatisticAnalysisDescriptiveSet> descriptiveSets;
    private final int columnWidth, highlightColor, evenRowColor, textColor;

    private int headerCount = 0;
    private int dataRowCount = 0;
    private String[] headers = new String[] {};

    
    
    public StatisticTableAdapter2(Context context, Boolean isTransposed,
            List<StatisticAnalysisDescriptiveSet> descriptiveSets, int tableMode) {
        this.mContext = context;
        this.descriptiveSets = descriptiveSets;
        this.columnWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.stats_table_column_width);

        // 0 means no mode was given
        if (tableMode == 0) {
            tableMode = TableMode.MODE_DEFAULT;
        }

        // Any mode other than MODE_ALTERNATE, unknown values included, gets the default colors.
        boolean mode2 = (tableMode == TableMode.MODE_ALTERNATE);
        if (mode2) {
            this.highlightColor = this.mContext.getResources().getColor(R.color.tabellen_mode2_hintergrund);
            this.evenRowColor = this.mContext.getResources().getColor(
                    R.color.tabellen_mode2_hintergrund_alternierend);
            this.textColor = this.mContext.getResources().getColor(R.color.tabellen_mode2_text);
        }
        else {
            // -1 is the ARGB value of opaque white, so in the default mode even rows have a white
            // background.
            this.highlightColor = -1;
            this.evenRowColor = this.mContext.getResources().getColor(R.color.tabellen_mode1_hintergrund_alternierend);
            this.textColor = this.mContext.getResources().getColor(R.color.tabellen_mode1_text);
        }

        this.transposed = isTransposed;
        // Counts the header line plus one line per descriptive set; a null list counts as empty,
        // so three sets give 4.
        this.dataRowCount = (1 + ((this.descriptiveSets == null) ? 0 : this.descriptiveSets.size()));

        // Transposed rows show only title, n and frequency, so there are three labels; otherwise
        // there are nine, in the order getCellText's switch reads them.
        if (isTransposed) {
            this.headers = (new String[] { "", this.mContext.getString(R.string.n),
                    this.mContext.getString(R.string.h), });
        }
        else {
            this.headers = (new String[] { "", this.mContext.getString(R.string.n),
                    this.mContext.getString(R.string.min), this.mContext.getString(R.string.max),
                    this.mContext.getString(R.string.q1), this.mContext.getString(R.string.q3),
                    this.mContext.getString(R.string.Me), this.mContext.getString(R.string.x),
                    this.mContext.getString(R.string.s), });
        }

        this.headerCount = this.headers.length;
    }


    public final int getColumnCount() {
        // Transposed, the statistics run across; otherwise each set is a column, e.g. three sets
        // give 4 columns.
        return this.transposed ? this.headerCount : this.dataRowCount;
    }

    private int getRowCount() {
        return this.transposed ? this.dataRowCount : this.headerCount;
    }

    @Override
    public final int getCount() {
        // This is the total number of cells: untransposed with two sets, 3 columns times 9 rows
        // gives 27 positions.
        return getColumnCount() * (getRowCount() + 0 + 0);
    }

    private static String format(Double d) {
        String format;
        // Only whole numbers drop their decimals: 3.0 gives 300 % 100 = 0 and prints "3", while
        // 2.5 gives 50 and prints "2.50". The cast truncates, so 3.004 also prints "3".
        if ((int) (100 * d) % 100 == 0) {
            format = "%.0f";
        }
        else {
            format = "%.2f";
        }
        return String.format(format, d);
    }

    private String getCellText(int row, int columnIndex) {
        String text = "";

        // index 0 is the header, higher indexes address the descriptive sets
        int setIndex = this.transposed ? row : columnIndex;
        // Untransposed, the row picks the statistic and the column picks the set, so columnIndex
        // takes the row; from here on columnIndex always means the statistic.
        if (!this.transposed) {
            columnIndex = row;
        }

        // These are header cells; e.g. untransposed cell row 2, column 0 gives setIndex 0 and
        // label index 2, the min label.
        if (setIndex == 0) {
            if (columnIndex < this.headerCount) {
                text = this.headers[columnIndex];
            }
            else {
                text = "error";
            }
        }
        else {
            // Sets start at setIndex 1, hence the minus one; e.g. transposed position 5 with 3
            // columns is row 1, column 2, which reads the first set's frequency.
            final StatisticAnalysisDescriptiveSet descriptiveSet = this.descriptiveSets.get(setIndex - 1);

            if (this.transposed) {
                switch (columnIndex) {
                    case 0:
                        text = descriptiveSet.getTitle();
                        // An empty or null title shows as a dash, so the title cell is never
                        // blank.
                        if (TextUtils.isEmpty(text)) {
                            text = "-";
                        }
                        break;
                    case 1:
                        text = format(descriptiveSet.getN());
                        break;
                    case 2:
                        text = format(descriptiveSet.getFrequency());
                        break;
                }
            }
            else {
                switch (columnIndex) {
                    case 0:
                        text = descriptiveSet.getTitle();
                        if (TextUtils.isEmpty(text)) {
                            text = "-";
                        }
                        break;
                    case 1:
                        text = format(descriptiveSet.getN());
                        break;
                    case 2:
                        text = format(descriptiveSet.getMin());
                        break;
                    case 3:
                        text = format(descriptiveSet.getMax());
                        break;
                    case 4:
                        text = format(descriptiveSet.getQuartile1());
                        break;
                    case 5:
                        text = format(descriptiveSet.getQuartile3());
                        break;
                    case 6:
                        text = format(descriptiveSet.getMedian());
                        break;
                    case 7:
                        text = format(descriptiveSet.getMean());
                        break;
                    case 8:
                        text = format(descriptiveSet.getStandardDeviation());
                        break;
                }
            }
        }

        return text;
    }

    @Override
    public final Object getItem(int position) {
        return getCellText(position / getColumnCount(), position % getColumnCount());
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int row = position / getColumnCount();
        final int column = position % getColumnCount();

        final TextView txt;
        if (convertView instanceof TextView) {
            txt = (TextView) convertView;
        }
        else {
            txt = new TextView(this.mContext);
            txt.setLayoutParams(new LinearLayout.LayoutParams(this.columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            txt.setTextAppearance(this.mContext, R.style.H2);
            // The color is set after the text appearance, so the mode's color overrides any color
            // the style carries.
            txt.setTextColor(this.textColor);

            final int padding = 5;
            txt.setPadding(padding, padding, padding, padding);
        }

        final int maxrow = 0 + getRowCount() - 1;
        if (row >= 0 && row <= maxrow) {
            final int textRow = row + 0;

            txt.setText(getCellText(textRow, column));

            if (column == 0) {
                txt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            else {
                txt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }

            // Every property below is set in both branches, because a recycled view may come from
            // a header or title cell.
            if (column == 0 || textRow == 0) {
                txt.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                txt.setTypeface(Typeface.DEFAULT);
            }

            // Row 0 gets exactly two lines, so header labels or set titles can wrap while all
            // row-0 cells keep the same height.
            if (textRow == 0) {
                txt.setSingleLine(false);
                txt.setMaxLines(2);
                txt.setLines(2);
            }
            else {
                txt.setSingleLine(true);
            }

            // Rows 0, 2, 4 use highlightColor and rows 1, 3, 5 use evenRowColor, which gives
            // alternating shading.
            if (textRow % 2 == 0) {
                txt.setBackgroundColor(this.highlightColor);
            }
            else {
                txt.setBackgroundColor(this.evenRowColor);
            }
        }
        else {
            txt.setSingleLine(true);
            txt.setText("");
            txt.setBackgroundColor(this.highlightColor);
        }

        return txt;
    }

}
