/*
 * Scroll-idle handler that does nothing when called; DataSetAdapter holds one as idleHandler.
 */
package unnamed;

final class IdleCursorMover extends IdleScrollListener {
    IdleCursorMover(final DataSetAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onScrollIdle() { }

    final DataSetAdapter owner;
}
