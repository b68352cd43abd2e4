/*
 * Callback that receives the name of the function the user tapped.
 */
package unnamed;

public interface FunctionSelectListener {
    void onFunctionSelected(String functionName);
}
