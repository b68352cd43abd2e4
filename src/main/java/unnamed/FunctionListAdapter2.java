/*
 * Backs a list view that shows four sections in one flat list: functions, point lists, value lists
 * and parameters, all read from the shared function manager. update() brings the manager's
 * parameter map in line with the symbols the functions use, recomputes the cumulative section
 * bounds and rebuilds the visible and selected row sets. getCount, getState and getView map a flat
 * row index into a section through sectionBounds. Row views are recycled through view holders
 * stored in each view's tag, and new click listeners are bound on every getView. Selection changes
 * are kept to three function or point-list rows, newest first, pushed to the PointListActions
 * listener and redrawn with notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.math.function.interfaces.AState;
import de.quariria.gtr.math.function.interfaces.IState;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.view.template.ExpressionView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionListAdapter2 extends BaseAdapter {
   
   private final static Logger LOG = LoggerFactory.getLogger(FunctionListAdapter2.class);
   
   final static String TAG = FunctionListAdapter2.class.toString();
   
   List<Function> mFunctionList;
   /**
    * pointLists and valueLists are the manager's own list objects, held by reference. Their
    * changes reach the row count only after update() recomputes sectionBounds.
    */
   List<PointList> pointLists;
   List<ValueList> valueLists;
   /**
    * Receives colour, visibility and selection changes. Point lists are addressed by their index
    * inside the point-list section, and functions by their row index.
    */
   final PointListActions listener;
   final Context mContext;
   private Map<ISymbol, ParameterDefinition> parameterDefinitions;
   /**
    * Snapshot of the parameter keys in the map's iteration order. It fixes the row order of the
    * parameter section until the next update().
    */
   ArrayList<ISymbol> symbols;
   /**
    * Cumulative end of each section in flat row order: functions, point lists, value lists,
    * parameters. With 2 functions, 1 point list, 1 value list and 3 parameters it is {2, 3, 4, 7},
    * and the last entry is the row count.
    */
   int[] sectionBounds = { 0, 0, 0, 0 };
   /**
    * Flat row indices of selected rows. setItemActive and activatePointList insert at the front,
    * so the last entry is the oldest and is evicted first.
    */
   public final ObservableLinkedList<Integer> selectedPositions =
         new ObservableLinkedList<Integer>();
   /**
    * Flat row indices of items whose visible flag is set. Rows are added and removed by show and
    * hide calls and rebuilt in full by update().
    */
   final LinkedList<Integer> visiblePositions = new LinkedList<Integer>();
   /**
    * Matches a linear body at the start of the text, such as "0.5*x+1.25", capturing "0.5" and
    * "+1.25".
    */
   private final static Pattern expressionPattern = Pattern
         .compile("^([-+]?[0-9.]+)\\*x([-+]?[0-9.]+)");
   private final AngleMode angleMode;
   
   public FunctionListAdapter2(final Context context, final PointListActions listener,
         final ChangeListener changeListener) {
      super();
      this.mContext = context;
      this.listener = listener;
      // The manager is read from the static AppMath.instance, so this adapter and other users
      // share one function, point-list and parameter store.
      final FunctionManager functionManager = AppMath.instance.functionManager;
      this.angleMode = functionManager.getAngleMode();
      mFunctionList = functionManager.getFunctions();
      pointLists = functionManager.mPointLists;
      valueLists = functionManager.valueLists;
      parameterDefinitions = functionManager.mParameters;
      update();
      
      // The change listener is attached only after update(), so the first filling of
      // selectedPositions in rebuildIndexes happens before it is set.
      this.selectedPositions.changeListener = changeListener;
   }
   
   public final void update() {
      // Gathers every parameter symbol used by any function. A symbol used by two functions
      // appears twice, which the contains checks below tolerate.
      final List<ISymbol> functionSymbols = new ArrayList<ISymbol>();
      for (final Function function : mFunctionList) {
         functionSymbols.addAll(function.getParameters());
      }
      final FunctionManager functionManager = AppMath.instance.functionManager;
      final List<ISymbol> managerSymbols = new ArrayList<ISymbol>();
      managerSymbols.addAll(functionManager.mParameters.keySet());
      // Symbols that functions use but the manager lacks get a fresh ParameterDefinition.
      for (final ISymbol symbol : functionSymbols) {
         if (!managerSymbols.contains(symbol)) {
            functionManager.setParameter(symbol, new ParameterDefinition());
         }
      }
      // Manager parameters that no function uses any more are removed, so the parameter section
      // lists only symbols in use.
      for (final ISymbol symbol : managerSymbols) {
         if (!functionSymbols.contains(symbol)) {
            functionManager.removeParameter(symbol, false);
         }
      }
      
      // The map is read again because the add and remove calls above changed its contents, and
      // symbols is copied from it so row order matches the new key set.
      parameterDefinitions = functionManager.mParameters;
      symbols = new ArrayList<ISymbol>(parameterDefinitions.keySet());
      // The bounds must be set before rebuildIndexes, which walks rows 0 to getCount()-1 and
      // resolves each through getState.
      sectionBounds =
            new int[] { mFunctionList.size(),
                  mFunctionList.size() + pointLists.size(),
                  mFunctionList.size() + pointLists.size() + valueLists.size(),
                  mFunctionList.size() + pointLists.size() + valueLists.size()
                        + parameterDefinitions.size() };
      
      rebuildIndexes();
      notifyDataSetChanged();
   }
   
   @Override
   public int getCount() {
      // The last cumulative bound is the total of all four sections. It stays at the value of the
      // last update() even if the lists change in between.
      return sectionBounds[3];
   }
   
   @Override
   public Object getItem(int index) {
      // Returns the IState for the row, so callers get a Function, PointList, ValueList or a
      // wrapped parameter symbol.
      return getState(index);
   }
   
   /**
    * Resolves a flat row into its section by comparing against the cumulative bounds in order.
    * With bounds {2, 3, 4, 7}, row 5 fails the first three tests and yields symbols.get(5 - 4),
    * the second parameter. The offsets use live list sizes, which agree with sectionBounds only
    * while the lists are unchanged since update().
    */
   public final IState getState(int index) {
      if (index < sectionBounds[0]) {
         return mFunctionList.get(index);
      }
      if (index < sectionBounds[1]) {
         return this.pointLists.get(index - mFunctionList.size());
      }
      if (index < sectionBounds[2]) {
         return this.valueLists.get(index - (mFunctionList.size() + pointLists.size()));
      }
      // Parameters have no stored state object, so a new AState wrapping the symbol is made on
      // each call.
      return new AState(
            this.symbols.get(index
                  - (mFunctionList.size() + pointLists.size() + valueLists.size())));
   }
   
   @SuppressWarnings("deprecation")
   @Override
   public View getView(int index, View convertView, ViewGroup parent) {
      final View view;
      // The branches pick the section by the same bound comparisons as getState, and each computes
      // a section-local index by subtracting the previous bound.
      if (index < sectionBounds[0]) {
         view = createFunctionView(index, convertView, parent);
      } else if (index < sectionBounds[1]) {
         final int plIndex = index - sectionBounds[0];
         final PointListViewHolder holder;
         // A recycled view may come from another section, so the holder type in its tag is checked
         // before reuse. Otherwise a point-list row layout is inflated and its holder filled.
         if ((convertView == null) || !(convertView.getTag() instanceof PointListViewHolder)) {
            holder = new PointListViewHolder(this);
            view =
                  LayoutInflater.from(mContext).inflate(R.layout.function_model_exp, parent,
                        false);
            holder.rootView = view.findViewById(R.id.exp_item_layout_root);// main
                                                                           // root
            holder.detailsLayout = (LinearLayout) view.findViewById(R.id.details_layout);
            holder.iconView = (ImageView) view.findViewById(R.id.details_icon);
            holder.labelView = ((TextView) view.findViewById(R.id.pointlistLabel));
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.exp_details_layout);
            holder.expandIcon = (ImageView) view.findViewById(R.id.icon_expand);
            holder.collapseIcon = (ImageView) view.findViewById(R.id.icon_collapse);
            holder.dragIcon = (ImageView) view.findViewById(R.id.icon_drag);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.icon_trash);
            holder.colorIcon = (ImageView) view.findViewById(R.id.icon_color);
            
            view.setTag(holder);
         } else {
            view = convertView;
            holder = (PointListViewHolder) view.getTag();
         }
         holder.pointList = pointLists.get(plIndex);
         // A colour of -1 marks a point list with no colour yet. One is taken from the palette and
         // stored on the item and in the listener, so later binds reuse it.
         if (holder.pointList.getColor() == -1) {
            final TypedArray colors =
                  mContext.getResources().obtainTypedArray(R.array.material_color_palette);
            // The palette index comes from the flat row, not plIndex. With 10 palette colours, row
            // 12 gets the third colour (12 % 10 = 2).
            holder.color = colors.getColor(index % colors.length(), 0);
            colors.recycle();
            holder.pointList.setColor(holder.color);
            listener.setColorAtIndex(holder.color, index - mFunctionList.size());
         } else {
            holder.color = holder.pointList.getColor();
         }
         
         holder.labelView.setText(pointLists.get(plIndex).getName());
         holder.rootView.setBackgroundColor(holder.pointList.getColor());
         // Recycled rows may carry an expanded panel from another item, so every bind starts
         // collapsed.
         holder.contentLayout.setVisibility(View.GONE);
         if (pointLists.get(plIndex).isVisible()) {
            holder.expandIcon.setAlpha(1f);
            holder.rootView.setBackgroundColor(holder.color);
         } else {
            holder.expandIcon.setAlpha(.5f);
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(
                  R.color.primary_light));
         }
         
         holder.contentLayout.setBackgroundColor(holder.color);
         
         // Active point lists get the "on" icon, primary text colour and a coloured details strip.
         // Inactive ones get the "off" icon and the light background.
         if (holder.pointList.isActive()) {
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_control_on_white));
            holder.labelView.setTextColor(mContext.getResources().getColor(
                  R.color.primary_text_default_material_light));
            holder.detailsLayout.setBackgroundColor(holder.color);
         } else {
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_control_off_white));
            holder.labelView.setTextColor(mContext.getResources().getColor(
                  R.color.secondary_text_default_material_light));
            holder.detailsLayout.setBackgroundColor(mContext.getResources().getColor(
                  R.color.primary_light));
         }
         holder.expandIcon.setBackgroundColor(holder.color);
         holder.collapseIcon.setBackgroundColor(holder.color);
         holder.dragIcon.setBackgroundColor(holder.color);
         holder.deleteIcon.setBackgroundColor(holder.color);
         
         // Listeners are replaced on every bind because the holder may now show a different row.
         // PointListClickListener and the visibility listener get the flat row index, which
         // activatePointList and showPointList expect. The delete, colour, line-type and remove
         // listeners get plIndex.
         holder.detailsLayout
               .setOnClickListener(new PointListClickListener(this, holder.pointList,
                     holder, index, parent));
         holder.iconView.setOnClickListener(new ExpandToggleListener(this, holder, parent));
         holder.labelView.setOnClickListener(new ProxyClickListener(this, holder));
         holder.labelView.setOnLongClickListener(new DeleteLongClickListener(this, plIndex));
         holder.labelView.setOnTouchListener(new LongPressTouchListener(this, holder));
         
         holder.expandIcon.setOnClickListener(new PointListVisibilityListener(this,
               holder.pointList, holder, index));
         holder.collapseIcon.setOnClickListener(new ColorPickerClickListener(this, holder,
               plIndex));
         holder.dragIcon
               .setOnClickListener(new LinetypeDialogClickListener(this, holder, plIndex));
         holder.deleteIcon.setOnClickListener(new RemoveClickListener(this, plIndex));
         holder.colorIcon.setOnClickListener(new LongClickProxyListener(this, holder));
         
      } else if (index < sectionBounds[2]) {
         final int vlIndex = index - sectionBounds[1];
         final ValueViewHolder holder;
         // Same reuse rule as above: only a view whose tag is a ValueViewHolder is reused,
         // otherwise the value-row layout is inflated.
         if ((convertView != null) && (convertView.getTag() instanceof ValueViewHolder)) {
            holder = (ValueViewHolder) convertView.getTag();
            view = convertView;
         } else {
            holder = new ValueViewHolder(this);
            view =
                  LayoutInflater.from(mContext).inflate(R.layout.function_model_value, parent,
                        false);
            holder.background = (LinearLayout) view.findViewById(R.id.details_layout);
            holder.detailsLayout =
                  (LinearLayout) view.findViewById(R.id.value_details_layout);
            holder.titleView = (TextView) view.findViewById(R.id.value_title);
            holder.iconView = (ImageView) view.findViewById(R.id.value_icon);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.toggle_value_icon);
            holder.toggleIcon = (ImageView) view.findViewById(R.id.toggle_primitive_visibility);
            view.setTag(holder);
         }
         holder.titleView.setText(valueLists.get(vlIndex).toExpressionRep());
         
         final ValueList valueList = valueLists.get(vlIndex);
         // For value lists the active flag drives the expanded state. The details panel is shown
         // and holder.expanded is set to match, so the toggle listener starts from the drawn
         // state.
         if (valueList.isActive()) {
            
            holder.expanded = true;
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(mContext.getResources().getColor(
                  R.color.selectColor));
            holder.titleView.setTextColor(mContext.getResources().getColor(
                  R.color.primary_text_default_material_light));
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_value_control_arrow_2_on_white));
         } else {
            holder.expanded = false;
            holder.detailsLayout.setVisibility(View.GONE);
            holder.background.setBackgroundColor(mContext.getResources().getColor(
                  R.color.primary_light));
            holder.titleView.setTextColor(mContext.getResources().getColor(
                  R.color.secondary_text_default_material_light));
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_value_control_arrow_2_off_white));
         }
         // Receives both the holder and vlIndex so it can flip this value list's expanded state.
         holder.background.setOnClickListener(new ValueListToggleListener(this, holder,
               valueList, vlIndex));
         
         holder.toggleIcon.setOnClickListener(new FirstActionClickListener(this));
         holder.arrowIcon.setOnClickListener(new SecondActionClickListener(this));
         
      } else {
         // With bounds {2, 3, 4, 7}, row 6 gives paraIndex 2 and the third symbol in the snapshot.
         final int paraIndex = index - sectionBounds[2];
         final ParameterViewHolder holder;
         if ((convertView != null) && (convertView.getTag() instanceof ParameterViewHolder)) {
            holder = (ParameterViewHolder) convertView.getTag();
            view = convertView;
         } else {
            holder = new ParameterViewHolder(this);
            view =
                  LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.function_model_parameter, parent, false);
            holder.background = (LinearLayout) view.findViewById(R.id.parameter_layout);
            holder.detailsLayout = (LinearLayout) view.findViewById(R.id.parameter_details);
            holder.iconView = (ImageView) view.findViewById(R.id.parameter_icon);
            holder.titleView = (TextView) view.findViewById(R.id.parameter_title);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.toggle_parameter_icon);
            holder.toggleIcon =
                  (ImageView) view.findViewById(R.id.toggle_parameter_visibility);
            view.setTag(holder);
         }
         final ISymbol symbol = symbols.get(paraIndex);
         // The definition can be absent for a symbol in the snapshot. In that case the label falls
         // back to the bare symbol name.
         final ParameterDefinition definition = parameterDefinitions.get(symbol);
         
         final String label;
         if (definition != null) {
            // The label is the symbol, " = " and the manager's number format applied to the stored
            // value.
            label = symbol.toString() + " = "
                  + AppMath.instance.functionManager.getNumberFormat()
                        .format(definition.getValue());
         } else {
            label = symbol.toString();
         }
         holder.titleView.setText(label);
         // Whether a parameter row is expanded comes from the manager's active-symbol state, not
         // from an item flag.
         if (AppMath.instance.functionManager.isActiveSymbol(symbols.get(paraIndex))) {
            
            holder.expanded = true;
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(mContext.getResources().getColor(
                  R.color.selectColor));
            holder.titleView.setTextColor(mContext.getResources().getColor(
                  R.color.primary_text_default_material_light));
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_value_control_arrow_2_on_white));
         } else {
            holder.expanded = false;
            holder.detailsLayout.setVisibility(View.GONE);
            holder.background.setBackgroundColor(mContext.getResources().getColor(
                  R.color.primary_light));
            holder.titleView.setTextColor(mContext.getResources().getColor(
                  R.color.secondary_text_default_material_light));
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
                  R.drawable.submenu_value_control_arrow_2_off_white));
         }
         holder.background.setOnClickListener(new SymbolToggleClickListener(this, holder,
               paraIndex));
         
         holder.toggleIcon.setOnClickListener(new ThirdActionClickListener(this));
         holder.arrowIcon.setOnClickListener(new FourthActionClickListener(this));
         
      }
      
      return view;
      
   }
   
   @Override
   public long getItemId(int index) {
      // Mixes the row with the item's hash code, for example row 2 with hash 7 gives 207. The
      // arithmetic is done in int and only then widened to long.
      return index * 100 + getState(index).hashCode();
   }
   
   /**
    * Recomputes visible and selected rows from the items' own flags. Only the first three active
    * items, in row order, stay active; later ones are switched off. Value lists are left out, as
    * their active flag means expanded, not selected. Results are built in
    * temporaries and then copied in, so the same list instances, and the selection's change
    * listener, are kept.
    */
   private void rebuildIndexes() {
      final LinkedList<Integer> newVisiblePositions = new LinkedList<Integer>();
      final LinkedList<Integer> newSelectedPositions = new LinkedList<Integer>();
      int assigned = 0;
      for (int index = 0; index < getCount(); index++) {
         final IState object = getState(index);
         if (object.isVisible()) {
            newVisiblePositions.add(index);
         }
         // Only rows below sectionBounds[1], functions and point lists, count toward selection.
         // With active rows 0, 1, 3 and 4, the selection becomes [0, 1, 3] and row 4 is switched
         // off. Here the order is ascending, unlike the front insertion used elsewhere.
         if (object.isActive() && index < sectionBounds[1]) {
            if (assigned < 3) {
               newSelectedPositions.add(index);
               ++assigned;
            } else {
               object.setActive(false);
            }
         }
      }
      this.visiblePositions.clear();
      this.visiblePositions.addAll(newVisiblePositions);
      this.selectedPositions.clear();
      this.selectedPositions.addAll(newSelectedPositions);
   }
   
   @SuppressWarnings("deprecation")
   private View createFunctionView(int index, View convertView, ViewGroup parent) {
      final FunctionViewHolder holder;
      final View view;
      // A recycled view is reused only if its tag is a FunctionViewHolder; otherwise the function
      // layout is inflated and every child view is looked up once.
      if ((convertView != null) && (convertView.getTag() instanceof FunctionViewHolder)) {
         holder = (FunctionViewHolder) convertView.getTag();
         view = convertView;
      } else {
         holder = new FunctionViewHolder(this);
         
         view =
               LayoutInflater.from(mContext).inflate(R.layout.function_model, parent,
                     false);
         holder.titleView = view.findViewById(R.id.exp_item_layout_root);
         holder.detailsLayout = (LinearLayout) view.findViewById(R.id.details_layout);
         holder.iconView = (ImageView) view.findViewById(R.id.details_icon);
         holder.expressionView =
               (ExpressionView) view.findViewById(R.id.function_expression_view);
         holder.contentLayout =
               (LinearLayout) view.findViewById(R.id.exp_details_layout);
         holder.expandIcon = (ImageView) view.findViewById(R.id.icon_expand);
         holder.collapseIcon = (ImageView) view.findViewById(R.id.icon_collapse);
         holder.dragIcon = (ImageView) view.findViewById(R.id.icon_drag);
         holder.deleteIcon = (ImageView) view.findViewById(R.id.icon_trash);
         holder.colorIcon = (ImageView) view.findViewById(R.id.icon_color);
         holder.actionLayout = (LinearLayout) view.findViewById(R.id.function_action_layout);
         
         view.setTag(holder);
      }
      final Function function = mFunctionList.get(index);
      // The holder's function is reassigned on each bind, and setFunctionVisibility and
      // setItemActive act through it.
      holder.function = function;
      
      final Function f = function;
      
      // items are only enabled in radian mode or for trigonometric functions
      boolean isRadianMode =
            AppMath.instance.functionManager.getAngleMode() == AngleMode.RAD
                  || holder.function.isTrigonometricFunction();
      
      // Same colour assignment as for point lists: a colour of -1 gets a palette entry chosen by
      // row modulo palette length. The entry is stored on the function and sent to the listener
      // with the row index.
      if (function.getColor() == -1) {
         final TypedArray colors =
               mContext.getResources().obtainTypedArray(R.array.material_color_palette);
         holder.color = colors.getColor(index % colors.length(), 0);
         colors.recycle();
         function.setColor(holder.color);
         listener.setColorAt(holder.color, index);
      } else {
         holder.color = function.getColor();
      }
      holder.expressionView.setText(holder.function.toExpressionRep());
      if (isRadianMode) {
         holder.titleView.setBackgroundColor(holder.color);
      }
      holder.contentLayout.setVisibility(View.GONE);
      if (f.isVisible()) {
         holder.expandIcon.setAlpha(1f);
         holder.titleView.setBackgroundColor(holder.color);
      } else {
         holder.expandIcon.setAlpha(.5f);
         holder.titleView.setBackgroundColor(mContext.getResources().getColor(
               R.color.primary_light));
      }
      
      holder.contentLayout.setBackgroundColor(holder.color);
      
      // A function is drawn selected only when it is both active and enabled. An active function
      // that is disabled shows the "off" look.
      if (f.isActive() && (isRadianMode)) {
         holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
               R.drawable.submenu_control_on_white));
         holder.expressionView.setTextColor(mContext.getResources().getColor(
               R.color.primary_text_default_material_light));
         holder.detailsLayout.setBackgroundColor(holder.color);
      } else {
         holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
               R.drawable.submenu_control_off_white));
         holder.expressionView.setTextColor(mContext.getResources().getColor(
               R.color.secondary_text_default_material_light));
         holder.detailsLayout.setBackgroundColor(mContext.getResources().getColor(
               R.color.primary_light));
      }
      holder.expandIcon.setBackgroundColor(holder.color);
      holder.collapseIcon.setBackgroundColor(holder.color);
      holder.dragIcon.setBackgroundColor(holder.color);
      holder.deleteIcon.setBackgroundColor(holder.color);
      if (isRadianMode) {
         holder.iconView.setAlpha(1f);
         holder.expressionView.setAlpha(1f);
         holder.titleView.setAlpha(1f);
      } else {
         holder.iconView.setAlpha(.5f);
         holder.expressionView.setAlpha(.5f);
         holder.titleView.setAlpha(.5f);
      }
      
      // Every listener receives the enable flag and the current row index, and they are replaced
      // on each bind along with holder.function.
      holder.detailsLayout.setOnClickListener(new FunctionClickListener(this, isRadianMode,
            function, holder, index, parent));
      holder.iconView.setOnClickListener(new ConditionalExpandListener(this, isRadianMode,
            holder, parent));
      holder.expressionView.setOnClickListener(new ConditionalProxyClickListener(this,
            isRadianMode, holder));
      holder.expressionView.setOnLongClickListener(new ConditionalLongClickListener(this,
            isRadianMode, holder, index));
      holder.expressionView.setOnTouchListener(new ConditionalTouchListener(this,
            isRadianMode, holder));
      
      holder.expandIcon.setOnClickListener(new ConditionalFunctionVisibilityListener(this,
            isRadianMode, f, holder, index));
      holder.collapseIcon.setOnClickListener(new ConditionalColorPickerListener(this,
            isRadianMode, holder, index));
      holder.dragIcon.setOnClickListener(new ConditionalLinetypeDialogListener(this,
            isRadianMode, holder, index));
      holder.deleteIcon.setOnClickListener(new ConditionalSelectListener(this, isRadianMode,
            index));
      holder.colorIcon.setOnClickListener(new FunctionEditClickListener(this, isRadianMode,
            holder));
      
      // Recycled rows may still hold tangent views from another function, so the action area is
      // emptied before special functions are added again.
      holder.actionLayout.removeAllViews();
      if (function.hasSpecialFunctions()) {
         for (final Function sf : function.getSpecialFunctions()) {
            switch (sf.getType()) {
            case TANGENT:
               // The tangent row is inflated without a parent and then added to actionLayout
               // further down.
               final View sfView =
                     LayoutInflater.from(mContext).inflate(
                           R.layout.function_action_tangent_exp, null);
               
               sfView.findViewById(R.id.exp_special_function_icon).setBackgroundColor(
                     holder.color);
               final IExpr body = sf.getBody();
               String bodyExp = body.toString();
               // For a body of "0.5*x+1.25" the two groups reformat it as "0.500*x+1.250". Only
               // the matched prefix is kept, and a body that does not match keeps its raw text.
               final Matcher matcher = expressionPattern.matcher(body.toString());
               try {
                  if (matcher.find() && matcher.groupCount() == 2) {
                     bodyExp =
                           String.format("%.3f*x%+.3f", Double.valueOf(matcher.group(1)),
                                 Double.valueOf(matcher.group(2)));
                  }
               } catch (final NumberFormatException e) {
                  e.printStackTrace();
               }
               
               // For variable "x", name "f" and the body above, the header reads "T_(x0)[f] =
               // 0.500*x+1.250".
               String header =
                     "T_("
                           + function.getVariableName()
                           + "0)["
                           + function.getName()
                           + "] "
                           + "= "
                           + bodyExp;
               String tangentPointString = "";
               
               // The tangent point is parsed from its text and evaluated on the function. Any
               // failure, or a NaN coordinate, leaves the comment line empty.
               try {
                  final Double x0 = Double.valueOf(sf.getTangentPoint().toString());
                  final Double y0 = function.getValue(x0.doubleValue());
                  if (!x0.isNaN() && !y0.isNaN()) {
                     tangentPointString =
                           String.format("(x0, %s(x0)) =  (%.3f; %.3f)",
                                 function.getShortName(), x0, y0);
                  }
               } catch (final Exception e) {
               }
               
               UIUtils.setExpression(sfView.findViewById(R.id.exp_special_function_header),
                     header);
               UIUtils.setExpression(
                     sfView.findViewById(R.id.exp_special_function_comment),
                     tangentPointString);
               holder.actionLayout.addView(sfView);
            // The TANGENT case falls through into an empty default, so other special-function
            // types add no view.
            default:
            }
         }
      }
      
      return view;
      
   }
   
   /**
    * Collapses the content panel of every attached function and point-list row except the one
    * whose holder is except. Passing null collapses all of them. It visits only the children the
    * list currently has attached.
    */
   static void hideAllDetails(final ViewGroup parentGroup, final ViewHolder except) {
      for (int i = 0; i < parentGroup.getChildCount(); i++) {
         final View view = parentGroup.getChildAt(i);
         // The holder is compared by identity, so only the very row given as except stays
         // expanded.
         if ((view != null)
               && ((view.getTag() instanceof FunctionViewHolder) || (view.getTag() instanceof PointListViewHolder))
               && (view.getTag() != except)) {
            if (view.getTag() instanceof FunctionViewHolder) {
               ((FunctionViewHolder) view.getTag()).contentLayout
                     .setVisibility(View.GONE);
            } else {
               ((PointListViewHolder) view.getTag()).contentLayout
                     .setVisibility(View.GONE);
            }
         }
      }
   }
   
   /**
    * Shows or hides a function row by updating its flag, its look, the visible set and the
    * listener. Hiding also deselects, through setItemActive(false).
    */
   @SuppressWarnings("deprecation")
   void setFunctionVisibility(final FunctionViewHolder holder, final int index,
         final boolean visible) {
      holder.function.setVisible(visible);
      if (visible) {
         holder.expandIcon.setAlpha(1f);
         holder.titleView.setBackgroundColor(holder.color);
         visiblePositions.add(Integer.valueOf(index));
      } else {
         holder.expandIcon.setAlpha(.5f);
         holder.titleView.setBackgroundColor(mContext.getResources().getColor(
               R.color.primary_light));
         // The index is boxed so remove(Object) drops that row number rather than the element at
         // that position.
         visiblePositions.remove(Integer.valueOf(index));
         setItemActive(holder, index, false);
      }
      // The listener gets the flat row index, which for functions equals the function's index.
      listener.setSecondFlag(index, visible);
   }
   
   /**
    * Marks a point-list row visible: full-alpha icon, item colour and a visiblePositions entry.
    * The listener gets the index inside the point-list section.
    */
   void showPointList(final PointListViewHolder holder, final int index) {
      holder.expandIcon.setAlpha(1f);
      holder.rootView.setBackgroundColor(holder.color);
      visiblePositions.add(Integer.valueOf(index));
      listener.setThirdFlag(index - mFunctionList.size(), true);
   }
   
   /**
    * Selects a point-list row: other point lists are dropped from the selection, then the oldest
    * entry is evicted if three remain. The row is added at the front and drawn as selected.
    */
   @SuppressWarnings("deprecation")
   void activatePointList(final PointListViewHolder holder, final int index) {
      boolean changed = false;
      // only one point list may be selected at a time
      for (int i = 0; i < selectedPositions.size(); i++) {
         final int currentPosition = selectedPositions.get(i).intValue();
         if (currentPosition >= sectionBounds[0]) {
            pointLists.get(currentPosition - sectionBounds[0]).setActive(false);
            // remove(int) removes by position, so i is stepped back to check the element that
            // moves into this slot.
            selectedPositions.remove(i);
            i--;
            changed = true;
         }
      }
      // At this point the selection holds only functions. With [2, 1, 0] selected, function 0 is
      // removed and switched off, leaving room for the new row.
      if (selectedPositions.size() >= 3) {
         final int last = selectedPositions.removeLast().intValue();
         if (last >= mFunctionList.size()) {
            listener.setPointListAt(last - sectionBounds[0],
                  pointLists.get(last - sectionBounds[0]), false);
         } else {
            mFunctionList.get(last).setActive(false);
            listener.setFirstFlag(last, false);
         }
         changed = true;
      }
      // The contains check keeps a row that is already selected from being entered twice.
      if (!selectedPositions.contains(index)) {
         selectedPositions.addFirst(index);
      }
      holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
            R.drawable.submenu_control_on_white));
      holder.labelView.setTextColor(mContext.getResources().getColor(
            R.color.primary_text_default_material_light));
      holder.detailsLayout.setBackgroundColor(holder.color);
      
      // Rows other than this one changed state, so the whole list is redrawn to show them switched
      // off.
      if (changed) {
         notifyDataSetChanged();
      }
      // A row at or past the function count is a point list, and its section index is reported to
      // the listener as selected.
      if (index >= mFunctionList.size()) {
         listener.setPointListAt(index - sectionBounds[0],
               pointLists.get(index - sectionBounds[0]), true);
      } else {
         mFunctionList.get(index);
         listener.setFirstFlag(index, false);
      }
   }
   
   /**
    * Marks the row hidden and reports that to the listener, then deselects it, so a hidden point
    * list is never left selected.
    */
   @SuppressWarnings("deprecation")
   void hidePointList(final PointListViewHolder holder, final int index) {
      holder.expandIcon.setAlpha(.5f);
      holder.rootView.setBackgroundColor(mContext.getResources().getColor(
            R.color.primary_light));
      visiblePositions.remove(Integer.valueOf(index));
      listener.setThirdFlag(index - mFunctionList.size(), false);
      deactivatePointList(holder, index);
   }
   
   /**
    * Removes the row from the selection, draws the "off" look and tells the listener the point
    * list is no longer selected, using its index inside the point-list section.
    */
   final void deactivatePointList(final PointListViewHolder holder, final int index) {
      // Boxed so the row number is removed as a value, not as a list position.
      selectedPositions.remove(Integer.valueOf(index));
      holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
            R.drawable.submenu_control_off_white));
      holder.labelView.setTextColor(mContext.getResources().getColor(
            R.color.secondary_text_default_material_light));
      holder.detailsLayout.setBackgroundColor(mContext.getResources().getColor(
            R.color.primary_light));
      final int offset = index - mFunctionList.size();
      listener.setPointListAt(offset, pointLists.get(offset), false);
   }
   
   /**
    * Selects or deselects a row, draws the holder's look and reports the change to the listener.
    * For activation the selection is first trimmed to two so the new row makes three.
    */
   void setItemActive(final FunctionViewHolder holder, final int index,
         boolean active) {
      if (active) {
         
         while (selectedPositions.size() >= 3) {
            final int lastPosition = selectedPositions.getLast();
            // Each recursive call removes lastPosition from the selection, so the loop ends. The
            // call receives this row's holder, so its look and function flag are switched off for
            // a moment and then set again below. The evicted row is reset through its own list
            // entry and redrawn by notifyDataSetChanged.
            setItemActive(holder, lastPosition, false); // set last item inactive
            
         }
         // The row goes to the front, so later evictions take the oldest selection. With [2, 0, 1]
         // selected, activating 3 evicts 1 and gives [3, 2, 0].
         if (!selectedPositions.contains(index)) {
            selectedPositions.addFirst(index);
         }
         
         holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
               R.drawable.submenu_control_on_white));
         holder.expressionView.setTextColor(mContext.getResources().getColor(
               R.color.primary_text_default_material_light));
         holder.detailsLayout.setBackgroundColor(holder.color);
      } else {
         
         selectedPositions.remove(Integer.valueOf(index));
         holder.iconView.setImageDrawable(mContext.getResources().getDrawable(
               R.drawable.submenu_control_off_white));
         holder.expressionView.setTextColor(mContext.getResources().getColor(
               R.color.secondary_text_default_material_light));
         holder.detailsLayout.setBackgroundColor(mContext.getResources().getColor(
               R.color.primary_light));
      }
      
      holder.function.setActive(active);
      // Rows at or past the function count are point lists; they are updated through their section
      // index and reported with setPointListAt.
      if (index >= mFunctionList.size()) {
         final PointList pointList = pointLists.get(index - sectionBounds[0]);
         pointList.setActive(active);
         listener.setPointListAt((index - sectionBounds[0]), pointList, active);
      } else {
         mFunctionList.get(index).setActive(active);
         listener.setFirstFlag(index, active);
      }
      // The trimming above should leave at most three rows, so a larger selection is logged.
      if (active && selectedPositions.size() > 3) {
         LOG.error("Something went wrong {}", selectedPositions);
      }
      // Redraws every row so any row evicted above shows its new state.
      notifyDataSetChanged();
   }
   
   public final boolean hasSelection() {
      return this.selectedPositions.size() > 0;
   }
   
}
