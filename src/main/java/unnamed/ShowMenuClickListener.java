/*
 * On a tap, makes the tapped view the anchor and the row's data set the selection, then shows a
 * popup menu whose item clicks the adapter handles.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import de.quariria.gtr.model.StatisticDataSet;

final class ShowMenuClickListener implements View.OnClickListener {
    final ViewHolder2 holder;
    final int position;

    ShowMenuClickListener(ViewHolder2 holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        this.holder.owner.anchorView = view;

        this.holder.owner.selectedDataSet = holder.owner.dataSets.get(this.position);

        PopupMenu menu = new PopupMenu(this.holder.owner.activity, view);

        MenuInflater inflater = menu.getMenuInflater();

        // A row without a generator gets the add menu, and any other row gets the table menu.
        if (this.holder.owner.selectedDataSet.getGenerator() == StatisticDataSet.Generator.NONE) {
            inflater.inflate(R.menu.statistic_add_menu, menu.getMenu());
        } else {
            inflater.inflate(R.menu.statistic_table_menu, menu.getMenu());

            // Table menu items are addressed by position: the first shows only when the set has
            // properties, and the second and third show only for generators other than MANUALLY.
            menu.getMenu().getItem(0).setVisible(holder.owner.selectedDataSet.hasProperties());

            menu.getMenu().getItem(1).setVisible(
                    holder.owner.selectedDataSet.getGenerator() != StatisticDataSet.Generator.MANUALLY);

            menu.getMenu().getItem(2).setVisible(
                    holder.owner.selectedDataSet.getGenerator() != StatisticDataSet.Generator.MANUALLY);
        }

        menu.setOnMenuItemClickListener(this.holder.owner);
        menu.show();
    }
}
