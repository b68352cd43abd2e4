/*
 * Takes the color chosen in the picker that ColorPickerClickListener opens. It sets that color on
 * the row's point list, reports it for the row position through setColorAtIndex, then refreshes
 * the owner adapter.
 */
package unnamed;

final class ColorPickerCallback implements ColorSelectListener {
    final ColorPickerClickListener listener;
    
    ColorPickerCallback(ColorPickerClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onIndexSelected(int color) {
        listener.holder.pointList.setColor(color);
        listener.owner.listener.setColorAtIndex(color, listener.position);
        listener.owner.notifyDataSetChanged();
    }
}
