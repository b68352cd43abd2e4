/*
 * Reacts only to the ENTER key: pressing it asks the graph fragment to show the expression input,
 * passing itself; releases are ignored.
 */
package unnamed;

final class EnterKeyListener implements KeyActionListener {
    final GraphFragment parent;

    EnterKeyListener(GraphFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onKeyPressed(CalcToken key) {
        if (key == CalcToken.ENTER) {
            parent.showExpressionInput(this);
        }
    }

    @Override
    public final void onKeyReleased(CalcToken key) {
    }
}
