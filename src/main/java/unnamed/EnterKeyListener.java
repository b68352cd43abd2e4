package unnamed;

final class EnterKeyListener implements KeyActionListener {
    final GraphFragment parent;

    EnterKeyListener(GraphFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onKeyPressed(KeyAction key) {
        // Only ENTER reacts; the listener passes itself to showExpressionInput.
        if (key == KeyAction.ENTER) {
            parent.showExpressionInput(this);
        }
    }

    @Override
    public final void onKeyReleased(KeyAction key) {
    }
}
