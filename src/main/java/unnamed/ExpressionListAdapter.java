package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.view.template.ExpressionView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpressionListAdapter extends BaseAdapter {
	private static final Logger LOG = LoggerFactory
			.getLogger(ExpressionListAdapter.class);
	/**
	 * Kept by reference; count and items read the list live.
	 */
	private List<ExpressionData> expressions;

	@Override
	public Object getItem(final int position) {
		return getExpression(position);
	}

	public ExpressionListAdapter(final Context context,
			final List<ExpressionData> expressions,
			final ExpressionChosenListener expressionChosenListener) {
		this.mContext = context;
		this.expressions = expressions;
		this.listener = expressionChosenListener;
	}

	@Override
	public int getCount() {
		return expressions.size();
	}

	private ExpressionData getExpression(final int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Mixes the hash with the position so identical expressions in different rows get distinct
		// ids: hashId 7 at position 2 gives 7*101+3 = 710.
		return (getExpression(position).hashId() * 101L) + (position + 1);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ExpressionViewHolder2 expressionViewHolder;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			expressionViewHolder = new ExpressionViewHolder2(this, (byte) 0);
			// Inflated without a parent, so the layout root's layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_history, null);
			expressionViewHolder.container = (FrameLayout) convertView
					.findViewById(R.id.container);
			expressionViewHolder.inputView = (ExpressionView) convertView
					.findViewById(R.id.textViewInputHistory);
			expressionViewHolder.resultView = (ExpressionView) convertView
					.findViewById(R.id.textViewResultHistory);
			expressionViewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			expressionViewHolder.separator = convertView
					.findViewById(R.id.separator);
			convertView.setTag(expressionViewHolder);
		} else {
			expressionViewHolder = (ExpressionViewHolder2) convertView
					.getTag();
		}
		// Only the first row hides its separator; both branches are needed because recycled views
		// keep their old visibility.
		if (position == 0) {
			expressionViewHolder.separator.setVisibility(View.INVISIBLE);
		} else {
			expressionViewHolder.separator.setVisibility(View.VISIBLE);
		}
		final ExpressionData expressionData = getExpression(position);
		expressionViewHolder.inputView.setText(expressionData.getRaw());
		// Every field is set on each bind, since a recycled view may still show another row's
		// state.
		expressionViewHolder.progressBar
				.setVisibility(expressionData.inProgress() ? View.VISIBLE
						: View.GONE);
		// Cancelled expressions show the localized cancelled text instead of a result.
		expressionViewHolder.resultView
				.setText(expressionData.isCancelled() ? mContext
						.getString(R.string.cancelled) : expressionData
								.getResultAsString());
		// A recycled view keeps the scroll of its last row (a swiped long result): both go back to
		// the start, where an unused view shows its text, on the next draw.
		for (ExpressionView view : new ExpressionView[] { expressionViewHolder.inputView, expressionViewHolder.resultView }) {
			ExpressionView.getScroller(view).startScroll(ExpressionView.getOffsetX(view), ExpressionView.getOffsetY(view),
					-ExpressionView.getOffsetX(view), -ExpressionView.getOffsetY(view), 0);
		}
		// A fresh listener on every bind, so a long press reports this row's expression, not the
		// one from the view's previous use. It is on both expression views, which take the row's
		// touches to scroll a long input or result sideways.
		final ExpressionLongClickListener longClickListener = new ExpressionLongClickListener(this,
				expressionData);
		expressionViewHolder.inputView.setOnLongClickListener(longClickListener);
		expressionViewHolder.resultView.setOnLongClickListener(longClickListener);
		return convertView;
	}

	private Context mContext;

	ExpressionChosenListener listener;
}
