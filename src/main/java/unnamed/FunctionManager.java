package unnamed;

import de.quariria.gtr.math.custom.function.DelVar;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.math.helper.IMathDataHolderObserver;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.model.FunctionTableValueRange;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.Pair;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.EvalUtilities;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workspace holding functions, variables, parameters and lists.
 */
public class FunctionManager {
	
	private final static Logger LOG = LoggerFactory.getLogger( FunctionManager.class );

	private EvalUtilities evalUtilities;
	private final PreferenceStore settings;
	/**
	 * Results of calculations.
	 */
	public final LinkedList<IExpr> results;
	/**
	 * Function Table Values.
	 */
	public FunctionTableValueRange tableValueRange;
	/**
	 * Combined points lists.
	 */
	public final List<PointList> mPointLists;
	/**
	 * Value lists.
	 */
	public final List<ValueList> valueLists;
	/**
	 * Statistic data.
	 */
	public final List<StatisticDataSet> statisticDataSets;
	/**
	 * All kinds of symbols with their value relations.
	 */
	public final Map<ISymbol, IExpr> variables;
	/**
	 * String variables
	 */
	public HashMap<String, IExpr> stringVariables;

	/**
	 * The results of the last regression command (RegEqn, stat.r ...); null before the first.
	 */
	public HashMap<String, IExpr> statistics;
	/**
	 * Basic functions.
	 */
	public final List<Function> functions;
	/**
	 * Observers notified about workspace changes.
	 */
	public final List<IMathDataHolderObserver> observers;
	/**
	 * Containing all local available parameters.
	 */
	public final Map<ISymbol, ParameterDefinition> mParameters;
	private ISymbol activeSymbol = null;
	/**
	 * Default point list, created lazily.
	 */
	private PointList pointList = null;
	/**
	 * Number format.
	 */
	public NumberFormat numberFormat;
	/**
	 * Determine calculation flavor.
	 */
	public boolean exactCalculation;

	
	/**
	 * Starts with empty collections and reads the number format and calculation mode from settings
	 * once; later changes to those settings reach this instance only if the public fields are
	 * reassigned.
	 */
	FunctionManager( PreferenceStore settings ) {
		this.functions = new LinkedList<Function>();
		this.mPointLists = new LinkedList<PointList>();
		this.valueLists = new LinkedList<ValueList>();
		this.statisticDataSets = new ArrayList<StatisticDataSet>();
		this.observers = new LinkedList<IMathDataHolderObserver>();
		this.results = new LinkedList<IExpr>();
		this.variables = new HashMap<ISymbol, IExpr>();
		this.mParameters = new HashMap<ISymbol, ParameterDefinition>();
		// setting data
		this.settings = settings;
		// The table covers X from -10 to 10 until setTableValueRange replaces it.
		tableValueRange = new FunctionTableValueRange(
			"X",
			-10d,
			10d
		);
		// A separator setting of 0 selects English formatting, with a point as the decimal
		// separator. Any other value selects German formatting, with a comma.
		numberFormat  	= NumberFormat.getInstance(
				this.settings.getInteger( "decimal.separator.key", 0 ) == 0
				? Locale.ENGLISH
				: Locale.GERMAN
		);
		// A mode setting of 0 means exact calculation; any other value turns it off.
		exactCalculation = this.settings
						.getInteger("calculation.mode.key", 0) == 0;
		EvalEngine.remove(); // clear engine
		// predefined function names
		functionNames = new String[] {
			"f", "g", "h",
			//
			"f1",  "f2",  "f3",  "f4", "f5",
			"f6",  "f7",  "f8",  "f9", "f10",
			"f11", "f12", "f13", "f14", "f15",
			"f16", "f17", "f18", "f19", "f20"
		};
		// Every name gets "(x)" appended, giving "f(x)", "f1(x)" … "f20(x)". Name lookups in
		// markFunctionNameUsed and removeFunctionEntry compare against this full form, so "f"
		// alone never matches.
		for( int i = 0; i < functionNames.length; ++i ) {
			functionNames[i] += "(x)";
		}
		// A Boolean array starts out filled with null. Every entry is set to false here because
		// getFreeFunctionName and findFreeFunctionName unbox these values, and unboxing a null
		// throws NullPointerException.
		functionNameInUse = new Boolean[functionNames.length];
		for( int i = 0; i < functionNameInUse.length; ++i ) {
			functionNameInUse[i] = false;
		}
	}

