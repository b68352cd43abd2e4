/*
 * Runs a premium trial check and a promotion-code flow for an activity. sendToken posts a token to
 * a verification server, and this object receives the reply both as the response callback and as
 * the error listener. onResponse parses the JSON into ValidationData, shows a trial or expired
 * dialog, and stores a promo expiry date when the reply carries a promo. Any error shows an OK
 * dialog, and closing it requests app exit. The static startPromo either launches a Google account
 * picker or shows an input dialog for redeeming a code or rechecking the trial. setContext must
 * run before the instance methods, and mDialog holds whichever dialog is current.
 */
package de.quariria.gtr.util.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.EditText;

import de.quariria.gtr.R;
import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.model.ValidationData;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.dialog.OnDialogListener;
import de.quariria.gtr.util.manager.IAPManager;
import de.quariria.gtr.util.manager.SuperIAPManager;
import de.quariria.gtr.util.manager.SuperIAPManager.QueryPurchaseListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AccountChooser;
import unnamed.ChartException;
import unnamed.ErrorResponseListener;
import unnamed.PromoContext;
import unnamed.AuthRequest;
import unnamed.ResponseCallback;
import unnamed.TokenFetchTask;

public class SuperTrialHelper implements ErrorResponseListener,
		ResponseCallback<String>, IPromoCallback {

	public static final String SCOPE = "audience:server:client_id:CLIENT_ID.apps.googleusercontent.com";
	private static final Logger LOG = LoggerFactory
			.getLogger(SuperTrialHelper.class);
	/**
	 * One shared instance, created and rebound by the subclass getInstance.
	 */
	protected static SuperTrialHelper sInstance;
	/**
	 * Bound to the looper of the thread that creates the helper; dialog creation is posted through
	 * it.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Current dialog. It is dismissed before a new token is sent and on pause, and cleared when a
	 * button closes it.
	 */
	Dialog mDialog;
	Activity mActivity;
	ProgressDialog mProgressDialog;
	PromoContext mEP;

	protected SuperTrialHelper() {
	}

	/**
	 * Returns false when there is no active network; otherwise true only if that network is
	 * connected or connecting.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Must precede sendToken, showDialog and the error methods, which use the activity and
	 * progress dialog set here; each call replaces the progress dialog.
	 */
	protected void setContext(PromoContext context) {
		mEP = context;
		mActivity = context.getActivity();
		mProgressDialog = new ProgressDialog(mActivity);
		// The user can't dismiss it, so it stays until a result or an error closes it.
		mProgressDialog.setCancelable(false);
	}

	public void sendToken(String token) {
		if (mDialog != null)
			mDialog.dismiss();
		// Three paths: a null token or no network leads to the error dialog; otherwise the request
		// is queued and the reply arrives at onResponse or onErrorResponse.
		if (token == null)
			onErrorResponse(null);
		else if (!isOnline(mActivity))
			onTokenError();
		else {
			mProgressDialog.show();
			String url = "https://api.publisher.example/gtreasy/v1/index.php/verify";

			AuthRequest request = new AuthRequest(url, token, this, this);
			GtrApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * If a purchase query fails, the listener reposts showDialog with the same data, so the trial
	 * dialog comes back.
	 */
	public void showDialog(final ValidationData data) {
		TrialDialogListener listener = new TrialDialogListener(
				new QueryPurchaseListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								showDialog(data);
							}
						});
					}
				});
		String dialogTitle;
		String dialogMessage;
		String b1;
		String b3;
		// A valid result shows the days left; an expired one also makes the negative button quit
		// the app.
		if (data.isValid()) {
			dialogTitle = mActivity.getString(R.string.premium_dialog_title);
			dialogMessage = String.format(
					mActivity.getString(R.string.premium_dialog_body),
					data.getDaysLeft(), mActivity.getString(R.string.app_name));
			b1 = mActivity.getString(R.string.premium_dialog_negative_button);
		} else {
			dialogTitle = mActivity.getString(R.string.premium_expire_dialog_title);
			dialogMessage = String.format(
					mActivity.getString(R.string.premium_expire_dialog_body),
					mActivity.getString(R.string.app_name));
			b1 = mActivity.getString(R.string.premium_expire_dialog_negative_button);
			listener.quitAppOnNegativeButton();
		}
		b3 = mActivity
				.getString(R.string.premium_total_dialog_neutral_button_negative_promo);
		final String negativeButtonMessage = b1;
		final String neutralButtonMessage = b3;
		// The dialog is built and shown on the handler thread, and the progress dialog is
		// dismissed there just before it appears.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mDialog = DialogFactory.createTrialButtonDialog(
						mActivity,
						dialogTitle,
						dialogMessage,
						mActivity
								.getString(R.string.premium_dialog_positive_button),
						negativeButtonMessage, neutralButtonMessage, listener);
				// Not cancelable, so the user must pick one of the three buttons.
				mDialog.setCancelable(false);
				mProgressDialog.dismiss();
				mDialog.show();
			}
		});
	}

	@Override
	public void onPromoError(String message) {
		onError(message);
	}

	public void onTokenError() {
		onError(mActivity.getString(R.string.premium_error_message));
	}

	/**
	 * However this dialog closes, its dismiss listener requests exit and finishes the activity.
	 */
	private void onError(String message) {
		mDialog = DialogFactory.createOkButtonDialog(mActivity,
				mActivity.getString(R.string.premium_error_title), message,
				mActivity.getString(R.string.premium_error_button),
				null);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mDialog = null;
				GtrApplication.setExitRequested(true);
				mActivity.finish();
			}
		});
		mDialog.setCancelable(false);
		mProgressDialog.dismiss();
		mDialog.show();
	}

	@Override
	public void onResponse(String response) {
		try {
			// Malformed JSON goes to the catch and shows the generic error.
			JSONObject jsonResp = new JSONObject(response);
			ValidationData data = new ValidationData(jsonResp);
			showDialog(data);
			if (data.isHasPromo()) {
				long time = new Date().getTime();
				// With 3 days left this is now + 3 × 86,400,000 = 259,200,000 ms; the 24L keeps
				// the product in long arithmetic.
				long timeWithPromo = time
						+ (data.getDaysLeft() * 24L * 60 * 60 * 1000);
				Date promoDate = new Date(timeWithPromo);
				PremiumHelper.setPromo(mActivity, true, promoDate);
			}
		} catch (JSONException e) {
			onTokenError();
		}
	}

	@Override
	public void onErrorResponse(ChartException error) {
		onTokenError();
	}

	/**
	 * Dismissing an error dialog here also fires its listener, which finishes the activity. The
	 * progress check covers setContext never having run.
	 */
	public void onPause() {
		if (mDialog != null)
			mDialog.dismiss();
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	/**
	 * Paid takes priority, then a promo with a positive expiry, then unpaid. Days left uses
	 * integer division, so an expiry 36 hours ahead gives 129,600,000 / 86,400,000 = 1.
	 */
	private static String getSummary(Context context) {
		boolean p = PremiumHelper.hasPremium(context);
		boolean hasPromo = PremiumHelper.hasValidPromo(context);
		long date = PremiumHelper.getExpireDate(context);
		String s;
		if (p) {
			s = context.getString(R.string.premium_summary_paid);
		} else if (hasPromo && date > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",
					Locale.GERMANY);
			String dateString = sdf.format(new Date(date));
			long diff = date - System.currentTimeMillis();
			long diffDays = diff / (24 * 60 * 60 * 1000);
			s = context.getString(R.string.premium_summary_expire, dateString,
					String.valueOf(diffDays));
		} else {
			s = context.getString(R.string.premium_summary_non_paid);
		}
		return s;
	}

	public static void startPromo(final PromoContext mEP) {
		final String mEmail = mEP.getLicenseKey();
		final Activity aActivity = mEP.getActivity();

		// Request code 1000 reaches the activity's result handler with the chosen account.
		if (mEmail == null) {
			// no account known yet: let the user pick a Google account
			Intent intent = AccountChooser.newChooseAccountIntent(new String[] { "com.google" });
			mEP.getActivity().startActivityForResult(intent, 1000);
		} else {
			final EditText editText = new EditText(aActivity);
			editText.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			final Dialog dialog;
			String summary = getSummary(aActivity);
			String message = aActivity.getString(R.string.premium_message,
					aActivity.getString(R.string.app_name));
			OnDialogListener listener = new OnDialogListener() {

				@Override
				public final void onPositiveButtonClick() {
					final String text = editText.getText().toString();
					// Empty input does nothing. Otherwise a token for the account and SCOPE is
					// fetched, then the code is sent with the context's promo callback.
					if (!text.equals("")) {
						new TokenFetchTask(aActivity, mEmail, SCOPE) {

							@Override
							public void postResult(String token) {
								SuperPromotionHelper phelper = new SuperPromotionHelper(
										aActivity);
								phelper.sendPromotionCode(token, text,
										mEP.getPromoCallback());
							}
						}.execute();
					}
				}

				@Override
				public final void onNegativeButtonClick() {
				}

				@Override
				public final void onNeutralButtonClick() {
					// Re-runs the trial check through the shared instance. getInstance rebinds
					// that instance to this context first.
					if (mEP.isLicensed())
						new TokenFetchTask(aActivity, mEmail, SCOPE) {

							@Override
							public void postResult(String token) {
								SuperTrialHelper trialHelper = TrialHelper
										.getInstance(mEP);
								trialHelper.sendToken(token);
							}
						}.execute();
				}

			};
			// Only licensed users get the neutral button that rechecks the trial.
			if (mEP.isLicensed()) {
				dialog = DialogFactory.createButtonInputDialog(aActivity,
						summary, message, listener, editText,
						aActivity.getString(R.string.premium_dialog_redeem),
						aActivity.getString(R.string.premium_dialog_cancel),
						aActivity.getString(R.string.premium_total_dialog_neutral_button));
			} else {
				dialog = DialogFactory.createButtonInputDialog(aActivity,
						summary, message, listener, editText,
						aActivity.getString(R.string.premium_dialog_redeem),
						aActivity.getString(R.string.premium_dialog_cancel));
			}
			// Unlike the trial and error dialogs, this one closes on an outside tap.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * This class listens to clicks on buttons in the trial dialog.
	 */
	class TrialDialogListener extends OnDialogListener {

		/**
		 * Set only for an expired trial; when false, the negative button opens the app.
		 */
		private boolean mQuitAppOnNegativeButton = false;

		private final QueryPurchaseListener mListener;

		TrialDialogListener(QueryPurchaseListener listener) {
			mListener = listener;
		}

		@Override
		public void onPositiveButtonClick() {
			// The product page gets the listener that reshows the trial dialog if the purchase
			// query fails.
			mDialog = null;

			SuperIAPManager iab = IAPManager.getInstance(mActivity);
			iab.showProductPage(mListener);
		}

		@Override
		public void onNegativeButtonClick() {
			if (mQuitAppOnNegativeButton) {
				mDialog = null;
				GtrApplication.setExitRequested(true);
				mActivity.finish();
			} else {
				// Later, while the trial runs: the app opens.
				MainActivity.startApp((MainActivity) mActivity);
			}
		}

		@Override
		public void onNeutralButtonClick() {
			SuperTrialHelper.startPromo(mEP);
		}

		final void quitAppOnNegativeButton() {
			mQuitAppOnNegativeButton = true;
		}

	}
}
