package unnamed;

import android.support.v4.app.FragmentActivity;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.ui.activity.EditActivity;
import de.quariria.gtr.util.UIUtils;

import org.matheclipse.core.interfaces.IExpr;

/**
 * The callback executed when an evaluation is finished. If the received result is a calculable expression and no
 * {@link MessageExpression}, the {@link EditActivity} is closed. Otherwise a message is displayed.
 */
final class EvaluationCallback extends TermEvaluator.ASimpleTermEvaluatorCallback {
    final FunctionEditFragment owner;

    final String name;

    EvaluationCallback(FunctionEditFragment owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void onThreadFinished(IExpr result) {

        // May be null if the fragment is detached when evaluation finishes; nothing happens then.
        final FragmentActivity activity = owner.getActivity();

        if (activity != null) {
            // On success the input is cleared before closing. This assumes the host activity is an
            // EditActivity. Anything else shows the incorrect-function message with the name.
            if (MathDataHelper.isCalculableExpression(result) && !(result instanceof MessageExpression)) {

                if (owner.expressionView != null) {
                    owner.expressionView.clear();
                }
                ((EditActivity) activity).close();
            } else {
                UIUtils.show(owner.getActivity(), true, R.string.label_incorrect_function, name);
            }
        }
    }
}
