/*
 * Maps Theme ordinals to case numbers, LIGHT to 1 and DARK to 2, in the static initializer when
 * the class is first used.
 */
package unnamed;

final class ThemeSwitchMap {

    static final int[] $SwitchMap$unnamed$Theme = new int[Theme.values().length];

    /**
     * Initialize the switch map once.
     */
    static {
        // A NoSuchFieldError is caught per entry, so the failed slot stays 0 and the other slot is
        // still set.
        try {
            $SwitchMap$unnamed$Theme[Theme.LIGHT
                    .ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$unnamed$Theme[Theme.DARK
                    .ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
    }
}
