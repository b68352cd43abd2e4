/*
 * Integer color-mode constants for the statistics table; getValues hands out a clone, so callers
 * cannot alter the shared array.
 */
package unnamed;

public final class TableMode {

    
    
    private static final int[] modeValues = { 
    	TableMode.MODE_DEFAULT, 
    	TableMode.MODE_ALTERNATE
    };

    
    public static final int MODE_DEFAULT = 1;

    
    public static final int MODE_ALTERNATE = 2;

    
    
    public static int[] getValues() {
        return modeValues.clone();
    }

    
    
    protected TableMode() {
        super();
    }
}
