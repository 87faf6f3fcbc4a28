/*
 * Handles the payment status broadcast by storing its billing_status code and the matching message
 * in Core's static fields. PaymentFortumoProcess.onResume reads both fields from there.
 */
package bridge.monsterjam.lite.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import j2ab.android.core.Core;

/**
 * 
 *         Receives the payment status broadcast, stores the status code
 *         and a readable message for it in Core.
 */
public class PaymentStatusReceiver extends BroadcastReceiver {

    private static final String PAYMENT_PENDING = "Payment is pending!";
    private static final String PAYMENT_CANCELED = "Payment was canceled by user";
    private static final String PAYMENT_ERROR = "Payment was not completed successfully";
    private static final String PAYMENT_OK = "Payment completed successfully. Enjoy entire version! Next time you will not have ads impressed!";

    /* (non-Javadoc)
    * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
    */
    @Override
    public void onReceive(Context context, Intent intent) {
        //Status info stores in this intent
        int status = intent.getExtras().getInt("billing_status");

        // The status comes from the intent extras; a missing billing_status extra gives 0 from
        // getInt, which maps to the canceled message.
        Core.RESULT_PURCHASE_CODE = status;
        // getResponse switches on the field assigned just above, so it must be called after that
        // assignment.
        Core.RESULT_PURCHASE_STRING = getResponse();
    }

    /**
     * Generate a readable response message.
     *
     * @return the final response message corresponding to the status code.
     */
    private String getResponse() {
        String res = "";
        // Maps the code to a message: 0 canceled, 1 pending, 2 completed, and any other code, such
        // as 3 or -1, gets the error message.
        switch (Core.RESULT_PURCHASE_CODE) {
            case 1:
                res = PAYMENT_PENDING; //payment still pending
                break;
            case 0:
                res = PAYMENT_CANCELED; //User cancelled the request
                break;
            case 2:
                res = PAYMENT_OK; //User paid succesfully
                break;
            default:
                res = PAYMENT_ERROR; //failed or unknown status
        }
        return res;
    }

}
