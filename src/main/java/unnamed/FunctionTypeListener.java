/*
 * Receives the FunctionType that was picked from the function-type list.
 */
package unnamed;

public interface FunctionTypeListener {
    
    void onSelected(FunctionType type);
}
