/*
 * When the enable flag is true, forwards a tap on the colour icon to the expression view as a long
 * click and then collapses the row's content panel.
 */
package unnamed;

import android.view.View;

final class FunctionEditClickListener implements View.OnClickListener {
   final boolean selected;
   final FunctionViewHolder holder;
   final FunctionListAdapter2 adapter;
   
   FunctionEditClickListener(final FunctionListAdapter2 adapter, final boolean selected,
         final FunctionViewHolder holder) {
      this.adapter = adapter;
      this.selected = selected;
      this.holder = holder;
   }
   
   @Override
   public final void onClick(View v) {
      if (selected) {
         holder.expressionView.performLongClick();
         holder.contentLayout.setVisibility(View.GONE);
      }
   }
   
}
