/*
 * Eight drawing styles, each storing an index equal to its declaration position, from 0 to 7.
 */
package unnamed;

public enum Linetype {
    
    SOLID(0),
    
    DASHED(1),
    
    POINTS(2),
    
    CIRCLE(3),
    
    X(4),
    
    DIAMOND(5),
    
    TRIANGLE(6),
    
    SQUARE(7);
    
    
    
    private int mIndex;
    
    
    private Linetype(int index) {
        mIndex = index;
    }

}
