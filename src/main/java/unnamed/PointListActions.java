/*
 * Declares the operations behind the list's actions: setting colors, line styles and flags by
 * index, showing, hiding, selecting, deleting and removing items, and selecting a symbol or a
 * named value list. The listeners in this package call these names on the owner's listener, using
 * the row index or position they captured at bind time.
 */
package unnamed;

import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.PointList.Linetype;

import org.matheclipse.core.interfaces.ISymbol;

public interface PointListActions {

    void setPointListAt(int position, PointList l, boolean b);

    /**
     * Called by name from the function-row color callback; point-list rows call setColorAtIndex
     * instead.
     */
    void setColorAt(int color, int index);

    void setLinetypeAt(Linetype linetype, int index);

    void toggleDerivative();

    void setFirstFlag(int index, boolean fl);

    void setSecondFlag(int index, boolean fl);

    void setThirdFlag(int index, boolean fl);

    void showAll();

    void hideAll();

    void selectItem(int index);

    void deleteItem(int index);

    void removeItem(int index);

    void setColorAtIndex(int color, int index);

    /**
     * Called by name from the point-list style dialog; function rows call setLinetypeAt.
     */
    void setLinetypeAtIndex(Linetype linetype, int index);

    void selectSymbol(ISymbol sym);

    void selectByName(String name);

    void showAllPoints();

    void clearAll2();

    void longPressItem(int position);

}
