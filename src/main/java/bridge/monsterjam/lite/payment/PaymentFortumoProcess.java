/*
 * Runs the Fortumo purchase of the non-consumable full-version product and reacts to its outcome.
 * onCreate enables the payment broadcast and opens the payment UI. PaymentStatusReceiver stores
 * the status in Core. onResume then shows the message, unlocks the premium version on status 2,
 * clears both fields and finishes.
 */
package bridge.monsterjam.lite.payment;

import android.os.Bundle;
import android.widget.Toast;

import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;

import j2ab.android.core.Core;

public class PaymentFortumoProcess extends PaymentActivity {
    private static final String PRODUCT_NAME = "full-version";
    private static final String DISPLAY_STRING = "You are about to buy full version of the game.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Register Status receiver intent
        Fortumo.enablePaymentBroadcast(this, "bridge.monsterjam.lite.permission.PAYMENT_BROADCAST_PERMISSION");
        //Send a first payment message
        PaymentRequestBuilder builder = new PaymentRequestBuilder();
        builder.setDisplayString(DISPLAY_STRING);
        builder.setProductName(PRODUCT_NAME);
        builder.setConsumable(false); // user can not buy this product more than once
        this.makePayment(builder.build()); // starts payment process by opening Fortumo's built in UI
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While no status has arrived the field is null and the activity stays open until a later
        // resume.
        if (Core.RESULT_PURCHASE_CODE != null)
        {
            Toast.makeText(this, Core.RESULT_PURCHASE_STRING, Toast.LENGTH_LONG).show();
            // 2 means the payment was completed
            if(Core.RESULT_PURCHASE_CODE == 2)
            {
                Core.unlockPremiumVersion();
            }

            //cleanup
            Core.RESULT_PURCHASE_CODE = null;
            // Both fields are cleared so that a later resume or purchase does not act on this
            // result again.
            Core.RESULT_PURCHASE_STRING = null;

            finish();
        }
    }

}
