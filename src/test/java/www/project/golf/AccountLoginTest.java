package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import www.project.golf.Service.CenterService;
import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.fragment.SettingPWDFragment;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.BankLoginActivity;
import www.project.golf.ui.ForgotPWDActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.RegisterActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.util.SharedPreferencesHelper;

/** C1-C4 from the login screen, C11 from the 我的 tab. */
public class AccountLoginTest extends GolfTestCase {

    private static final String NEW_PHONE = "13900000009";

    private MainActivity main;

    /** The app as launched, on its 我的 tab. */
    private MainActivity openMine() {
        return main = launchOnTab(3);
    }

    /** The login screen as the 我的 tab's 登录 button opens it. */
    private UserLoginActivity openLogin() {
        click(openMine().findViewById(R.id.btn_Configlogin));
        return follow();
    }

    /** The screen a link of the login screen opens. */
    private <T extends Activity> T fromLogin(int link) {
        click(openLogin().findViewById(link));
        return follow();
    }

    private void logIn(Activity login, String user, String password) {
        type(login, R.id.input_username, user);
        type(login, R.id.input_password, password);
        click(login.findViewById(R.id.btn_Userlogin));
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** The check code the app sent for the phone (the SMS the user reads). */
    private String smsCode(String phone) {
        BackendServer.Received sent = waitForRequest("user!getCheckCode.action");
        assertEquals(phone, sent.form.get("phone"));
        return sent.form.get("code");
    }

    @Test
    public void logsInStoresTheAccountAndSignsInToChat() {
        UserLoginActivity login = openLogin();
        logIn(login, USER, PASSWORD);
        waitForToast("登录成功");

        assertEquals(PASSWORD, backend.last("user!login.action").form.get("password"));
        assertEquals("老高", GolfApplication.getsInstance().getActiveAccount().getNickName());
        assertEquals("1001", UserService.getInstance(app).getActiveAccountInfo().getUserId());
        assertEquals("球场订单", CenterService.getInstance(app).getCenter("1001").getPaidOrderTitle());
        assertEquals("普通会员", SharedPreferencesHelper.getInstance(app).getValue("EXCLUSIVENAME"));
        assertEquals("11", CenterService.getInstance(app).getExclusive().get(1).getExclusiveId());
        assertEquals("login_sucess", nextStarted().getAction());
        assertTrue(login.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "u1001".equals(EMChatManager.getInstance().getCurrentUser());
            }
        });
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        UserLoginActivity login = openLogin();
        logIn(login, "", PASSWORD);
        assertEquals("用户名不能为空", error(login, R.id.input_username));
        logIn(login, USER, "");
        assertEquals("密码不能为空", error(login, R.id.input_password));
        assertNull(backend.last("user!login.action"));

        logIn(login, USER, "wrong");
        waitForToast("用户名或密码错误");
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertFalse(login.isFinishing());

