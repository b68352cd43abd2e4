/*
 * Inflates the input field layout into this LinearLayout, keeps its label and text input views,
 * and sets the input type to none so text arrives without normal typing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

public final class InputFieldLayout extends LinearLayout {

    public TextView labelView;
    public MultiAutoCompleteTextView inputView;

    public InputFieldLayout(Context context) {
        super(context);

        View layout = inflate(context, R.layout.input_field, this);
        labelView = (TextView) layout.findViewById(R.id.inputFieldLabel);
        inputView = (MultiAutoCompleteTextView) layout.findViewById(R.id.inputField);

        // Applies on every version; newer devices then replace only the raw type below.
        inputView.setInputType(InputType.TYPE_NULL);

        // if version >= 3.0 set android flags
        if (Build.VERSION.SDK_INT >= 11) {
            inputView.setRawInputType(InputType.TYPE_CLASS_TEXT);
            // setTextIsSelectable exists only from API level 11, hence the version check.
            inputView.setTextIsSelectable(true);
        }
    }
}
