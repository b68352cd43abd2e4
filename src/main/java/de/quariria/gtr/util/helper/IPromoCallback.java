/*
 * Lets a caller receive the localized message when a promotion request fails.
 */
package de.quariria.gtr.util.helper;

public interface IPromoCallback {
    void onPromoError(String errorMessage);
}
