/*
 * Applies a color picked for a function row. It sets the color on the row's function, passes it
 * with the row index to the owner's listener through setColorAt, and refreshes the owner adapter
 * so the rows rebind.
 */
package unnamed;

final class ConditionalColorPickerCallback implements ColorSelectListener {
    final ConditionalColorPickerListener listener;
    
    ConditionalColorPickerCallback(ConditionalColorPickerListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onIndexSelected(int color) {
        listener.holder.function.setColor(color);
        listener.owner.listener.setColorAt(color, listener.index);
        listener.owner.notifyDataSetChanged();
    }
}
