/*
 * Tests the text the IAP listener prints for each billing, query and unsubscribe result, and that
 * every result closes the purchase progress dialog. The report helper shows the dialog, captures
 * standard output while one callback runs, and checks that the dialog is closed afterwards.
 */
package com.tencent.tmgp.alirichman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybelix.game.android.ui.DialogHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** MM purchase results as the SDK reports them to the listener AliRichman registers. */
@RunWith(RobolectricTestRunner.class)
public class IAPListenerTest {

	/** Runs one SDK callback with the progress dialog up; returns what it printed. */
	private static String report(AliRichman activity, Runnable callback) {
		// The dialog is shown first so the assertion below proves the callback closed it.
		DialogHost.getDialogHost(activity).showProgressDialog("购买中");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured through a new stream; the finally block restores the real stdout even
		// if the callback throws.
		System.setOut(new PrintStream(printed, true));
		try {
			callback.run();
		} finally {
			System.setOut(out);
		}
		assertFalse(DialogHost.getDialogHost(activity).getProgressDialog().isShowing());
		return printed.toString().trim();
	}

	@Test
	public void initBillingQueryAndUnsubscribeResults() {
		ShadowLog.clear();
		AliRichman activity = Robolectric.buildActivity(AliRichman.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The first IAPHandler log entry is the SDK init result, which arrives once the main
		// looper is idled.
		assertEquals("初始化结果：初始化成功", ShadowLog.getLogsForTag("IAPHandler").get(0).msg);

		// The stand-in answers unpaid: every result gets the SDK's reason and closes the dialog.
		final IAPListener listener = new IAPListener(activity, new IAPHandler());
		// Code 401 is reported with the SDK's reason text, and the same holds for billing, query
		// and unsubscribe.
		assertEquals("订购结果：错误码 401", report(activity, () -> listener.onBillingFinish(401, null)));
		assertEquals("查询结果：错误码 401", report(activity, () -> listener.onQueryFinish(401, null)));
		assertEquals("退订结果：错误码 401", report(activity, () -> listener.onUnsubscribeFinish(401)));
	}

	@Test
	public void paidResultsListTheNonBlankOrderFields() {
		AliRichman activity = Robolectric.buildActivity(AliRichman.class).setup().get();
		final IAPListener listener = new IAPListener(activity, new IAPHandler());
		final HashMap<String, String> order = new HashMap<>();
		// The blank OrderId is left out of the printed result, while Paycode and TradeID are
		// listed.
		order.put("OrderId", "  ");
		order.put("Paycode", "300008");
		order.put("TradeID", "T1");
		assertEquals("订购结果：订购成功,Paycode:300008,tradeID:T1",
				report(activity, () -> listener.onBillingFinish(1001, order)));
		// Code 104 also counts as success; with a null order map no fields follow.
		assertEquals("订购结果：订购成功", report(activity, () -> listener.onBillingFinish(104, null)));
		order.put("LeftDay", "30");
		// Query code 101 reports the item as bought, with LeftDay as the time left.
		assertEquals("查询成功,该商品已购买,剩余时间 ： 30,Paycode:300008",
				report(activity, () -> listener.onQueryFinish(101, order)));
	}
}
