package de.quariria.gtr.math.function;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.function.interfaces.IFunction;
import de.quariria.gtr.math.function.interfaces.IListable;
import de.quariria.gtr.math.function.interfaces.IState;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.FunctionManager;

/**
 * This class represents points in list interpretation. This list interpretation means that every
 * entry in the list represents a point on a plane. So the x and y value is an attribute of every
 * entry.
 * How the PointList is represented in GUI can be adapted by different getter and setter methods.
 */
public class PointList implements IFunction, IListable, IState {

  private static final Logger LOG = LoggerFactory.getLogger(PointList.class);

  /**
   * Used as element positions: 1 picks x and 2 picks y from each pair.
   */
  private final int FLAG_ALL_X = 1;
  private final int FLAG_ALL_Y = 2;

  private IExpr mName;
  private IExpr mDefinition;
  private int mColor = -1;
  private boolean mIsActive = false;
  private boolean mIsVisible = true;
  private Linetype mLinetype = Linetype.X;

  /**
   * Create a new PointList instance. Name and definition are expected. If register is true this
   * PointList is registered in printer.
   *
   * @param name Name
   * @param definition Definition
   * @param register flag for register
   */
  public PointList(IExpr name, IExpr definition, boolean register) {
    mName = name;
    mDefinition = definition;
    FunctionManager printer = AppMath.instance.functionManager;

    // The colour cycles through the scheme by the count of functions plus point lists. For
    // example, 3 + 2 with 4 colours gives index 1.
    int[] colorSet = AppMath.instance.colorScheme.getColorPalette();
    int colorNum = colorSet.length;
    try {
      // Evaluates the list first. If it fails, the error is logged, the list is not registered and
      // the colour stays -1.
      getValues(); // if it's a valid list

      if (register) {
        printer.addPointList(this);
      }

      if (printer != null) {
        Collection functions = printer.getFunctions();
        Collection pointLists = printer.mPointLists;

        if (functions != null && pointLists != null) {
          int size = functions.size();
          int index = size + pointLists.size();
          // A scheme without colours yields colour 0.
          mColor = colorNum != 0 ? colorSet[index % colorNum] : 0;
          return;
        }
      }
      mColor = colorNum != 0 ? colorSet[0] : 0;
    } catch (Exception ex) {
      LOG.error("List is not valid ", ex);
    }
  }

  public PointList(IExpr name, IExpr definition) {
    this(name, definition, true);
  }

  public List<Double> getXValues() {
    return getSingleValues(FLAG_ALL_X);
  }

  public List<Double> getYValues() {
    return getSingleValues(FLAG_ALL_Y);
  }

  private List<Double> getSingleValues(int flag) {
    List<Double> values = new LinkedList<>();
    String variableName = mName.toString();
    GTREvalDouble evalDouble = new GTREvalDouble();

    // Each evaluated entry is read as a list; the flag selects its x or y element.
    for (IExpr value : (IAST) F.evaln(AppMath.instance.functionManager.substitute(mDefinition,
        variableName, null))) {
      values.add(evalDouble.evaluate(((IAST) value).get(flag)));

    }

    return values;
  }

  @Override
  @Deprecated
  public List<DoublePointForFunction> getValue(double a, double b, double c) {
    String variableName = mName.toString();
    Set<IExpr> constants = new HashSet<IExpr>();
    // Substitution collects the constants used; they become part of the cache key with the
    // substituted list, so added points and changed constants give a new entry.
    IExpr list = AppMath.instance.functionManager.substitute(mDefinition, variableName, constants); // set all constants
    String cacheKey = AppMath.cache.getKey(list, "pointlist", constants.toArray());

    if (AppMath.cache.getValues(cacheKey) != null) {
      return AppMath.cache.getValues(cacheKey);
    } else {
      List<DoublePointForFunction> values = new LinkedList<DoublePointForFunction>();
      GTREvalDouble evalDouble = new GTREvalDouble();

      IAST dataList = (IAST) F.evaln(list);
      // Variables are cleared before and after. Each point's x is defined before its y is
      // evaluated, so {2, x^2} gives (2, 4).
      evalDouble.clearVariables();
      for (IExpr value : dataList) {
       double xValue = evalDouble.evaluate(value.getAt(1));
       evalDouble.defineVariable(F.x, xValue);
        values.add(new DoublePointForFunction(
            xValue,
            evalDouble.evaluate(value.getAt(2))
        ));
      }
      evalDouble.clearVariables();
      return AppMath.cache.putValues(cacheKey, values);
    }
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int color) {
    mColor = color;
  }

  public List<DoublePointForFunction> getValues() {
    // getValue(double, double, double) does not use its arguments.
    return getValue(0, 0, 0);
  }

  @Override
  @Deprecated
  public Double getValue(double x) {
    return null;
  }

  @Override
  public String getName() {
    return mName.toString();
  }

  public void setName(IExpr name) {
    mName = name;
  }

  @Override
  public String getDefinition() {
    return mDefinition.toString();
  }

  public void setDefinition(IExpr definition) {
    mDefinition = definition;
  }

  /**
   * Get mDefinition as expression tree.
   *
   * @return mDefinition
   */
  public IExpr getDefinitionExpression() {
    return mDefinition;
  }

  /**
   * Get or create expression string representation.
   *
   * @return Representation of the PointList
   */
  @Override
  public String toExpressionRep() {
    return mName.toString() + " = " + mDefinition.toString();
  }

  @Override
  public boolean isActive() {
    return mIsActive;
  }

  @Override
  public void setVisible(boolean visible) {
    mIsVisible = visible;
  }

  @Override
  public void setActive(boolean active) {
    mIsActive = active;
  }

  @Override
  public boolean isVisible() {
    return mIsVisible;
  }

  public Linetype getLinetype() {
    return mLinetype;
  }

  public void setLinetype(Linetype linetype) {
    this.mLinetype = linetype;
  }

  @Override
  @Deprecated
  public IExpr getReplacementRule() {
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    // Identity is by name only, matching hashCode.
    return obj instanceof PointList ? ((PointList) obj).getName().equals(this.getName())
        : super.equals(obj);
  }

  @Override
  public int hashCode() {
    return this.getName().hashCode();
  }

  public Map<Double, Double> getMap() {
    Map<Double, Double> map = new HashMap<Double, Double>();
    for (DoublePointForFunction point : getValues()) {
      // For a duplicate x value, the later point overwrites the earlier one.
      map.put(point.getX(), point.getY());
    }
    return map;
  }

  public void addPoint(double x, double y) {
    ((IAST) mDefinition).add(F.List(F.num(x), F.num(y)));
  }

  /**
   * This class defines different linetypes.
   * Linetype beschreibt als enum alle Linientypen.
   */
  public static enum Linetype {
    SOLID,
    DASHED,
    POINTS,
    CIRCLE,
    X,
    DIAMOND,
    TRIANGLE,
    SQUARE;

    public final int getIndex() {
      // The index equals the declaration order, so reordering the constants changes the indices.
      return ordinal();
    }
  }
}
