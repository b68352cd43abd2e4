/*
 * Receives angle mode changes, per-flag set or clear updates, and full resets.
 */
package unnamed;

import de.quariria.gtr.model.AngleMode;

public interface AngleModeListener {
	void setAngleMode(final AngleMode mode);

	void setFlag(final int flag, final boolean set);

	void clearAll();
}
