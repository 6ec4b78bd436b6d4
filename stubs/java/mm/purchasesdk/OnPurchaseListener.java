/*
 * Stand-in for the MM purchase SDK's listener interface (billing SDK, not available here).
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(int status);

    void onBillingFinish(int status, HashMap details);

    void onQueryFinish(int status, HashMap details);

    void onUnsubscribeFinish(int status);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
