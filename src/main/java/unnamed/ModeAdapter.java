/*
 * Menu of the ChoiceKind entries, with one row per enum constant. Rows for SECOND, THIRD and
 * FOURTH are drawn dimmed unless they match selectedMode (0, 1 or 2), and ModeClickListener
 * changes that field, tells the ProgressListener and redraws. The FIRST row ends the flow through
 * the listener instead of choosing a mode.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ModeAdapter extends BaseAdapter {
  private Context mContext;
  /**
   * Package-visible so ModeClickListener can call it; with no listener, clicks have no effect.
   */
  ProgressListener listener;
  /**
   * Holds 0, 1 or 2 here, matching SECOND, THIRD and FOURTH; the starting value 0 makes SECOND
   * active.
   */
  int selectedMode;

  public ModeAdapter(Context context, ProgressListener progressListener) {
    this.mContext = context;
    this.listener = progressListener;
    this.selectedMode = 0;
  }

  @Override
  public final int getCount() {
    // The row count follows the enum, so a new ChoiceKind constant adds a row that falls into the
    // default case.
    return ChoiceKind.values().length;
  }

  @Override
  public final Object getItem(int i) {
    return null;
  }

  @Override
  public final long getItemId(int i) {
    return 0;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {
    int colorId = R.color.menu_text;
    View view2;
    PageViewHolder titleItemViewHolder;
    if (view == null) {
      // The byte argument only selects the package constructor.
      titleItemViewHolder = new PageViewHolder(this, (byte) 0);
      view2 = LayoutInflater.from(this.mContext).inflate(R.layout.overflow_page_item, null);
      titleItemViewHolder.labelView = (TextView) view2.findViewById(R.id.page_label);
      titleItemViewHolder.iconView = (ImageView) view2.findViewById(R.id.icon);
      titleItemViewHolder.rootView = view2.findViewById(R.id.root);
      view2.setTag(titleItemViewHolder);
    } else {
      titleItemViewHolder = (PageViewHolder) view.getTag();
      view2 = view;
    }
    ChoiceKind choiceKind = ChoiceKind.values()[i];
    // Full opacity unless a case below dims the row.
    int alpha = 255;
    int labelId;
    int iconId;
    switch (choiceKind) {
      case FIRST:
        labelId = R.string.setting_default;
        iconId = R.drawable.ic_launcher;
        break;
      case SECOND:
        // SECOND stays fully drawn only when selectedMode is 0; with 1 or 2 its icon alpha is 128
        // and its text uses the disabled colour.
        if (this.selectedMode != 0) {
          alpha = 128;
          colorId = R.color.menu_text_disabled;
        }
        labelId = R.string.gtr_masterpiece;
        iconId = R.drawable.action_master_piece;
        break;
      case THIRD:
        if (this.selectedMode == 1) {
          // Sets the same colour as the starting value.
          colorId = R.color.menu_text;
        } else {
          alpha = 128;
          colorId = R.color.menu_text_disabled;
        }
        labelId = R.string.setting_differential_equations;
        iconId = R.drawable.med_tool_differential_equations;
        break;
      case FOURTH:
        if (this.selectedMode != 2) {
          alpha = 128;
          colorId = R.color.menu_text_disabled;
        }
        labelId = R.string.setting_benchmarks;
        iconId = R.drawable.action_benchmark;
        break;
      default:
        // An unknown kind gets zero ids, so the steps below leave the text as it is and hide the
        // icon.
        colorId = 0;
        labelId = 0;
        iconId = 0;
        break;
    }
    // Root is visible (0) only on the FIRST row and gone (8) on every other row.
    titleItemViewHolder.rootView.setVisibility(choiceKind == ChoiceKind.FIRST ? 0 : 8);
    // Text and colour are set only for a real label id, so a default-case row keeps whatever text
    // a recycled view had.
    if (labelId != 0) {
      titleItemViewHolder.labelView.setText(this.mContext.getString(labelId));
      titleItemViewHolder.labelView.setTextColor(this.mContext.getResources().getColor(colorId));
    }
    if (iconId != 0) {
      titleItemViewHolder.iconView.setImageDrawable(this.mContext.getResources().getDrawable(iconId));
      titleItemViewHolder.iconView.setVisibility(0);
      // The alpha is set on every bind, so a recycled icon does not keep the dimming from an
      // earlier row.
      titleItemViewHolder.iconView.setAlpha(alpha);
    } else {
      titleItemViewHolder.iconView.setVisibility(8);
    }
    // A fresh listener on every bind ties the click to this position even after the view is
    // recycled.
    view2.setOnClickListener(new ModeClickListener(this, i));
    return view2;
  }
}
