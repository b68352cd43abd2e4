/*
 * Maps each AnalysisKind ordinal to a case number, from 1 to 8 in declaration order, so a switch
 * can run on plain ints. The table is filled once, in the static initializer, when the class is
 * first used.
 */
package unnamed;

public final class AnalysisKindSwitchMap {

    /**
     * Sized from AnalysisKind.values(), so there is one slot per constant and any slot left
     * unassigned stays 0. For example, WP has ordinal 2 and is stored as 3.
     */
    public static final int[] $SwitchMap$unnamed$AnalysisKind = new int[AnalysisKind.values().length];

    /**
     * Initialize the switch map only once.
     */
    static {
        // Each entry sits in its own try block, so a constant missing at run time
        // (NoSuchFieldError) skips only that entry and leaves it 0.
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.MIN
                    .ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.MAX
                    .ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.WP
                    .ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.NST
                    .ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.FIRST
                    .ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.SECOND
                    .ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.THIRD
                    .ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            $SwitchMap$unnamed$AnalysisKind[AnalysisKind.INTER
                    .ordinal()] = 8;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
    }
}
