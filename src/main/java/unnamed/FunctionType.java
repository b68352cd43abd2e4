/*
 * Four function view kinds; their declaration order sets the row positions in FunctionTypeAdapter.
 */
package unnamed;

public enum FunctionType {
    
    POINTLIST,
    
    TANGENT,
    
    TRACE,
    
    GRAPH
}
