/*
 * Builds AlertDialogs for one-button, confirm, three-button, text-input and colour-picker uses,
 * and routes each click to a listener callback. Most builders share one click listener from
 * dialogListener, which picks the positive, negative or neutral callback of an OnDialogListener by
 * the clicked button id. The confirm dialog and the save/delete/cancel input dialog instead attach
 * a separate anonymous listener to each button. The overloads without button texts take the
 * platform's ok, yes and no strings and delegate to the full versions.
 */
package de.quariria.gtr.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import de.quariria.gtr.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorAdapter;
import unnamed.ColorSelectListener;

/**
 * Builds the app's alert dialogs and wires their buttons to the listener callbacks. A null
 * listener leaves the buttons only closing the dialog.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static Dialog createOkButtonDialog(Context context, String title, String message, OnDialogListener listener) {
		return createOkButtonDialog(context, title, message, context.getString(android.R.string.ok), listener);
	}

	/**
	 * One button; closing the dialog with back counts as the negative button.
	 */
	public static Dialog createOkButtonDialog(Context context, String title, String message, String buttonText,
			final OnDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, dialogListener(listener));
		// The cancel listener calls the listener without a null check, so it is only attached when
		// a listener exists.
		if (listener != null) {
			// A tap on the single button goes through dialogListener to onPositiveButtonClick;
			// only cancelling reaches onNegativeButtonClick.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onNegativeButtonClick();
				}
			});
		}
		return builder.create();
	}

	public static Dialog createDualButtonDialog(Context context, String title, String message, OnDualDialogListener listener) {
		return createDualButtonDialog(context, title, message, context.getString(android.R.string.yes),
				context.getString(android.R.string.no), listener);
	}

	public static Dialog createDualButtonDialog(Context context, String title, String message, String positiveText,
			String negativeText, final OnDualDialogListener listener) {
		// Each button has its own listener, so no button id is inspected; no cancel listener is
		// set, so closing with back calls neither callback.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onPositiveButtonClick();
						}
					}
				})
				.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onNegativeButtonClick();
						}
					}
				})
				.create();
	}

	/**
	 * A text field with the hint, and save, delete and cancel buttons that report the text.
	 */
	public static Dialog createButtonInputDialog(Context context, String title, String hint,
			final OnInputDialogListener listener) {
		// The click listeners capture the field and read its text at click time, so they report
		// what the user typed last.
		final EditText field = new EditText(context);
		field.setHint(hint);
		return new AlertDialog.Builder(context).setTitle(title).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onSaveButtonClick(field.getText().toString());
						}
					}
				})
				.setNeutralButton(R.string.input_dialog_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDeleteButtonClick(field.getText().toString());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancelButtonClick();
						}
					}
				})
				.create();
	}

	public static Dialog createButtonInputDialog(Context context, String title, String message, OnDialogListener listener,
			EditText field, String positiveText, String negativeText) {
		return createButtonInputDialog(context, title, message, listener, field, positiveText, negativeText, null);
	}

	/**
	 * The given field below the message; a null neutralText leaves out the neutral button.
	 */
	public static Dialog createButtonInputDialog(Context context, String title, String message, OnDialogListener listener,
			EditText field, String positiveText, String negativeText, String neutralText) {
		// A single listener instance serves all buttons; dialogListener tells them apart by the
		// button id it receives.
		DialogInterface.OnClickListener buttons = dialogListener(listener);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(field)
				.setPositiveButton(positiveText, buttons).setNegativeButton(negativeText, buttons);
		if (neutralText != null) {
			builder.setNeutralButton(neutralText, buttons);
		}
		return builder.create();
	}

	/**
	 * The three-button variant without a field; positive, negative and neutral each reach the
	 * matching OnDialogListener callback.
	 */
	public static Dialog createTrialButtonDialog(Context context, String title, String message, String positiveText,
			String negativeText, String neutralText, OnDialogListener listener) {
		DialogInterface.OnClickListener buttons = dialogListener(listener);
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, buttons).setNegativeButton(negativeText, buttons)
				.setNeutralButton(neutralText, buttons).create();
	}

	/**
	 * The chart palette as swatches; a tap reports the colour (ARGB) and closes the dialog.
	 */
	public static Dialog createColorPickerDialog(Context context, final ColorSelectListener listener) {
		// The palette is copied into a list and the TypedArray is recycled right away, so the
		// click handler relies only on the list; a missing colour reads as 0.
		TypedArray palette = context.getResources().obtainTypedArray(R.array.chart_colors);
		final List<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < palette.length(); i++) {
			colors.add(palette.getColor(i, 0));
		}
		palette.recycle();
		GridView grid = new GridView(context);
		grid.setNumColumns(GridView.AUTO_FIT);
		// 48 dp converted to pixels. Example: density 2.0 gives 96 px columns, and AUTO_FIT fits
		// as many of them as the width allows.
		grid.setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
		grid.setAdapter(new ColorAdapter(context, colors));
		// The dialog is created before the click listener is set, so the listener can dismiss it.
		final Dialog dialog = new AlertDialog.Builder(context).setView(grid).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (listener != null) {
					// The position is used as an index into the same list that was handed to the
					// adapter.
					listener.onIndexSelected(colors.get(position));
				}
			}
		});
		return dialog;
	}

	/**
	 * Returns one click listener for all buttons. BUTTON_POSITIVE and BUTTON_NEGATIVE go to their
	 * own callbacks, and any other id, including BUTTON_NEUTRAL, goes to onNeutralButtonClick.
	 */
	private static DialogInterface.OnClickListener dialogListener(final OnDialogListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener the click does nothing more, and the dialog still closes as an
				// AlertDialog does after a button tap.
				if (listener == null) {
					return;
				}
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						listener.onPositiveButtonClick();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						listener.onNegativeButtonClick();
						break;
					default:
						listener.onNeutralButtonClick();
						break;
				}
			}
		};
	}
}
