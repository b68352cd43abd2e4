package de.quariria.gtr.util.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import de.quariria.gtr.R;
import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.model.ValidationData;
import de.quariria.gtr.util.UIUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ChartException;
import unnamed.CodeRequest;
import unnamed.ErrorResponseListener;
import unnamed.ResponseCallback;

/**
 * A helper class to redeem a promotion code at the server.
 */
public class SuperPromotionHelper implements ErrorResponseListener, ResponseCallback<String>
{
    /**
     * Logger
     */
    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(SuperPromotionHelper.class);
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    static final long DAY_IN_MILLI_SECONDS = 86_400_000L;
    private static final long MILLI        = 1_000;
    private static final long SECOND       = 60;
    private static final long MINUTE       = 60;
    private static final long HOUR         = 24;

    protected final Handler mHandler = new Handler();

    /**
     * Default activity to run dialogs etc.
     */
    private Activity         mActivity;
    private IPromoCallback   mPromoCallback;

    /**
     * Dialog to show spinner while request is running.
     */
    private ProgressDialog   mProgressDialog;

    /**
     * Default constructor.
     *
     * @param aActivity  Default activity to run dialogs etc.
     */
    SuperPromotionHelper(Activity aActivity)
    {
        mActivity   = aActivity;
        mProgressDialog = new ProgressDialog(mActivity);
        // The user cannot cancel the dialog, so both response paths dismiss it.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Method to send the promotion code to server.
     * @param aCode  Code to send.
     */
    void sendPromotionCode(String aCode, String blaID, IPromoCallback callback)
    {
        // Replaced on each call, so only the latest caller is told about an error.
        mPromoCallback = callback;
        mProgressDialog.show();
        // This object handles both the error response and the success response of the request.
        CodeRequest codeRequest = new CodeRequest("https://api.service.example/gtreasy/v1/index.php/promocode", aCode, blaID, this, this);
        GtrApplication.getInstance().addToRequestQueue(codeRequest);
    }

    /**
     * Method to print error with alert dialog.
     *
     * @param aErrorCode  Error code to print.
     */
    private void onError(int aErrorCode)
    {
        int errorRes;

        // 404 and 406 have their own messages. Every other code, including -1 for an unreadable
        // response, shows the no-connection message.
        switch (aErrorCode)
        {
            case 404:
                errorRes = R.string.error_code;
                break;
            case 406:
                errorRes = R.string.error_code_expired;
                break;
            default:
                errorRes = R.string.error_no_connection;
                break;
        }

        UIUtils.show(mActivity, true, errorRes);
        // Without a callback, the error is only shown on screen.
        if (mPromoCallback != null)
            mPromoCallback.onPromoError(mActivity.getString(errorRes));
    }

    /**
     * Handles an error response of the request.
     */
    @Override
    public void onErrorResponse(ChartException error)
    {
        mProgressDialog.dismiss();
        // A failure with no server answer (no connection) has no status code: -1.
        onError(error.error != null ? error.error.statusCode : -1);
    }

    /*
     * Make response.
     * @see unnamed.ResponseCallback#onResponse(java.lang.Object)
     */
    @Override
    public void onResponse(String aResponse)
    {
        mProgressDialog.dismiss();

        try
        {
            JSONObject obj          = new JSONObject(aResponse);
            ValidationData valData  = new ValidationData(obj);

            // Expiry is now plus whole days, e.g. 3 days left adds 259,200,000 ms.
            Date promoDate = new Date(System.currentTimeMillis() + DAY_IN_MILLI_SECONDS * valData.getDaysLeft());
            PremiumHelper.setPromo(mActivity, true, promoDate);
            UIUtils.show(mActivity, true, R.string.promo_info, promoDate.toString());
        }
        catch (JSONException e)
        {
            // Malformed JSON is reported like a connection error.
            onError(-1);
        }
    }
}
