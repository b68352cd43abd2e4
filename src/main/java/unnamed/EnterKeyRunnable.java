/*
 * Runnable that feeds an ENTER key release to the owning table adapter and swallows any exception
 * that handling throws.
 */
package unnamed;

final class EnterKeyRunnable implements Runnable {
    final StatisticTableAdapter3 owner;

    EnterKeyRunnable(StatisticTableAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.onKeyReleased(CalcToken.ENTER);
        } catch (Exception e) {
        }
    }
}
