/*
 * Applies a color picked in the dialog to the adapter's selected data set, rebinds the anchored
 * row from its tag and reports the new color to the listener.
 */
package unnamed;

final class ColorSelectionListener implements ColorSelectListener {
    final StatisticDataSetAdapter adapter;

    ColorSelectionListener(StatisticDataSetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onIndexSelected(int selection) {
        this.adapter.selectedDataSet.setColor(selection);
        adapter.bindRow((ViewHolder2) adapter.anchorView.getTag(), adapter.selectedDataSet);
        if (adapter.listener != null) {
            adapter.listener.onColorChanged(adapter.selectedDataSet);
        }
    }
}
