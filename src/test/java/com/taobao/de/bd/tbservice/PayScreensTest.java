/*
 * Tests the top-up (ChargeActivity), spend (ConsumeActivity), credit (CreditActivity) and bind
 * (BindAlipayActivity) screens by opening them as RalvatixService does and clicking through them
 * under Robolectric. setUp signs in by fetching an auth code from the RalvatixStandInServer and
 * saving it, so no test passes through the authorize page. Accounts are shaped with setAccount and
 * funded through paid charge orders. next picks started activities out of the app's queue by
 * class, alipay plays the payment window, and end closes a finishing screen and reads the status
 * code ShadowNatives recorded for the engine. Many outcomes arrive from background threads, so
 * checks wait in await while the main looper's clock advances.
 */
package com.taobao.de.bd.tbservice;

import static com.taobao.de.bd.PaySdkRulesTest.token;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import app.net.BaseJsonCallback;

import com.alipay.android.mini.window.sdk.MiniLaucherActivity;
import com.taobao.de.bd.RalvatixStandInServer;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.utils.CommonUtils;
import com.taobao.de.bd.utils.ResourceUtils;
import com.taobao.de.bd.utils.SpanUtils;
import com.taobao.de.bd.views.HorizontalRepeatImageView;
import com.taobao.de.bd.views.RalvatixLoadingDialog;
import com.taobao.de.bd.views.RalvatixOptionalView;
import com.taobao.de.bd.views.RalvatixUserInfoFieldView;
import com.tencent.tmgp.alirichman.AliSDK;
import com.tencent.tmgp.alirichman.NativeHelper;
import com.tencent.tmgp.alirichman.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import session.SessionStore;