	// --
	public static Function createDefaultFunction() {
		return new Function(
			F.predefinedSymbol("f(x)"),
			F.x,
			false
		);
	}
	/**
	 * Double value of a term.
	 */
	public static Double evaluateToDouble( String term ) {
		IExpr expr = new Term( term ).calculateTermImmediately(false, true );
		if( expr instanceof INum )
			return ((INum)expr).getRe().doubleValue();
		else if( expr instanceof INumber )
			return ((INumber)expr).getRe().doubleValue();
		return null;
	}
	/**
	 * Read state data from JSON string array.
	 */
	public final void loadFromSettings() {
		// Declared outside the try blocks so each catch can log the text that failed.
		String json = null;
		try { // read variables
			json = settings.getString(
				"app.variable.list",
				"[]"
			);
			JSONArray jsonArray = new JSONArray( json );
			List<Pair<ISymbol,IExpr>> variables = new PairConverter().fromJsonArray(
				jsonArray
			);
			for( Pair<ISymbol,IExpr> p : variables ) {
				// Goes through setVariable, so saved entries that use a constant or reserved name
				// are dropped.
				setVariable( p.first, p.second );
			}
		}
		catch( JSONException e ) {
			LOG.error( "Exception while reading {}", json, e	);
		}
		try { // read functions
			json = settings.getString(
				"app.function.list",
				"[]"
			);
			JSONArray jsonArray = new JSONArray( json );
			List<Function> functions = new FunctionConverter().fromJsonArray(
				jsonArray
			);
			for( Function f : functions ) {
				addFunction( f );
			}
		}
		catch( JSONException e ) {
			LOG.error("Exception while reading {}", json, e );
		}
		try { // read value lists
			json = settings.getString(
				"app.valuelist.list",
				"[]"
			);
			JSONArray jsonArray = new JSONArray( json );
			List<ValueList> valueLists = new ValueListConverter().fromJsonArray(
				jsonArray
			);
			for( ValueList v : valueLists ) {
				addValueList( v );
			}
		}
		catch( JSONException e ) {
			LOG.error("Exception while reading {}", json, e );
		}
		try { // read combined points list
			json = settings.getString(
				"app.pointlist.list",
				"[]"
			);
			JSONArray jsonArray = new JSONArray( json );
			List<PointList> pointLists = new PointListConverter().fromJsonArray(
				jsonArray
			);
			for( PointList c : pointLists ) {
				addPointList( c );
			}
		}
		catch( JSONException e ) {
			LOG.error("Exception while reading {}", json, e );
		}
		try { // read statistic data
			json = settings.getString(
				"app.statistic.data.list",
				"[]"
			);
			JSONArray jsonArray = new JSONArray( json );
			// Appended directly, without a duplicate check or observer notification; calling this
			// method again appends the sets again.
			statisticDataSets.addAll(
				new StatisticDataSetConverter().fromJsonArray(
					jsonArray
			));
		}
		catch( JSONException e ) {
			LOG.error("Exception while reading {}", json, e );
		}
		// Added last. Its keys are exactly the symbols rejected by isAllowedSymbol, so none of the
		// loaded variables can collide with them.
		variables.putAll( physicalConstants );
	}
	/**
	 * Get result, if available.
	 */
	public final IExpr getFirstResult() {
		return results.size() > 0
			? results.getFirst()
			: null;
	}
	/**
	 * Get result, if available.
	 */
	public final IExpr getResult( int index ) {
		// Returns null past the end. The index must not be negative.
		return results.size() > index
			? results.get( index )
			: null;
	}

