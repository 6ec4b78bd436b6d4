/*
 * Runs one top-up and one spend through the real screens and prints what each shows instead of
 * asserting, using PayScreensTest's fixture and helpers. setUp and tearDown are called by hand
 * because the fixture is a separate PayScreensTest instance that JUnit does not manage here. At
 * the account price of 100, the third price option is 300 units for 3.00. The paid top-up puts 300
 * on the server deposit and the 250 spend leaves 50.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.mini.window.sdk.MiniLaucherActivity;
import com.taobao.de.bd.service.RalvatixService;
import com.tencent.tmgp.alirichman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Example runner (not part of the plain test run): opens the top-up and spend screens as the game
 * would, against the stand-in gateway, plays the Alipay window paid (a test-only switch) and
 * prints what the screens show and the codes the engine gets. mvn -q test -Dtest=PayScreensExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayScreensTest.ShadowNatives.class)
public class PayScreensExample {

	/** The texts a screen shows, in layout order. */
	static String shows(View view) {
		StringBuilder sb = new StringBuilder();
		// Collects only visible, non-empty TextViews, each prefixed with " | ", and descends into
		// other view groups depth first.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			sb.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup && !(view instanceof GridView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(shows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void run() throws Exception {
		PayScreensTest t = new PayScreensTest();
		t.setUp();
		// The arguments are used as in PayScreensTest's cases: nick, price in fen per 100 units,
		// credit limit, amount already overdrawn, and whether the payment account is bound.
		t.server.setAccount("player", 100, 500, 0, true);
		RalvatixService.getService().launchChargeCenter(t.game);
		ActivityController<ChargeActivity> top = t.open(ChargeActivity.class);
		ChargeActivity charge = top.get();
		// The rate arrives asynchronously, and the screen's texts are complete only once it is
		// positive.
		PayScreensTest.await(() -> charge.rate > 0);
		System.out.println("Top-up" + shows(charge.getWindow().getDecorView()));
		GridView grid = charge.findViewById(R.id.ali_de_bd_gridview_charge_price_options);
		grid.getAdapter().getView(2, null, grid).performClick();
		System.out.println("300 chosen" + shows(charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn)));
		// Makes MiniLaucherActivity report a paid result; markPaid then confirms the order on the
		// server, so the screen's check finds it paid.
		MiniLaucherActivity.PAID = true;
		charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn).performClick();
		t.alipay(charge);
		System.out.println("Alipay paid: " + MiniLaucherActivity.lastOrderInfo);
		t.server.markPaid(charge.orderId);
		PayScreensTest.await(() -> PayScreensTest.popup(charge) != null);
		System.out.println("Result popup" + shows(PayScreensTest.popup(charge)));
		PayScreensTest.popup(charge).findViewById(R.id.id_ali_de_bd_popup_notify_ok_btn).performClick();
		System.out.println("engine got " + PayScreensTest.end(top) + ", deposit " + t.server.deposit("player"));

		// The claimed deposit of 300 matches the top-up just made, so the prompt offers a plain
		// spend of 250.
		ActivityController<ConsumeActivity> spend = t.spend("{\"deposit\":300,\"amount\":250}");
		View prompt = PayScreensTest.shown(spend.get(), ConsumePromptFragment.class);
		System.out.println("Spend 250" + shows(prompt));
		prompt.findViewById(R.id.id_ali_de_bd_v2_consume_positive_btn).performClick();
		System.out.println("Result" + shows(PayScreensTest.shown(spend.get(), ConsumeNotifyFragment.class)));
		System.out.println("engine got " + PayScreensTest.end(spend) + ", deposit " + t.server.deposit("player"));
		t.tearDown();
	}
}
