/*
 * Checks, one rule per test, the pieces the sign-in and pay flows build on: request signing,
 * consume-token parsing, recognition of gateway error replies, reading the channel from the APK's
 * zip comment, page events from InitGameActivity and the shared thread pool. The static token
 * helper builds tokens with chosen claims, and PayScreensTest uses it to feed the pay screens.
 */
package com.taobao.de.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Base64;

import app.channel.ApkInfoReader;
import app.channel.ChannelCache;

import com.taobao.de.bd.model.TokenBean;
import com.taobao.de.bd.tbservice.RalvatixApi;
import com.taobao.de.bd.tbservice.RalvatixResponses;
import com.taobao.de.bd.utils.CommonUtils;
import com.taobao.de.bd.utils.SignUtils;
import com.taobao.de.bd.utils.ThreadPoolManager;
import com.tencent.tmgp.alirichman.InitGameActivity;
import com.ut.UT;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the sign-in and pay jobs rest on: gateway signing, consume tokens, error replies, the
 * package's channel and the service's start/pause with the game screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkRulesTest {

	@Test
	public void signIsUpperMd5OfSecretSortedPairsSecret() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("v", "2.0");
		params.put("method", "taobao.ralvatix.deposit.get");
		// TreeMap orders the keys as method, then v. The signed string is therefore the secret,
		// each key followed by its value, then the secret again: "s" + "method" +
		// "taobao.ralvatix.deposit.get" + "v" + "2.0" + "s".
		assertEquals(RalvatixStandInServer.md5("smethodtaobao.ralvatix.deposit.getv2.0s"), SignUtils.sign(params, "s"));
		// A null map yields null instead of a signature.
		assertNull(SignUtils.sign(null, "s"));
	}

	/** A consume token with claim as the game hands it in; the pay screen tests use it too. */
	public static String token(String claim) {
		// NO_WRAP keeps the Base64 on one line, and '+' and '/' become '.' and '_', so the claim
		// segment contains neither character.
		String c = Base64.encodeToString(claim.getBytes(), Base64.NO_WRAP).replace("+", ".").replace("/", "_");
		String payload = "cGF5bG9hZA-" + c;
		// The last segment is the lowercase hex CRC32 of everything before its dash, so any change
		// to the first two segments breaks the check.
		return payload + "-" + Long.toHexString(CommonUtils.crc32(payload));
	}

	@Test
	public void consumeTokenParsing() {
		// Each claim field maps to one getter: deposit to balance, amount to consume quantity,
		// credit to det and is_app_credit to loan support.
		TokenBean ok = new TokenBean(token("{\"deposit\":300,\"amount\":250,\"credit\":20,\"is_app_credit\":true}"));
		assertTrue(ok.isAvailable());
		assertEquals(300, ok.getBalance());
		assertEquals(250, ok.getConsumeQuantity());
		assertEquals(20, ok.getDet());
		assertTrue(ok.isIsSupportLoan());
		// A changed claim fails the crc and the token stays unusable.
		String forged = token("{\"amount\":1}").replaceFirst("-[0-9a-f]+$", "-0");
		assertFalse(new TokenBean(forged).isAvailable());
		TokenBean unbound = new TokenBean(token("{\"enable_pay\":false}"));
		// enable_pay false makes the token unusable and sets this error code, while an explicit
		// errcode is reported exactly as given.
		assertFalse(unbound.isAvailable());
		assertEquals("USER_NOT_BOUND_PAY_ACCOUNT", unbound.getErrCode());
		assertEquals("USER_BILL_PERIOD", new TokenBean(token("{\"errcode\":\"USER_BILL_PERIOD\"}")).getErrCode());
		// A string that is not built like token's output is unusable.
		assertFalse(new TokenBean("no-dashes").isAvailable());
	}

	@Test
	public void errorRepliesAndLostSessions() throws Exception {
		JSONObject expired = new JSONObject("{\"error_response\":{\"code\":\"53\",\"msg\":\"x\"}}");
		// Code 53 counts as a lost session; the response object reports it under its own code 27
		// and as invalid auth.
		assertTrue(RalvatixApi.isTopSessionInvalid(expired));
		RalvatixResponses.DepositResponse lost = new RalvatixResponses.DepositResponse(expired);
		assertEquals("27", lost.getTopErrCode());
		assertTrue(lost.isAuthInvalide());
		assertFalse(lost.isAvailable());
		JSONObject other = new JSONObject("{\"error_response\":{\"code\":\"25\",\"sub_code\":\"s\",\"sub_msg\":\"m\"}}");
		// An error with a different code plus a sub code is not treated as a lost session.
		assertFalse(RalvatixApi.isTopSessionInvalid(other));
		assertFalse(new RalvatixResponses.DepositResponse(other).isAuthInvalide());
		RalvatixResponses.DepositResponse ok = new RalvatixResponses.DepositResponse(new JSONObject(
				"{\"ralvatix_deposit_get_response\":{\"user_coin_deposit\":{\"deposit\":7,\"user_str_id\":\"1\",\"user_nick\":\"n\"}}}"));
		assertTrue(ok.isAvailable() && ok.isTopSuccess() && ok.isBzSuccess());
		assertEquals(7, ok.getDeposit());
	}

	@Test
	public void channelComesFromTheZipComment() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = File.createTempFile("game", ".apk");
		apk.deleteOnExit();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// The package's sourceDir now points at the temp APK. Resetting ChannelCache.loaded and
		// clearing ApkInfoReader.jsonCache makes the read go to this file instead of a value
		// cached by an earlier test.
		ReflectionHelpers.setStaticField(ChannelCache.class, "loaded", false);
		ReflectionHelpers.<Map<?, ?>>getStaticField(ApkInfoReader.class, "jsonCache").clear();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write(1);
		// The channel sits under "c" in the comment's JSON, and the spaces around it are trimmed
		// in the answer.
		zip.setComment("{\"c\":\" 2301 \"}");
		zip.close();
		assertEquals("2301", ChannelCache.getChannel(app));
	}

	@Test
	public void gameScreensStartAndPauseTheService() {
		UT.CALLS.clear();
		// Creating and then pausing InitGameActivity must log both a page enter and a page leave.
		Robolectric.buildActivity(InitGameActivity.class).setup().pause();
		assertTrue(UT.CALLS.toString(), UT.CALLS.contains("Page.enter Game_Bd_Page"));
		assertTrue(UT.CALLS.contains("Page.leave Game_Bd_Page"));
	}

	@Test
	public void tasksShareOnePool() {
		assertSame(ThreadPoolManager.getInstance(), ThreadPoolManager.getInstance());
	}
}