	/**
	 * An equal point list replaces the stored one at the same position; otherwise it is appended.
	 * onNewPointList fires in both cases.
	 */
	public final void addPointList( PointList c ) {
		if( mPointLists.contains( c ) )
			mPointLists.set( mPointLists.indexOf( c ), c );			
		else
			mPointLists.add( c );
		
		for( IMathDataHolderObserver o : observers ) {
			o.onNewPointList();
		}
	}
	/**
	 * Get the combined point list by index.
	 */
	public final PointList getPointList( int index ) {
		// Copying gives indexed access. A negative index throws.
		return index < mPointLists.size()
				? new ArrayList<PointList>(mPointLists).get( index )
				: null;
	}
	/**
	 * Remove a point list from the workspace.
	 */
	public final void removePointList( PointList c ) {
		// Removes every equal entry and notifies the observers once per removed entry. Does
		// nothing when the list is absent.
		while( mPointLists.contains(c) ) {
			mPointLists.remove( c );
			for( IMathDataHolderObserver o : observers ) {
				o.onPointListRemove();
			}
		}
	}
	/**
	 * Add a value list to workspace.
	 */
	public final void addValueList( ValueList l ) {
		// An equal value list replaces the stored one at the same position; otherwise it is
		// appended.
		if( valueLists.contains( l ) )
			valueLists.set( valueLists.indexOf( l ), l );
		else
			valueLists.add(  l );

		for( IMathDataHolderObserver o : observers ) {
			o.onListsUpdate();
		}
	}
	/**
	 * Get a value list by it's name.
	 */
	public final ValueList getValueListByName( String name ) {
		ValueList li;
		for( ValueList l : valueLists ) {
			if( l.getName().equals( name ) ) {
				li = l;
				return li;
			}
		}
		li = null;
		return li;
	}
	/**
	 * Replace any occurrence of local functions and variables in a term.
	 */
	public final synchronized IExpr substitute(
			IExpr term,
			String baseName,
			Set<IExpr> usedFunctions) {
		
		// For an assignment, only the right side is substituted. This way "a = expr" still assigns
		// to a, not to a's current value.
		if( term.head().equals( F.Set_2 ) ) {
			return F.Set(
				term.getAt(1),
				substitute( term.getAt(2), baseName, usedFunctions )
			);
		}
		else if( term.head().toString().equals( DelVar.class.getSimpleName() ) ) {
			return term;
		}
		
		IExpr value = term;
		for( Function f: functions ) {
			String functionName = f.getName();
			if( functionName.equals(baseName) ) {
				continue;
			}
			IAST rule = f.getReplacementRule();
			IExpr tmp = value.replaceAll( rule );
			// A null result means the rule matched nothing. The term is kept as it was and the
			// rule is not recorded as used.
			if( tmp != null ) {
				if( usedFunctions != null ) {
					usedFunctions.add(rule.getAt(1));
				}
			}
			else {
				tmp = value;
			}
			value = tmp;
		}

		for( Map.Entry<ISymbol,IExpr> e : variables.entrySet() ) {
			if( e.getKey().toString().equals(baseName) ) {
				continue;
			}
			IAST rule = F.Rule(
				e.getKey(),
				e.getValue()
			);
			IExpr tmp = value.replaceAll( rule );
			if( tmp != null ) {
				if( usedFunctions != null ) {
					usedFunctions.add(rule.getAt(1));
				}
			}
			else {
				tmp = value;
			}
			value = tmp;
		}

		return value;
	}
	/**
	 * Remove the traces of all functions.
	 */
	public final void resetTraces() {
		boolean hasChanges = false;
		for( Function f : functions ) {
			if( f.hasTraces() ) {
				f.clearTraces();
				hasChanges = true;
			}
		}
		// Observers are told only if at least one function actually had traces.
		if( hasChanges ) {
			for( IMathDataHolderObserver o : observers ) {
				o.onTraceReset();
			}
		}
	}
	/**
	 * Tells the observers to redraw everything, e.g. after the angle mode changed.
	 */
	public final void refresh() {
		for( IMathDataHolderObserver o : observers ) {
			o.onListsUpdate();
		}
	}
	/**
	 * Get all available functions.
	 */
	public final List<Function> getFunctions() {
		// Returns the live list; edits made through it bypass observers and name bookkeeping.
		return this.functions == null
			   ? new ArrayList<Function>()
			   : functions;
	}
	/**
	 * Sort list of functions.
	 * <p/>
	 * by tangent lines to end of list.
	 */
	@SuppressWarnings("unchecked")
	private void sortFunctions() {
		// Collections.sort is stable. The comparator only moves tangent lines behind the other
		// functions, and the relative order inside each group is kept.
		Collections.sort(
			functions,
			new TangentOrderComparator(this)
		);
	}
	/**
	 * Add a new function.
	 */
	public final void addFunction( Function function ) {

		function.setVisible( true );
		
		//--
		if( functions.contains( function ) ) {
			int i = functions.indexOf( function );
			function.copyDrawingProperties(
				functions.get(i)
			);
			functions.set(
				i,
				function
			);
			// Only a default-type function rebuilds its dependents. The keys returned by
			// getDependent are positions in the current list, so this step must run before
			// sortFunctions reorders the list.
			if( functions.contains( function ) &&
					function.getType() == Function.Type.DEFAULT ) {
				//--
				for( Map.Entry<Integer,Function> d
					: function.getDependent( functions ).entrySet() ) {
					functions.set(
						d.getKey().intValue(),
						d.getValue()
							.update()
					);
				}
			}
			sortFunctions();
			for( IMathDataHolderObserver o : observers ) {
				o.onFunctionUpdate( function );
			}
		}
		else {
			functions.add( function );
			sortFunctions();
			for( IMathDataHolderObserver o : observers ) {
				o.onFunctionAdd( function );
			}
		}
		markFunctionNameUsed(
			function.getName()
		);
		//--
		for( ISymbol p : function.getParameters() ) {
			if( ! mParameters.containsKey( p ) ) {
				mParameters.put(
					p,
					new ParameterDefinition()
				);				
			}
		}
	}
	/**
	 * Remove a function from workspace, and, for a default
	 * function, all other functions that depend on it.
	 */
	public final void removeFunction(
			Function function,
			boolean notify
	) {
		if( function.getType() == Function.Type.DEFAULT ) {
			for( Map.Entry<Integer, Function> d :
					function.getDependent( functions ).entrySet() ) {
				removeFunctionEntry( d.getValue(), notify );
			}
		}
		removeFunctionEntry( function, notify );
		pruneParameters();
	}
	/**
	 * Garbage-collect unused parameters.
	 */
	private synchronized void pruneParameters() {
		Set<ISymbol> s = new HashSet<ISymbol>();
		for( Function f : functions ) {		
			s.addAll( f.getParameters() );
		}
		//--
		Map<ISymbol,ParameterDefinition> tmp =
			new HashMap<ISymbol,ParameterDefinition>();
		for( Map.Entry<ISymbol,ParameterDefinition> g :
				mParameters.entrySet() ) {
			if( s.contains( g.getKey() ) )
				tmp.put( g.getKey(), g.getValue() );
		}
		//--
		mParameters.clear();
		mParameters.putAll( tmp );
	}

