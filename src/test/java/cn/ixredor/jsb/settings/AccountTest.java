package cn.ixredor.jsb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.user.ForgotPWActivity;
import cn.ixredor.jsb.user.LoginActivity;
import cn.ixredor.jsb.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

/** Job 14: the account, from the settings tab of home, against the cloud relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostScreens {

	@Test
	public void registerWithACodeLogInSeeItInSettingsAndLogOut() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.regist_btn);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.user_text, PHONE);
		click(register, R.id.verify_btn);
		assertTrue("a code was sent", waitFor(() -> StubServers.cloud().getAuthCode(PHONE) != null, 5000));
		type(register, R.id.verify_text, StubServers.cloud().getAuthCode(PHONE));
		type(register, R.id.pw_text, "secret123");
		click(register, R.id.register_btn);
		assertTrue("registered", waitFor(register::isFinishing, 5000));
		assertTrue(StubServers.cloud().checkPassword(PHONE, "secret123"));

		logIn(login, PHONE, "secret123");
		assertTrue("logged in", waitFor(login::isFinishing, 5000));
		assertTrue(StubServers.cloud().getLoggedInUsers().contains(PHONE));
		backTo(home);
		assertEquals(PHONE, text(home, R.id.tv_user_name));

		click(home, R.id.tv_user_name);
		DialogFragment sheet = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag("outloginDialog");
		assertNotNull("the account sheet opens", sheet);
		View out = sheet.getDialog().findViewById(R.id.tv_outlogin);
		assertTrue(out.performClick());
		assertTrue("logged out", waitFor(() -> !app.hasLogined, 5000));
		assertEquals("已登出", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServers.cloud().getLoggedInUsers().contains(PHONE));
		next(home, LoginActivity.class);
		backTo(home);
		assertEquals("点击登录", text(home, R.id.tv_user_name));
	}

	@Test
	public void aWrongPasswordAndAnEmptyFieldAreRefused() throws Exception {
		StubServers.cloud().addUser(PHONE, "secret123");
		LoginActivity login = openLogin();
		logIn(login, PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		logIn(login, PHONE, "wrong-one");
		assertTrue(waitFor(() -> "密码错误或用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(app.hasLogined);
	}

	/** The account sheet of the settings tab, then its "unregister" row: the code dialog. */
	private Dialog unregisterDialog() {
		click(home, R.id.tv_user_name);
		DialogFragment sheet = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag("outloginDialog");
		assertTrue(sheet.getDialog().findViewById(R.id.tv_unregister).performClick());
		settle(200);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theUnregisterDialogOpenedAgainAsksForANewCodeAndTheAccountIsUnregistered() throws Exception {
		StubServers.cloud().addUser(PHONE, "secret123");
		LoginActivity login = openLogin();
		logIn(login, PHONE, "secret123");
		assertTrue("logged in", waitFor(login::isFinishing, 5000));
		backTo(home);

		Dialog first = unregisterDialog();
		first.findViewById(R.id.verify_btn).performClick();
		assertTrue("a code was sent", waitFor(() -> StubServers.cloud().getAuthCode(PHONE) != null, 5000));
		String firstCode = StubServers.cloud().getAuthCode(PHONE);
		first.findViewById(R.id.tv_cancel_unregist).performClick();
		settle(200);

		Dialog again = unregisterDialog();
		View verify = again.findViewById(R.id.verify_btn);
		verify.performClick();
		assertTrue("the count-down runs", waitFor(() -> !verify.isEnabled(), 3000));
		assertTrue("a new code was sent", waitFor(() -> !firstCode.equals(StubServers.cloud().getAuthCode(PHONE)), 5000));
		((TextView) again.findViewById(R.id.verify_text)).setText(StubServers.cloud().getAuthCode(PHONE));
		again.findViewById(R.id.tv_confirm_unregist).performClick();
		assertTrue("unregistered", waitFor(() -> !StubServers.cloud().checkPassword(PHONE, "secret123"), 5000));
	}

	@Test
	public void forgotPasswordSetsANewOneWithACode() throws Exception {
		StubServers.cloud().addUser(PHONE, "secret123");
		LoginActivity login = openLogin();
		click(login, R.id.forget_btn);
		ForgotPWActivity forgot = next(login, ForgotPWActivity.class);
		type(forgot, R.id.user_text, PHONE);
		click(forgot, R.id.verify_btn);
		assertTrue("a code was sent", waitFor(() -> StubServers.cloud().getAuthCode(PHONE) != null, 5000));
		type(forgot, R.id.verify_text, StubServers.cloud().getAuthCode(PHONE));
		type(forgot, R.id.pw_text, "another456");
		click(forgot, R.id.register_btn);

		assertTrue("password reset", waitFor(() -> StubServers.cloud().checkPassword(PHONE, "another456"), 5000));
		assertTrue(waitFor(forgot::isFinishing, 3000));
	}
}
