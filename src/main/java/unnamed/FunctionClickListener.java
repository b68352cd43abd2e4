/*
 * Handles a tap on a function row's details area. Nothing happens unless the enable flag given at
 * construction is true; createFunctionView passes its radian-or-trigonometric flag here. When
 * enabled, the tap toggles the function's selection through the adapter and then collapses every
 * expanded details panel in the list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import de.quariria.gtr.math.function.Function;

final class FunctionClickListener implements View.OnClickListener {
   
   final boolean selected;
   final int position;
   final FunctionViewHolder holder;
   final Function function;
   final ViewGroup parentGroup;
   final FunctionListAdapter2 adapter;
   
   FunctionClickListener(final FunctionListAdapter2 adapter, final boolean selected,
         final Function function, final FunctionViewHolder holder, final int position,
         final ViewGroup parentGroup) {
      this.adapter = adapter;
      this.selected = selected;
      this.function = function;
      this.holder = holder;
      this.position = position;
      this.parentGroup = parentGroup;
   }
   
   @Override
   public final void onClick(View v) {
      if (selected) {
         if (function.isActive()) {
            adapter.setItemActive(holder, position, false);
            
         } else {
            // Activation always shows the function first, so a selected function is not left
            // hidden. Hiding through setFunctionVisibility(false) likewise deselects it.
            adapter.setFunctionVisibility(holder, position, true);
            adapter.setItemActive(holder, position, true);
         }
         
         FunctionListAdapter2.hideAllDetails(parentGroup, null);
      }
   }
}