/**
 * The top-up, spend, credit and bind-account screens, opened as the game opens them, against the
 * stand-in gateway and the Alipay stand-in; the result codes are those the engine gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayScreensTest.ShadowNatives.class)
public class PayScreensTest {

	/** Records the result codes that reach the engine. */
	@Implements(NativeHelper.class)
	public static class ShadowNatives {
		/**
		 * Copy-on-write so that screens posting from other threads and the test reading the list
		 * do not collide. end clears it before closing a screen, so only that screen's closing
		 * code is read.
		 */
		static final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

		@Implementation
		protected static void consumeRalvatixState(int status, String str, String goods, int sn) {
			codes.add(status);
		}
	}

	RalvatixStandInServer server;
	Application app;
	Activity game;

	@Before
	public void setUp() throws Exception {
		server = new RalvatixStandInServer("23006781", "5ff48672a0399c75e8b6fc90e9a85187");
		server.setProperties();
		app = RuntimeEnvironment.getApplication();
		AliSDK.getInstance(app);
		// The redirect_uri "cb%3F" decodes to "cb?", so the Location header is "cb?code=" followed
		// by the code, and the substring keeps just the code.
		HttpURLConnection page = (HttpURLConnection) new URL(server.url("/authorize?redirect_uri=cb%3F")).openConnection();
		page.setInstanceFollowRedirects(false);
		String code = page.getHeaderField("Location").substring("cb?code=".length());
		// Saving the code exchanges it for a session up front, so screens opened later find the
		// player signed in.
		assertTrue(AuthManager.getInstance().getTaobaoAuth().saveAuthResult(code, app));
		// A plain activity plays the game screen that launches the pay screens.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowNatives.codes.clear();
	}

	@After
	public void tearDown() {
		// PAID is static, so it is reset here to keep a paid test from making a later unpaid test
		// pay.
		MiniLaucherActivity.PAID = false;
		RalvatixService.getService().releaseService();
		ReflectionHelpers.setStaticField(AliSDK.class, "sInstance", null);
		SessionStore.clear();
		server.stop();
	}

	/** Lets the main looper and its clock run until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 300 && !ok; i++) {
			// idleFor advances the looper clock by 25 ms each round, so delayed posts such as
			// timers also run; after 300 rounds the wait fails with "timed out".
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(10);
			ok = done.getAsBoolean();
		}
		assertTrue("timed out", ok);
	}

	/** The intent of the next activity of this class the app starts. */
	Intent next(Class<?> type) throws InterruptedException {
		AtomicReference<Intent> found = new AtomicReference<Intent>();
		await(() -> {
			// Drains the started-intent queue, dropping intents of other classes, until one of the
			// wanted class is found. A dropped intent cannot be found by a later call.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found.set(i);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	<T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
		// Builds the screen from the exact intent the app started, so its extras are the ones the
		// app passed.
		return Robolectric.buildActivity(type, next(type)).setup();
	}

	/** Closes a finishing screen and returns the code the engine got from it (0: none). */
	static int end(ActivityController<?> screen) throws InterruptedException {
		await(() -> screen.get().isFinishing());
		// Clearing before destroy leaves out codes sent while the screen was running; a screen
		// that sends nothing while closing yields 0.
		ShadowNatives.codes.clear();
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowNatives.codes.isEmpty() ? 0 : ShadowNatives.codes.get(0);
	}

	/** Plays the Alipay window that the payer opened and hands its answer back. */
	void alipay(Activity payer) throws InterruptedException {
		Intent request = next(MiniLaucherActivity.class);
		MiniLaucherActivity window = Robolectric.buildActivity(MiniLaucherActivity.class, request).setup().get();
		// The window's result goes back under the same request intent the payer sent, as if the
		// window had returned to it.
		shadowOf(payer).receiveResult(request, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
	}

	/** Puts amount on the account's deposit through a paid charge order. */
	void fund(int amount) throws InterruptedException {
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		// enableCharge creates a charge order for amount units, and marking its tbOrderId paid
		// adds that amount to the server deposit; for example, fund(300) leaves a deposit of 300.
		RalvatixApi.getInstance().enableCharge(amount, new BaseJsonCallback() {
			@Override
			public void handleResult(JSONObject response, boolean success) {
				reply.set(response);
			}
		});
		await(() -> reply.get() != null);
		server.markPaid(new RalvatixResponses.ChargeEnableResponse(reply.get()).tbOrderId);
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int color(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	/** The view of the dialog the spend screen shows, once it is of this type. */
	static View shown(FragmentActivity screen, Class<?> type) throws InterruptedException {
		await(() -> {
			// The spend screen shows one fragment at a time under the tag "current"; the wait
			// holds until that fragment is of the wanted type and has a view.
			Fragment f = screen.getSupportFragmentManager().findFragmentByTag("current");
			return type.isInstance(f) && f.getView() != null;
		});
		return screen.getSupportFragmentManager().findFragmentByTag("current").getView();
	}

	/** A row of the credit screen: its label and its value. */
	static String row(ListView rows, int i) {
		ViewGroup item = (ViewGroup) rows.getAdapter().getView(i, null, rows);
		// Label and value are joined with nothing between them.
		return ((TextView) item.getChildAt(0)).getText() + "" + ((TextView) item.getChildAt(1)).getText();
	}

	/** The page a web screen shows below its title. */
	static WebView page(Activity screen) {
		// The title's grandparent holds the title bar first and the WebView second.
		return (WebView) ((ViewGroup) screen.findViewById(R.id.ali_de_bd_main_title_tv).getParent().getParent()).getChildAt(1);
	}

	static View popup(ChargeActivity screen) {
		// Null until the screen has created its popup dialog, which lets await poll for the result
		// popup.
		Object dialog = ReflectionHelpers.getField(screen, "popupDialog");
		PopupWindow window = dialog == null ? null : ReflectionHelpers.<PopupWindow>getField(dialog, "mPopupDialogPw");
		return window == null ? null : window.getContentView();
	}

	ActivityController<ConsumeActivity> spend(String claim) throws InterruptedException {
		// The token carries the claim the way the game hands it in, and the spend screen is the
		// next activity started.
		RalvatixService.getService().consumeRalvatix(game, token(claim));
		return open(ConsumeActivity.class);
	}

	@Test
	public void topUp() throws Exception {
		// Price 100 fen per 100 units, credit limit 500, 200 already overdrawn, payment account
		// bound.
		server.setAccount("player", 100, 500, 200, true);
		RalvatixService.getService().launchChargeCenter(game);
		ActivityController<ChargeActivity> screen = open(ChargeActivity.class);
		ChargeActivity charge = screen.get();
		await(() -> charge.rate > 0);
		assertEquals("余额：0宝点", text(charge, R.id.id_ali_de_bd_user_info_balance));
		assertEquals("信用额度：500宝点", text(charge, R.id.id_ali_de_bd_user_info_credit_limit));
		assertEquals("已透支：200宝点", text(charge, R.id.id_ali_de_bd_user_info_det));
		assertTrue(text(charge, R.id.id_ali_de_bd_user_info_deanline).matches("还款期限：\\d{4}年\\d\\d月\\d\\d日0点前"));
		assertEquals("充值后先偿还已透支的200宝点", text(charge, R.id.id_ali_de_bd_charge_alter));
		// Before any option is chosen, the pay button shows 1.00.
		assertEquals("支付(1.00元)", text(charge, R.id.id_ali_de_bd_charge_pay_btn));

		GridView grid = charge.findViewById(R.id.ali_de_bd_gridview_charge_price_options);
		// The third option is 300 units, which at 100 fen per 100 costs 3.00.
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("支付(3.00元)", text(charge, R.id.id_ali_de_bd_charge_pay_btn));
		EditText input = charge.findViewById(R.id.ali_de_bd_gridview_charge_input_edit);
		// 250 is not a multiple of 100: the input warning turns to the alert colour, and a pay
		// click is refused with the multiple-of-100 message.
		input.setText("250");
		assertEquals(charge.getResources().getColor(R.color.ali_de_bd_color_charge_input_warn_alter),
				color(charge, R.id.ali_de_bd_gridview_charge_input_warning));
		charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn).performClick();
		assertEquals("请输入100的整数倍", text(charge, R.id.ali_de_bd_gridview_charge_submit_warning));
		input.setText("400");
		// 400 is accepted: 4 × 100 fen gives 4.00.
		assertEquals("支付(4.00元)", text(charge, R.id.id_ali_de_bd_charge_pay_btn));

		// Unpaid: nothing is credited and the screen stays.
		charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn).performClick();
		alipay(charge);
		assertNull(popup(charge));
		MiniLaucherActivity.PAID = true;
		charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn).performClick();
		alipay(charge);
		// Confirming the order on the server is what lets the screen's check find it paid.
		server.markPaid(charge.orderId);
		await(() -> popup(charge) != null);
		assertEquals("充值成功", text(popup(charge), R.id.id_ali_de_bd_popup_notify_msg_tv));
		// 400 bought, less the 200 overdrawn, leaves a deposit of 200.
		assertEquals(200, server.deposit("player"));
		popup(charge).findViewById(R.id.id_ali_de_bd_popup_notify_ok_btn).performClick();
		// Closing after a paid top-up sends the engine 2011.
		assertEquals(2011, end(screen));

		// Without Alipay bound, the screen sends the player to bind it.
		server.setAccount("player", 100, 0, 0, false);
		RalvatixService.getService().launchChargeCenter(game);
		open(ChargeActivity.class);
		// The bind screen is started with from set to 2, and a toast asks the player to bind
		// first.
		assertEquals(2, next(BindAlipayActivity.class).getIntExtra("from", 0));
		assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spend() throws Exception {
		// The server deposit must hold 300 for the gateway to accept the spend.
		fund(300);
		ActivityController<ConsumeActivity> screen = spend("{\"deposit\":300,\"amount\":250}");
		View prompt = shown(screen.get(), ConsumePromptFragment.class);
		assertEquals("余额300宝点", text(prompt, R.id.ali_de_bd_v2_consume_dialog_title_tv));
		assertEquals("本次购买需250宝点", text(prompt, R.id.id_ali_de_bd_v2_consume_main_msg_tv));
		// The balance covers the 250, so the sub-message block for a short balance stays hidden.
		assertEquals(View.GONE, prompt.findViewById(R.id.ali_de_bd_consume_submsg_layout_lly).getVisibility());
		prompt.findViewById(R.id.id_ali_de_bd_v2_consume_positive_btn).performClick();
		View result = shown(screen.get(), ConsumeNotifyFragment.class);
		assertEquals("购买成功", text(result, R.id.id_ali_de_bd_v2_consume_notify_main_msg_tv));
		TextView sub = result.findViewById(R.id.id_ali_de_bd_v2_consume_notify_sub_msg_tv);
		assertEquals("物品已到账", sub.getText().toString());
		assertEquals(app.getResources().getColor(R.color.ali_de_bd_color_v2_consume_text), sub.getCurrentTextColor());
		assertEquals(2001, end(screen));
		// A successful spend reports 2001 and leaves 300 − 250 = 50 on the server.
		assertEquals(50, server.deposit("player"));
	}

	@Test
	public void credit() throws Exception {
		server.setAccount("player", 100, 500, 0, true);
		fund(100);
		// One day ahead in milliseconds, passed as a string in the claim and shown through
		// CommonUtils.formatTimestamp.
		String deadline = String.valueOf(System.currentTimeMillis() + 86400000L);
		String claim = "{\"deposit\":100,\"amount\":300,\"shortage\":200,\"credit_limit\":500,\"is_app_credit\":true,"
				+ "\"is_user_credit\":true,\"credit_period\":\"" + deadline + "\"}";
		ActivityController<ConsumeActivity> spend = spend(claim);
		// The deposit of 100 falls 200 short of the 300 bought and both credit flags are set, so
		// the spend screen starts CreditActivity.
		ActivityController<CreditActivity> screen = open(CreditActivity.class);
		CreditActivity credit = screen.get();
		ListView rows = credit.findViewById(R.id.id_ali_de_bd_activity_credit_user_info);
		assertEquals(4, rows.getAdapter().getCount());
		// At 100 fen per 100 units, 300 units cost 3.0 yuan.
		assertEquals("购买数量：300宝点(合3.0元)", row(rows, 0));
		assertEquals("余额：100宝点", row(rows, 1));
		assertEquals("信用额度：500宝点", row(rows, 2));
		String due = CommonUtils.formatTimestamp(deadline);
		assertEquals("还款期限：" + due, row(rows, 3));
		assertEquals("余额不足，将透支200宝点，请于" + due + "偿还", text(credit, R.id.id_ali_de_bd_activity_credit_hint));

		// The agreement: its link opens the page, unchecking it disables the confirm button.
		TextView agreement = credit.findViewById(R.id.id_ali_de_bd_activity_credit_protocal);
		Spanned span = (Spanned) agreement.getText();
		// Clicking the span starts WapBaseActivity with the agreement page's address in its url
		// extra.
		span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(agreement);
		assertEquals("http://m.agreement.example/ralvatix_xy.html", next(com.taobao.de.bd.web.WapBaseActivity.class).getStringExtra("url"));
		View confirm = credit.findViewById(R.id.id_ali_de_bd_question_positive_btn);
		((CheckBox) credit.findViewById(R.id.id_ali_de_bd_activity_credit_protocal_checkbox)).setChecked(false);
		// The confirm button follows the checkbox and is disabled while the box is unchecked.
		assertFalse(confirm.isEnabled());
		((CheckBox) credit.findViewById(R.id.id_ali_de_bd_activity_credit_protocal_checkbox)).setChecked(true);
		confirm.performClick();
		await(() -> credit.isFinishing());
		// Confirming returns 10001 with the borrowed 200 in credit_loan; the server deposit of 100
		// is used up, leaving 0.
		assertEquals(10001, shadowOf(credit).getResultCode());
		assertEquals(200, shadowOf(credit).getResultIntent().getIntExtra("credit_loan", 0));
		assertEquals(0, server.deposit("player"));
		// The test hands the credit result to the spend screen itself, using the credit screen's
		// own intent as the request.
		shadowOf(spend.get()).receiveResult(credit.getIntent(), 10001, shadowOf(credit).getResultIntent());
		assertEquals("购买成功", text(shown(spend.get(), ConsumeNotifyFragment.class),
				R.id.id_ali_de_bd_v2_consume_notify_main_msg_tv));
		assertEquals(2001, end(spend));

		// Cancel: the top-up screen opens for the quantity, the credit screen closes.
		spend = spend(claim.replace("300", "301"));
		// The amount 301 lets the test tell this run's top-up request from any earlier one by its
		// pt_required_account.
		ActivityController<CreditActivity> second = open(CreditActivity.class);
		second.get().findViewById(R.id.id_ali_de_bd_question_negative_btn).performClick();
		// Declining credit starts ChargeActivity for the full 301 and ends the credit screen with
		// RESULT_CANCELED.
		assertEquals(301, next(ChargeActivity.class).getIntExtra("pt_required_account", 0));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(second.get()).getResultCode());
		assertTrue(second.get().isFinishing());
	}

	@Test
	public void bindAccount() throws Exception {
		// The second argument is the caller marker; the last address is the prefix whose load
		// marks binding as done.
		BindAlipayActivity.start(game, 1, "https://bind.example/alipay_modify.htm", "http://bound.example/6uu");
		ActivityController<BindAlipayActivity> screen = open(BindAlipayActivity.class);
		WebView page = page(screen.get());
		assertEquals("https://bind.example/alipay_modify.htm", shadowOf(page).getLastLoadedUrl());
		assertEquals("绑定支付宝", text(screen.get(), R.id.ali_de_bd_main_title_tv));
		// Other addresses are not taken over and the screen stays open.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://bind.example/next"));
		assertFalse(screen.get().isFinishing());
		// An address starting with the done prefix is taken over, a toast confirms the binding,
		// and the engine gets 2004.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bound.example/6uu?ok=1"));
		assertEquals("支付宝绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2004, end(screen));

		// From the top-up screen, the page ends without a code.
		BindAlipayActivity.start(game, 2, "https://bind.example/alipay_modify.htm", "http://bound.example/6uu");
		// With from set to 2 the page ends without sending the engine a code, so end returns 0.
		screen = open(BindAlipayActivity.class);
		page = page(screen.get());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bound.example/6uu");
		assertEquals(0, end(screen));
	}

	@Test
	public void topUpAmountRules() throws Exception {
		server.setAccount("player", 95, 0, 0, true);
		// Price 95 fen per 100 units, and a deposit of 30 on the server.
		fund(30);
		Intent asked = new Intent(app, ChargeActivity.class).putExtra("pt_required_account", 250);
		ActivityController<ChargeActivity> screen = Robolectric.buildActivity(ChargeActivity.class, asked).setup();
		ChargeActivity charge = screen.get();
		View pay = charge.findViewById(R.id.id_ali_de_bd_charge_pay_btn);
		pay.performClick();
		// A pay click before the account info and rate have loaded is refused with the
		// load-failure message.
		assertEquals("账户信息获取失败，暂时无法充值", text(charge, R.id.ali_de_bd_gridview_charge_submit_warning));
		await(() -> charge.rate > 0);
		// The amount asked for less the deposit, rounded up to 100; 95 fen per 100 units.
		EditText input = charge.findViewById(R.id.ali_de_bd_gridview_charge_input_edit);
		// 250 asked less the deposit of 30 is 220, rounded up to 300; 300 at 95 fen per 100 is 285
		// fen, shown as 2.85.
		assertEquals("300", input.getText().toString());
		assertEquals("支付(2.85元)", text(charge, R.id.id_ali_de_bd_charge_pay_btn));
		int normal = charge.getResources().getColor(R.color.ali_de_bd_color_charge_input_warn_normal);
		int alter = charge.getResources().getColor(R.color.ali_de_bd_color_charge_input_warn_alter);
		input.setText("50");
		// 50 keeps the normal warning colour and a pay button without an amount, but paying is
		// still refused as not a multiple of 100.
		assertEquals(normal, color(charge, R.id.ali_de_bd_gridview_charge_input_warning));
		assertEquals("支付", text(charge, R.id.id_ali_de_bd_charge_pay_btn));
		pay.performClick();
		assertEquals("请输入100的整数倍", text(charge, R.id.ali_de_bd_gridview_charge_submit_warning));
		input.setText("150");
		assertEquals(alter, color(charge, R.id.ali_de_bd_gridview_charge_input_warning));
		input.setText("0");
		// Entering 0 clears the field and shows the alert colour.
		assertEquals("", input.getText().toString());
		assertEquals(alter, color(charge, R.id.ali_de_bd_gridview_charge_input_warning));

		// Paid, but the gateway has not confirmed it when the screen asks: the result is unknown and
		// the popup closes the screen by itself.
		input.setText("300");
		MiniLaucherActivity.PAID = true;
		pay.performClick();
		alipay(charge);
		await(() -> popup(charge) != null);
		assertEquals("充值结果确认中，请稍后查看余额", text(popup(charge), R.id.id_ali_de_bd_popup_notify_msg_tv));
		assertEquals(2011, end(screen));
		// The order was never confirmed, so the deposit stays at 30.
		assertEquals(30, server.deposit("player"));
	}

	@Test
	public void spendModes() throws Exception {
		server.setAccount("player", 95, 0, 0, true);
		// Balance 0: a top-up to a multiple of 100 pays for it.
		ActivityController<ConsumeActivity> screen = spend("{\"amount\":250}");
		View prompt = shown(screen.get(), ConsumePromptFragment.class);
		// 250 is rounded up to 300, which costs 2.85 at 95 fen per 100.
		assertEquals("充值300宝点，需支付2.85元", text(prompt, R.id.id_ali_de_bd_v2_consume_main_msg_tv));
		assertEquals("按100的整数倍充值，多出部分存入余额", text(prompt, R.id.id_ali_de_bd_v2_charge_hint_tv));
		MiniLaucherActivity.PAID = true;
		prompt.findViewById(R.id.id_ali_de_bd_v2_consume_positive_btn).performClick();
		alipay(screen.get());
		// pendingAction.tbOrderId is the charge order the spend screen created for this top-up.
		server.markPaid(screen.get().pendingAction.tbOrderId);
		assertEquals("购买成功", text(shown(screen.get(), ConsumeNotifyFragment.class),
				R.id.id_ali_de_bd_v2_consume_notify_main_msg_tv));
		assertEquals(2001, end(screen));
		// 300 charged less 250 spent leaves 50.
		assertEquals(50, server.deposit("player"));

		// Balance short: the deposit is used and the rest charged; leaving Alipay unpaid cancels.
		MiniLaucherActivity.PAID = false;
		screen = spend("{\"deposit\":50,\"amount\":250}");
		prompt = shown(screen.get(), ConsumePromptFragment.class);
		assertEquals("本次购买需250宝点，余额不足", text(prompt, R.id.id_ali_de_bd_v2_consume_main_msg_tv));
		assertEquals("使用余额50宝点", text(prompt, R.id.ali_de_bd_consume_submsg_one_tv));
		// The balance of 50 covers part of the 250; the other 200 cost 200 × 95 / 100 = 190 fen,
		// shown as 1.90.
		assertEquals("充值200宝点，需支付1.90元", text(prompt, R.id.ali_de_bd_consume_submsg_two_tv));
		prompt.findViewById(R.id.id_ali_de_bd_v2_consume_positive_btn).performClick();
		alipay(screen.get());
		// The unpaid return cancels with 2004, and the deposit stays at 50.
		assertEquals(2004, end(screen));
		assertEquals(50, server.deposit("player"));

		// Balance 0 with credit used: the charge repays it too; closing the dialog cancels.
		screen = spend("{\"amount\":250,\"credit\":100}");
		prompt = shown(screen.get(), ConsumePromptFragment.class);
		// 250 plus 100 overdrawn is 350, rounded up to 400; 400 at 95 fen per 100 is 3.80.
		assertEquals("充值400宝点，需支付3.80元", text(prompt, R.id.id_ali_de_bd_v2_consume_main_msg_tv));
		assertEquals("偿还透支100宝点", text(prompt, R.id.ali_de_bd_consume_submsg_one_tv));
		assertEquals("购买250宝点", text(prompt, R.id.ali_de_bd_consume_submsg_two_tv));
		assertEquals("充值后先偿还已透支的100宝点", text(prompt, R.id.id_ali_de_bd_v2_charge_hint_tv));
		prompt.findViewById(R.id.ali_de_bd_v2_consume_dialog_close_btn).performClick();
		assertEquals(2004, end(screen));

		// The token's balance covers it but the gateway's deposit does not: the spend fails.
		screen = spend("{\"deposit\":300,\"amount\":260}");
		// The token claims 300, but the server deposit is 50, so the gateway refuses the 260 and
		// nothing is taken.
		shown(screen.get(), ConsumePromptFragment.class).findViewById(R.id.id_ali_de_bd_v2_consume_positive_btn).performClick();
		View result = shown(screen.get(), ConsumeNotifyFragment.class);
		assertEquals("购买失败", text(result, R.id.id_ali_de_bd_v2_consume_notify_main_msg_tv));
		assertEquals("未扣除宝点，请稍后再试", text(result, R.id.id_ali_de_bd_v2_consume_notify_sub_msg_tv));
		assertEquals(2002, end(screen));
	}

	@Test
	public void creditOutcomes() throws Exception {
		// The server's credit limit is 100, below the 300 the token claims.
		server.setAccount("player", 95, 100, 0, true);
		String claim = "{\"deposit\":50,\"amount\":250,\"credit_limit\":300,\"is_app_credit\":true,\"is_user_credit\":true}";
		ActivityController<ConsumeActivity> spend = spend(claim);
		Intent asked = next(CreditActivity.class);
		// The single price handed to CreditActivity is the account's 95.
		assertEquals(95.0, asked.getDoubleExtra("bd_single_price", 0), 0);
		// Built from the intent next has already taken out of the queue, since open could no
		// longer find it.
		ActivityController<CreditActivity> screen = Robolectric.buildActivity(CreditActivity.class, asked).setup();
		// 250 × 95 / 100 = 237.5 fen, shown as 2.375 yuan.
		assertEquals("购买数量：250宝点(合2.375元)", row(screen.get().findViewById(R.id.id_ali_de_bd_activity_credit_user_info), 0));
		// The gateway's credit limit is below the loan: the credit fails, and so does the spend.
		screen.get().findViewById(R.id.id_ali_de_bd_question_positive_btn).performClick();
		await(() -> screen.get().isFinishing());
		// The loan of 200 exceeds the server limit of 100, so the result is 10002 and the spend
		// then reports failure with 2002.
		assertEquals(10002, shadowOf(screen.get()).getResultCode());
		shadowOf(spend.get()).receiveResult(asked, 10002, null);
		assertEquals("购买失败", text(shown(spend.get(), ConsumeNotifyFragment.class),
				R.id.id_ali_de_bd_v2_consume_notify_main_msg_tv));
		assertEquals(2002, end(spend));

		// Leaving the credit screen by its back button cancels the spend.
		spend = spend(claim.replace("250", "240"));
		asked = next(CreditActivity.class);
		ActivityController<CreditActivity> back = Robolectric.buildActivity(CreditActivity.class, asked).setup();
		back.get().findViewById(R.id.ali_de_bd_main_left_btn).performClick();
		// The back button yields 10003, which the spend screen turns into 2004.
		assertEquals(10003, shadowOf(back.get()).getResultCode());
		shadowOf(spend.get()).receiveResult(asked, 10003, null);
		assertEquals(2004, end(spend));

		// An expired credit offers no agreement and no confirm.
		Intent expired = new Intent(app, CreditActivity.class).putExtra("tokenInfo", token("{\"amount\":1,\"is_out_date\":true}"));
		// Built directly with a tokenInfo extra, without a spend screen behind it.
		CreditActivity old = Robolectric.buildActivity(CreditActivity.class, expired).setup().get();
		assertEquals("信用购买已过期，请先充值", text(old, R.id.id_ali_de_bd_activity_credit_hint));
		assertEquals(View.GONE, old.findViewById(R.id.id_ali_de_bd_activity_credit_protocal_layout).getVisibility());
		assertFalse(old.findViewById(R.id.id_ali_de_bd_question_positive_btn).isEnabled());
	}

	@Test
	public void tokenErrorRoutes() throws Exception {
		// Alipay not bound: the screen names the account and leads to binding.
		ActivityController<ConsumeActivity> screen = spend("{\"enable_pay\":false}");
		View error = shown(screen.get(), ConsumeErrorFragment.class);
		assertEquals("淘宝账号player未绑定支付宝", text(error, R.id.id_ali_de_bd_v2_consume_error_msg_tv));
		assertEquals("去绑定支付宝", text(error, R.id.id_ali_de_bd_v2_consume_error_btn));
		error.findViewById(R.id.id_ali_de_bd_v2_consume_error_btn).performClick();
		// The bind screen opens with from set to 1, and the spend screen closes without a code.
		assertEquals(1, next(BindAlipayActivity.class).getIntExtra("from", 0));
		assertEquals(0, end(screen));

		// Bill period: a toast, then the top-up screen, whose end ends the spend.
		screen = spend("{\"errcode\":\"USER_BILL_PERIOD\"}");
		assertEquals("透支的账单逾期，请先充值偿还", ShadowToast.getTextOfLatestToast());
		Intent charge = next(ChargeActivity.class);
		// The top-up asks for 0 units; ending it, even cancelled, makes the spend screen send
		// 2011.
		assertEquals(0, charge.getIntExtra("pt_required_account", -1));
		shadowOf(screen.get()).receiveResult(charge, Activity.RESULT_CANCELED, null);
		assertEquals(2011, end(screen));

		// This error code ends the spend with 2005.
		assertEquals(2005, end(spend("{\"errcode\":\"USER_UNENABLED_EXCESSIVE\"}")));

		// Any other error shows its message; a token that fails its check shows the unknown one.
		screen = spend("{\"errcode\":\"USER_CANNT_LOAN\"}");
		error = shown(screen.get(), ConsumeErrorFragment.class);
		assertEquals("用户无信用消费资格", text(error, R.id.id_ali_de_bd_v2_consume_error_msg_tv));
		assertEquals("退出", text(error, R.id.id_ali_de_bd_v2_consume_error_btn));
		error.findViewById(R.id.id_ali_de_bd_v2_consume_error_btn).performClick();
		// The exit button closes the spend with 2002.
		assertEquals(2002, end(screen));
		// A token in the same forged-CRC form as in PaySdkRulesTest.
		RalvatixService.getService().consumeRalvatix(game, token("{\"amount\":1}").replaceFirst("-[0-9a-f]+$", "-0"));
		screen = open(ConsumeActivity.class);
		assertEquals("未知错误", text(shown(screen.get(), ConsumeErrorFragment.class), R.id.id_ali_de_bd_v2_consume_error_msg_tv));
	}

	@Test
	public void highlightNotInTheTextLeavesItPlain() {
		// Highlighting a substring that is not in the text returns the text unchanged.
		assertEquals("余额300宝点", SpanUtils.highlightText("余额300宝点", "250", -2275009).toString());
	}

	@Test
	public void styleablesResolveByName() {
		// The name-based lookups return the same array as R.styleable and index 1 for the zoomable
		// attribute.
		assertArrayEquals(R.styleable.HorizontalRepeatImageView, ResourceUtils.getStyleableArray(app, "HorizontalRepeatImageView"));
		assertEquals(1, ResourceUtils.getStyleableId(app, "HorizontalRepeatImageView_zoomable"));
	}

	@Test
	public void optionalViewWithoutIconsChecks() {
		// Built with an empty attribute set, so it has no icons.
		RalvatixOptionalView view = new RalvatixOptionalView(game, Robolectric.buildAttributeSet().build());
		view.check();
		assertTrue(view.isChecked());
	}

	@Test
	public void repeatImageViewDraws() {
		// willNotDraw false means the view is set to draw itself.
		assertFalse(new HorizontalRepeatImageView(game, Robolectric.buildAttributeSet().build()).willNotDraw());
	}

	@Test
	public void userInfoUpdatedTwiceShowsTheNewValues() {
		View page = LayoutInflater.from(game).inflate(R.layout.ali_de_bd_activity_charge, null);
		RalvatixUserInfoFieldView info = page.findViewById(R.id.id_ali_de_bd_charge_user_info_field);
		info.updateUsrInfo("0宝点", "500宝点", null, null);
		// The second update must replace the values of the first.
		info.updateUsrInfo("100宝点", "500宝点", null, null);
		assertEquals("余额：100宝点", text(page, R.id.id_ali_de_bd_user_info_balance));
	}

	@Test
	public void loadingShownAgainStays() {
		RalvatixLoadingDialog loading = new RalvatixLoadingDialog();
		loading.create(game.findViewById(android.R.id.content));
		loading.show();
		// Each show is followed by a second of looper time, so any delayed step has run before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		loading.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(loading.isShowing());
	}

	@Test
	public void loadingDismissedBeforeItShowsStaysHidden() {
		RalvatixLoadingDialog loading = new RalvatixLoadingDialog();
		loading.create(game.findViewById(android.R.id.content));
		loading.show();
		loading.show();
		// Dismissing before the delayed show has run must keep the dialog from appearing
		// afterwards.
		loading.dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(loading.isShowing());
	}
}
