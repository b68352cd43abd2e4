package de.quariria.gtr.math.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.EditItemType;

/**
 * What the build flavour decides: whether this is the CAS build, and the edit modes it offers.
 */
public final class FlavourHelper {

    /**
     * This build is the CAS flavour (MathFunctionInitializer starts in strict mode as well).
     */
    private static final boolean CAS = true;

    private FlavourHelper() {
    }

    public static boolean isCAS() {
        return CAS;
    }

    /**
     * The edit modes up to DERIVATIVE in EditItemType order, since the spinner position is read
     * back as EditItemType.values()[position].
     */
    public static List<String> getEditSpinnerItems(Context context) {
        List<String> items = new ArrayList<>();
        for (EditItemType type : EditItemType.values()) {
            String name = type.name().replace('_', ' ').toLowerCase(Locale.US);
            items.add(Character.toUpperCase(name.charAt(0)) + name.substring(1));
            if (type == EditItemType.DERIVATIVE) {
                break;
            }
        }
        return items;
    }
}
