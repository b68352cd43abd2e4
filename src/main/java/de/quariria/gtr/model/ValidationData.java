package de.quariria.gtr.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence server's answer to a trial or promo check: whether the trial or code is valid, the
 * days it has left and whether it is a promo. The empty form is an invalid one with no days.
 */
public class ValidationData {
	private final boolean valid;
	private final int daysLeft;
	private final boolean hasPromo;

	public ValidationData() {
		this.valid = false;
		this.daysLeft = 0;
		this.hasPromo = false;
	}

	/**
	 * Reads {"valid": bool, "daysLeft": int, "hasPromo": bool}; "valid" and "daysLeft" must be
	 * there.
	 */
	public ValidationData(JSONObject serverResponse) throws JSONException {
		this.valid = serverResponse.getBoolean("valid");
		this.daysLeft = serverResponse.getInt("daysLeft");
		this.hasPromo = serverResponse.optBoolean("hasPromo", false);
	}

	public boolean isValid() {
		return valid;
	}

	public int getDaysLeft() {
		return daysLeft;
	}

	public boolean isHasPromo() {
		return hasPromo;
	}
}