	/**
	 * Removes every equal entry. Observers receive the index each entry had just before its
	 * removal. The name is freed even when the function was not in the list.
	 */
	private void removeFunctionEntry( Function function, boolean notify ) {
		while( functions.contains( function ) ) {
			int i = functions.indexOf( function );
			functions.remove( function );
			if( notify ) {
				for( IMathDataHolderObserver o : observers ) {
					o.onFunctionRemove( function, i );
				}
			}
		}
		// remove name from taken list
		String name = function.getName();
		for( int i = 0; i < functionNames.length; ++i ) {
			if( functionNames[i].equals(name) ) {
				functionNameInUse[i] = false;
			}
		}
	}
	/**
	 * Evaluation utilities, created lazily.
	 */
	public final synchronized EvalUtilities getEvalUtilities() {
		// Synchronized, so concurrent first calls share one instance.
		if( evalUtilities == null ) {
			evalUtilities = new EvalUtilities(
				false,
				true
			);
		}
		return evalUtilities;
	}
	/**
	 * Deactivate all value lists.
	 */
	public final void deactivateValueLists() {
		for( ValueList valueList : valueLists ) {
			valueList.setActive(false);
		}
	}
	// ----------- function names -----------
	/**
	 * Predefined function names.
	 */
	public final String[] functionNames;
	/**
	 * Parallel to functionNames: entry i tells whether functionNames[i] is taken.
	 */
	public final Boolean[] functionNameInUse;
	/**
	 * Mark any function name as in use.
	 */
	public final void markFunctionNameUsed( String name ) {
		for( int i = 0; i < functionNames.length; ++i ) {
			if( functionNames[i].equals(name) ) {
				functionNameInUse[i] = true;
			}
		}		
	}
	/**
	 * Find the first predefined function name not in use.
	 */
	public final String findFreeFunctionName() {
		for( String name : functionNames ) {
			boolean use = false;
			for( int i = 0; i < functionNames.length; ++i ) {
				if( functionNames[i].equals(name) ) {
					use = functionNameInUse[i];
					break;
				}
			}
			if( ! use ) {
				return name;
			}
		}
		return null;
	}
	
