/*
 * Shows a popup with one result's long HTML text when its row is long-pressed. The popup sits
 * below the row, or is shifted upward when it might not fit. A new popup is built on each press,
 * and a click on its content goes to a DismissWindowListener.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.quariria.gtr.math.function.AnalyticResult;

final class ResultLongClickListener implements View.OnLongClickListener {
    /**
     * Supplies the context and angle mode used to render the text.
     */
    final AnalyticResultsView owner;
    final AnalyticResult result;
    ResultLongClickListener(AnalyticResultsView owner, AnalyticResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Uses the owner's current angle mode at the moment of the press.
        CharSequence longText = Html.fromHtml(result.getLongValue(owner.angleMode));

        //Create a View object yourself through inflater
        View popupView = LayoutInflater.from(owner.mContext).inflate(R.layout.popup, null);
        TextView t = (TextView) popupView.findViewById(R.id.gtr_popup_id);
        t.setText(longText);

        //Specify the length and width through constants
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        boolean focusable = true;

        //Create a window with our parameters
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setFocusable(focusable);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.setOutsideTouchable(true);

        // Call dismiss method
        popupView.setOnClickListener(new DismissWindowListener(owner, popupWindow));

        // Measure the popup
        popupView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs gives the popup's natural height before it is shown.
        popupView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        DisplayMetrics displayMetrics = owner.mContext.getResources().getDisplayMetrics();

        int popup_height = popupView.getMeasuredHeight();

        int offset_x = 0;

        // Get the height of the screen
        int sc = displayMetrics.heightPixels;

        int offset_y = 0;
        // did not fit on display
        if (v.getY() + v.getHeight() + (popup_height * 2) > sc) {
            // calculate y to be above
            offset_y = -2 * v.getHeight() - (int) (1.5 * v.getHeight());
        }
        popupWindow.showAsDropDown(v, offset_x, offset_y);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
