/*
 * On a long press, reports the row as touched when a data set is selected and its generator is not
 * NONE; the press is consumed in every case.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.model.StatisticDataSet;

final class RowLongClickListener implements View.OnLongClickListener {
    final ViewHolder2 holder;

    RowLongClickListener(ViewHolder2 holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View view) {
        if (this.holder.owner.listener != null && this.holder.owner.selectedDataSet != null &&
                this.holder.owner.selectedDataSet.getGenerator() !=
                        StatisticDataSet.Generator.NONE) {
            this.holder.owner.listener.onRowTouched(this.holder.frame, this.holder.owner.selectedDataSet);
        }

        return true;
    }
}