	/**
	 * Get any function.
	 */
	public final Function getFunction( int index ) {
		return index >= 0 && index < functions.size()
				? functions.get(index)
				: null;
	}
	/**
	 * Get any index of certain function.
	 */
	public final Integer indexOfFunction(Function value) {
		// Compares by identity, not equals: an equal but distinct Function gives -1.
		for (int i = 0; i < functions.size(); i++) {
			if (value == functions.get(i))
				return Integer.valueOf(i);
		}
		return Integer.valueOf(-1);
	}
	/**
	 * Suggest a yet unused function name.
	 */
	public final String getFreeFunctionName() {
		for( int i = 0; i < functionNames.length; ++i ) {
			if( ! functionNameInUse[i] ) {
				return functionNames[i];
			}
		}
		// Thrown once all 23 predefined names are in use.
		throw new IllegalArgumentException(
			"No available function anymore"
		);
	}
	/**
	 * Replace a function by another (needed to update f(x) for instance).
	 */
	public final void replaceFunction(
			String oldFormula,
			Function newFunction
	){
		if(oldFormula != null) {
			Pair<String,String> pair =
				Function.extractFunction(
					oldFormula
				);
			for (int i = 0; i < functions.size(); ++i) {
				Function f = functions.get(i);
				if (pair.first.equals(
					f.getShortName()
				)) {
					newFunction.copyDrawingProperties(f);
					// Overwriting the slot first makes addFunction find newFunction already in the
					// list. It then takes the update path (dependents, onFunctionUpdate) instead
					// of appending. Without a match, or when oldFormula is null, this is a plain
					// addFunction.
					functions.set(i, newFunction);
					break;
				}
			}
		}
		addFunction( newFunction );
	}
	/**
	 * Inform any interested events listener about
	 * a double value of x that the user may want to derive.
	 */
	public final void notifyXForDerive( double x ) {
		for( IMathDataHolderObserver o : observers ) {
			o.onXForDerive( x );
		}
	}
	/**
	 * Set the range of function table values and notify the observers.
	 */
	public final void setTableValueRange( FunctionTableValueRange r) {
		this.tableValueRange = r;
		for( IMathDataHolderObserver o : observers ) {
			o.onTableValueChanged();
		}
	}
	/**
	 * Fetch the default point list.
	 */
	public final PointList getDefaultPointList() {
		// Created on first use and never added to mPointLists.
		if( pointList == null ) {
			pointList = new PointList(
				F.x,
				F.List(),
				false
			);
		}
		return pointList;
	}
	/**
	 * Clear default point list.
	 */
	public final void clearDefaultPointList() {
		getDefaultPointList().setDefinition( F.List() );
	}
	/**
	 * Clear the additionals of all functions.
	 */
	public final void clearFunctionAdditionals() {
		for( Function f : functions ) {
			f.clearFunctionAdditionals();
		}
	}
	/**
	 * The preferred format for number output.
	 */
	public final NumberFormat getNumberFormat() {
		// Changes the shared field itself, so code reading numberFormat directly also sees at most
		// 3 fraction digits after the first call.
		numberFormat.setMaximumFractionDigits( 3 );
		return numberFormat;
	}
	/**
	 * Get current mode for angle calculations.
	 */
	public final AngleMode getAngleMode() {
		AngleMode mode;
		// A stored 0 means degrees. Anything else, including an unset value, means radians.
		int n = settings.getInteger( 
			"calc.angle.mode",
			AngleMode.RAD.ordinal()
		);
		switch( n ) {
			case 0:
				mode = AngleMode.DEG;
				break;
			case 1:
			default:
				mode = AngleMode.RAD;
				break;
		}
		return mode;
	}
	/**
	 * Add local mutable variable.
	 */
	public final boolean setVariable(
			ISymbol name,
			IExpr value) {
		// Returns false without storing when the name is a physical constant or reserved.
		// Otherwise it overwrites any existing value.
		boolean added = false;
		
		if( isAllowedSymbol(name) ) {
			variables.put( name, value );
			added = true;
		}
		return added;
	}
	/**
	 * Check, if a symbol is still free in the workspace.
	 */
	public final boolean isAvailableSymbol( ISymbol obj ) {
		boolean available = false;
		
		if( isAllowedSymbol( obj ) ) {
			if( !mParameters.containsKey( obj ) &&
					!variables.keySet().contains( obj ) ) {
				available = true;
		
				Set<String> names = new HashSet<String>();
				for( Function f : functions ) {
					names.add( f.getName() );
				}
				for( PointList p : mPointLists ) {
					names.add( p.getName() );
				}				
				available = ! names.contains(
					obj.toString()
				);
			}
		}
		return available;
	}
	/**
	 * Check, if a symbol is not taken by a predefined definition.
	 */
	public static boolean isAllowedSymbol( ISymbol obj ) {
		boolean allowed = false;
		if( ! physicalConstants.containsKey( obj ) ) {
			if( !AppMath.instance.reservedNames.contains( obj.toString() ) ) {
				allowed = true;
			}
		}
		return allowed;
	}
	/**
	 * Either add a new parameter,
	 * or overwrite the definition values of an existing.
	 */
	public final void setParameter (
			ISymbol name,
			ParameterDefinition def
	){
		// Stores the definition and pushes its current value into every function.
		mParameters.put( name, def );
		for( Function f : functions ) {
			f.setParameter( name, def.getValue() );
		}
	}
	/**
	 * Just a shortcut for set but string key based.
	 */
	public final void setPredefinedParameter(
			String name,
			Double value,
			Double min,
			Double max
	){
		Object[] args = { name, value, min, max };
		setParameter(
			F.predefinedSymbol( name ),
			new ParameterDefinition(
				 value,
				 min,
				 max
			)
		);
		// The parameter bar holds the definition it was bound to; the active symbol's bar binds
		// the new one.
		for( IMathDataHolderObserver o : observers ) {
			o.onParameterChange( F.predefinedSymbol( name ) );
		}
	}
	/**
	 * Get current definition of a certain parameter.
	 */
	public final ParameterDefinition getParameterDefinition( ISymbol name ) {
		return mParameters.get(name);
	}
	/**
	 * Status of a symbols flag.
	 */
	public final boolean isActiveSymbol(ISymbol key) {
		// key must not be null. Returns false while no symbol is active.
		return key.equals(activeSymbol);
	}
	/**
	 * Mutex a symbol as the currently used one.
	 */
	public final void setActiveSymbol(ISymbol activeSymbol, boolean on) {
		// Passing on=false clears whatever symbol is active, not only the one given.
		if( on ) {
			this.activeSymbol = activeSymbol;
		}
		else
			this.activeSymbol = null;
	}
	/**
	 * Remove a parameter from workspace.
	 */
	public final void removeParameter( ISymbol name, boolean notify ) {
		// With notify false, only the definition and the active flag are dropped. With notify
		// true, every function using the parameter is also removed, together with its dependents.
		mParameters.remove( name );
		if (name.equals(activeSymbol)) {
			activeSymbol = null;
		}
		if(notify) {
			// remove functions
			List<Function> removeFunctions =
				new ArrayList<Function>();
			// The functions are collected first because removeFunction changes the list, which
			// would break this loop.
			for( Function f : functions ) {
				if( f.getParameters().contains( name ) ) {
					removeFunctions.add( f );
				}
			}			
			for( Function f : removeFunctions ) {
				removeFunction( f, true );
			}
			// notify observers
			for( IMathDataHolderObserver o : observers ) {
				o.onParameterDelete( name );
			}				
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("Workspace:")
				.append("\n},\n Variables  {")
				.append(formatMap(variables))
				.append("},\n Parameters {")
				.append(formatMap(mParameters))
				.append("},\n Functions  {")
				.append(formatList(Function.class, functions))
				.append("},\n PointLists {")
				.append(formatList(PointList.class, mPointLists))
				.append("},\n ValueLists {")
				.append(formatList(ValueList.class, valueLists))
				.toString();
	}

	private static <S, T> String formatMap(
			Map<S, T> obj) {
		StringBuilder sb = new StringBuilder();
		int eCount = obj.entrySet().size();
		sb.append("[");
		int c = 0;
		for( Map.Entry<S, T> e : obj.entrySet() ) {
			sb.append(e.getKey())
				.append(" = ")
				.append(e.getValue());
			// Separators go only between entries, e.g. "[a = 1; b = 2]".
			if( ++c != eCount )
				sb.append("; ");
		}
		sb.append("]");
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> String formatList(
			Class<T> clazz,
			List<T> obj) {
		// A generic array cannot be created directly, so the element class builds it through
		// reflection.
		T[] a = obj.toArray(
			(T[])Array.newInstance(
				clazz,
				obj.size()
			)
		);
		return Arrays.deepToString(a);
	}
	/**
	 * A switch for trace activity (highlighting in function graph view).
	 */
	public final boolean isTraceActivityEnabled() {
		return settings.getBoolean(
			"trace.activity.key", true
		);
	}
	public final void toggleTraceActivity() {
		// Flips the stored flag, which reads as true when unset. Traces are cleared only when the
		// flag turns off.
		boolean on = true;
		if( settings.getBoolean(
			"trace.activity.key", true	
				)
		){
			on = false;
		}
		// store the new state
		settings.setBoolean("trace.activity.key", on);
		// remove current traces if deactivated
		if(!on)
		{
			resetTraces();
		}
	}
	
	
	/**
	 * Static and shared by every instance.
	 */
	private static Map<ISymbol, IExpr> physicalConstants =
			new HashMap<ISymbol, IExpr>(18);
	static {
		// atomic mass unit
		physicalConstants.put(
			F.predefinedSymbol("UAMU01"),
			Num.valueOf(
				1.660538921e-27
			)
		);
		// atomic mass unit
		physicalConstants.put(
			F.predefinedSymbol("UAMU01"),
			Num.valueOf(
				1.660538921e-27
			)
		);
		// avogadro`s constant
		physicalConstants.put(
			F.predefinedSymbol("AVO01"),
			Num.valueOf(
				6.02214E23
			)
		);
		// molar volume of an ideal gas
		physicalConstants.put(
			F.predefinedSymbol("MOLVOL01"),
			Num.valueOf(
				0.022413968
			)
		);
		// boltzmann`s constant
		physicalConstants.put(
			F.predefinedSymbol("BOL01"),
			Num.valueOf(
				1.3806488e-23
			)
		);
		// electric constant
		physicalConstants.put(
			F.predefinedSymbol("EL01"),
			Num.valueOf(
				8.854187817e-12
			)
		);
		// elementary charge
		physicalConstants.put(
			F.predefinedSymbol("EC01"),
			Num.valueOf(
				1.602176487e-19
			)
		);
		// electron volt
		physicalConstants.put(
			F.predefinedSymbol("EV01"),
			Num.valueOf(
				1.602176565e-19
			)
		);
		// gravitational acceleration on the Earth
		physicalConstants.put(
			F.predefinedSymbol("GFORCE01"),
			Num.valueOf(
				9.80665
			)
		);
		// faraday`s constant
		physicalConstants.put(
			F.predefinedSymbol("FAR01"),
			Num.valueOf(
				96485.0
			)
		);
		// gravitational constant
		physicalConstants.put(
			F.predefinedSymbol("GRAVI01"),
			Num.valueOf(
				6.67384e-11
			)
		);
		// speed of light in vacuum
		physicalConstants.put(
			F.predefinedSymbol("LS01"),
			Num.valueOf(
				2.99792458E08
			)
		);
		// magnetic constant
		physicalConstants.put(
			F.predefinedSymbol("MA01"),
			Num.valueOf(
				1.2566370614359173e-6
			)
		);
		// electron mass
		physicalConstants.put(
			F.predefinedSymbol("MOE01"),
			Num.valueOf(
				9.10938291e-31
			)
		);
		// neutron mass
		physicalConstants.put(
			F.predefinedSymbol("MON01"),
			Num.valueOf(
				1.674927351e-27
			)
		);
		// proton mass
		physicalConstants.put(
			F.predefinedSymbol("MOP01"),
			Num.valueOf(
				1.672621777e-27
			)
		);
		// plancks constant
		physicalConstants.put(
			F.predefinedSymbol("PLA01"),
			Num.valueOf(
				6.62606957e-34
			)
		);
		// universal gas constant
		physicalConstants.put(
			F.predefinedSymbol("UGC01"),
			Num.valueOf(
				8.314472
			)
		);
	}
	
}