        backend.fail("user!login.action");
        logIn(login, USER, PASSWORD);
        waitForToast("登录失败");
        assertNull(GolfApplication.getsInstance().getActiveAccount());
    }

    /** Fills the register form; the code is the one the app sent. */
    private Activity fillRegister(String nick, String phone, String password, String again) {
        Activity register = fromLogin(R.id.tv_register);
        type(register, R.id.et_nickName, nick);
        type(register, R.id.input_user_mobile, phone);
        click(register.findViewById(R.id.getmobile_identify_code));
        type(register, R.id.input_keycode, smsCode(phone));
        waitForToast("发送成功！");
        type(register, R.id.input_password, password);
        type(register, R.id.reinput_password, again);
        return register;
    }

    @Test
    public void registersWithTheSmsCode() {
        Activity register = fillRegister("新手", NEW_PHONE, "pass123", "pass123");
        click(register.findViewById(R.id.tv_Agreement));
        assertEquals("用户服务条款", nextStarted().getStringExtra("title"));
        register.findViewById(R.id.checkbox).performClick();
        click(register.findViewById(R.id.btn_register));
        waitForToast("注册成功！");

        BackendServer.Received sent = backend.last("user!register.action");
        assertEquals("新手", sent.form.get("nickName"));
        assertEquals(NEW_PHONE, sent.form.get("phone"));
        assertEquals("pass123", sent.form.get("password"));
        assertTrue(register.isFinishing());
        signIn(NEW_PHONE, "pass123");
        assertEquals("普通会员", CenterService.getInstance(app).getExclusive().get(0).getExclusiveName());
    }

    /** The register checks in their order: each case fails only its own check. */
    @Test
    public void registerChecksEachFieldInTurn() {
        Activity register = fillRegister("新手", NEW_PHONE, "pass123", "pass123");
        String code = ((EditText) register.findViewById(R.id.input_keycode)).getText().toString();
        String wrong = code.equals("000000") ? "111111" : "000000";
        Object[][] cases = {
                { R.id.et_nickName, "", "昵称不能为空" },
                { R.id.input_user_mobile, "", "手机号不能为空" },
                { R.id.input_user_mobile, "23900000009", "手机号格式不正确" },
                { R.id.input_keycode, "", "验证码不能为空" },
                { R.id.input_keycode, "12345", "验证码应为6位数字" },
                { R.id.input_keycode, wrong, "验证码错误" },
                { R.id.input_password, "", "密码不能为空" },
                { R.id.input_password, "pass1", "密码为6-16位字母或数字" },
                { R.id.reinput_password, "", "密码确认不能为空" },
                { R.id.reinput_password, "pass1", "密码确认为6-16位字母或数字" },
                { R.id.reinput_password, "pass124", "密码与密码确认不同" } };
        for (Object[] c : cases) {
            EditText field = (EditText) register.findViewById((Integer) c[0]);
            String kept = field.getText().toString();
            field.setError(null);
            field.setText((String) c[1]);
            click(register.findViewById(R.id.btn_register));
            assertEquals(c[2], String.valueOf(field.getError()));
            field.setText(kept);
        }
        click(register.findViewById(R.id.btn_register));
        assertEquals("请选择接受条款", lastToast());
        assertNull(backend.last("user!register.action"));

        type(register, R.id.input_user_mobile, "1390000000");
        click(register.findViewById(R.id.getmobile_identify_code));
        assertEquals("手机号为11位", String.valueOf(error(register, R.id.input_user_mobile)));
    }

    @Test
    public void registerShowsTheServersRefusal() {
        Activity register = fillRegister("新手", "13800000001", "pass123", "pass123");
        register.findViewById(R.id.checkbox).performClick();
        click(register.findViewById(R.id.btn_register));
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    /** The forgot-password screen with the code sent for the phone, on its second step. */
    private ForgotPWDActivity resetStep(String phone) {
        ForgotPWDActivity forgot = fromLogin(R.id.tv_forgot_pwd);
        type(forgot, R.id.et_mobile, phone);
        click(forgot.findViewById(R.id.btn_Next));
        smsCode(phone);
        waitForToast("获取成功");
        assertTrue(forgot.getSupportFragmentManager().findFragmentById(R.id.content_area) instanceof SettingPWDFragment);
        return forgot;
    }

    private void submitReset(Activity forgot, String code, String password, String again) {
        type(forgot, R.id.et_reset_code, code);
        type(forgot, R.id.et_new_password, password);
        type(forgot, R.id.et_confirm_password, again);
        click(forgot.findViewById(R.id.btn_reset_submit));
    }

    @Test
    public void resetsAForgottenPassword() {
        ForgotPWDActivity forgot = resetStep("13800000001");
        submitReset(forgot, smsCode("13800000001"), "newpass1", "newpass1");
        waitForToast("密码重置成功");

        BackendServer.Received sent = backend.last("user!resetPassword.action");
        assertEquals("13800000001", sent.form.get("phone"));
        assertEquals(smsCode("13800000001"), sent.form.get("code"));
        assertEquals("newpass1", sent.form.get("password"));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void resetChecksThePhoneTheCodeAndThePasswords() {
        ForgotPWDActivity forgot = fromLogin(R.id.tv_forgot_pwd);
        click(forgot.findViewById(R.id.btn_Next));
        assertEquals("手机号码不能为空", lastToast());
        type(forgot, R.id.et_mobile, "2380000000");
        click(forgot.findViewById(R.id.btn_Next));
        assertEquals("手机号格式不正确", lastToast());
        assertNull(backend.last("user!getCheckCode.action"));

        type(forgot, R.id.et_mobile, NEW_PHONE);
        click(forgot.findViewById(R.id.btn_Next));
        String code = smsCode(NEW_PHONE);
        waitForToast("获取成功");
        submitReset(forgot, code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        assertEquals("验证码错误", String.valueOf(error(forgot, R.id.et_reset_code)));
        submitReset(forgot, code, "newpass1", "newpass2");
        assertEquals("密码与密码确认不同", String.valueOf(error(forgot, R.id.et_confirm_password)));
        assertNull(backend.last("user!resetPassword.action"));

        submitReset(forgot, code, "newpass1", "newpass1");
        waitForToast("密码重置失败");
        assertFalse(forgot.isFinishing());
    }

    private Activity bankLogin(String name, String phone, String password) {
        Activity bank = fromLogin(R.id.ll_bankOptions);
        type(bank, R.id.et_RealName, name);
        type(bank, R.id.et_mobile, phone);
        type(bank, R.id.et_password, password);
        click(bank.findViewById(R.id.btn_login));
        return bank;
    }

    @Test
    public void cardHolderLogsIn() {
        bankLogin("高远", "13800000001", "111111");
        waitForToast("登录成功！");
        BackendServer.Received sent = backend.last("user!backLogin.action");
        assertEquals("高远", sent.form.get("trueName"));
        assertEquals("111111", sent.form.get("password"));
    }

    @Test
    public void cardHolderLoginChecksAndRefusal() {
        Activity bank = bankLogin("", "13800000001", "111111");
        assertEquals("真实姓名不能为空", String.valueOf(error(bank, R.id.et_RealName)));
        type(bank, R.id.et_RealName, "高远");
        type(bank, R.id.et_mobile, " ");
        click(bank.findViewById(R.id.btn_login));
        assertEquals("手机号不能为空", String.valueOf(error(bank, R.id.et_mobile)));
        type(bank, R.id.et_mobile, "13800000001");
        type(bank, R.id.et_password, "");
        click(bank.findViewById(R.id.btn_login));
        assertEquals("密码不能为空", String.valueOf(error(bank, R.id.et_password)));
        assertNull(backend.last("user!backLogin.action"));

        type(bank, R.id.et_password, "222222");
        click(bank.findViewById(R.id.btn_login));
        waitForToast("登录失败！");
    }

    /** Taps the button and leaves the screen at once; the answer arrives after it has gone. */
    private static void tapAndLeave(ActivityController<?> screen, int button) {
        screen.get().findViewById(button).performClick();
        screen.pause().stop().destroy();
        settle();
    }

    private <T extends Activity> ActivityController<T> screen(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Screens left before their answers: the answers are dropped; the card login's dialog closes. */
    @Test
    public void answersAfterLeavingTheScreenAreDropped() {
        ActivityController<UserLoginActivity> login = screen(UserLoginActivity.class);
        type(login.get(), R.id.input_username, USER);
        type(login.get(), R.id.input_password, PASSWORD);
        tapAndLeave(login, R.id.btn_Userlogin);

        ActivityController<RegisterActivity> register = screen(RegisterActivity.class);
        type(register.get(), R.id.et_nickName, "新手");
        type(register.get(), R.id.input_user_mobile, NEW_PHONE);
        click(register.get().findViewById(R.id.getmobile_identify_code));
        waitForToast("发送成功！");
        type(register.get(), R.id.input_keycode, smsCode(NEW_PHONE));
        type(register.get(), R.id.input_password, "pass123");
        type(register.get(), R.id.reinput_password, "pass123");
        register.get().findViewById(R.id.checkbox).performClick();
        tapAndLeave(register, R.id.btn_register);

        ActivityController<ForgotPWDActivity> forgot = screen(ForgotPWDActivity.class);
        type(forgot.get(), R.id.et_mobile, "13800000001");
        tapAndLeave(forgot, R.id.btn_Next);

        ActivityController<BankLoginActivity> bank = screen(BankLoginActivity.class);
        type(bank.get(), R.id.et_RealName, "高远");
        type(bank.get(), R.id.et_mobile, "13800000001");
        type(bank.get(), R.id.et_password, "111111");
        tapAndLeave(bank, R.id.btn_login);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(backend.last("user!register.action"));
        assertNotNull(backend.last("user!backLogin.action"));
    }

    @Test
    public void logOutShowsTheSignedOutPaneAndLeavesChat() {
        signIn();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMChatManager.getInstance().getCurrentUser() != null;
            }
        });
        openMine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_islogin).getVisibility());
        click(main.findViewById(R.id.tv_logout));

        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_islogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_clickLogin).getVisibility());
        assertTrue(CenterService.getInstance(app).getExclusive().isEmpty());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMChatManager.getInstance().getCurrentUser() == null
                        || EMChatManager.getInstance().getCurrentUser().isEmpty();
            }
        });
    }
}
