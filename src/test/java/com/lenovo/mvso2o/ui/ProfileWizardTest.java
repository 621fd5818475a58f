/*
 * Runs the profile tab's change-password and change-phone wizards. openWizard signs in, opens the
 * profile tab and starts the wizard's recorded intent in ActionBarFragmentActivity, whose
 * ThreeStepsFragment shows the current step in a child container. step(), view(), type() and
 * click(int) all act on that current step, so after every 下一步 the tests wait with awaitStep before
 * touching the next one. Verification codes are read back from the server state. Outcomes are
 * checked on screen, in the engineer record and in preferences.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.ui.fragment.ChangePassFragment;
import com.lenovo.mvso2o.ui.fragment.ChangeSuccessFragment;
import com.lenovo.mvso2o.ui.fragment.PassVerifyFragment;
import com.lenovo.mvso2o.ui.fragment.PhoneVerifyFragment;
import com.lenovo.mvso2o.ui.fragment.ThreeStepsFragment;
import com.lenovo.mvso2o.util.AppUtils;
import com.lenovo.mvso2o.util.ExtraPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.ServerState;

/** 我的 tab: the change-password and change-phone wizards against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest extends TestSupport {
    /**
     * Both are set by openWizard and read by the helpers, so each test opens a wizard first.
     */
    private MainActivity main;
    private ActionBarFragmentActivity host;

    /** Signs in as zhangsan, opens 我的 and taps the given row; returns the opened wizard host. */
    private ActionBarFragmentActivity openWizard(int row) throws Exception {
        main = home().get();
        // title_right opens the profile. The tapped row only records an intent, which is then
        // started by hand.
        click(main.findViewById(R.id.title_right));
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionBarFragmentActivity.class.getName(), intent.getComponent().getClassName());
        host = start(ActionBarFragmentActivity.class, intent).get();
        return host;
    }

    /**
     * The current step is the child fragment of ThreeStepsFragment. While steps change, it can
     * still be of the old type or have no view yet, which awaitStep checks for.
     */
    private Fragment step() {
        Fragment steps = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(steps instanceof ThreeStepsFragment);
        return steps.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    private void awaitStep(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = step();
                return type.isInstance(f) && f.getView() != null;
            }
        });
    }

    /**
     * Every step control is read as a TextView; EditText and Button both extend it, so one cast
     * serves all of them.
     */
    private TextView view(int id) {
        return (TextView) step().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Taps 获取验证码 and waits for the code the server printed for the phone and the countdown. */
    private String requestCode(final String phone) throws Exception {
        click(R.id.get_number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both a code recorded for this phone and the button text showing a
                // countdown in 秒.
                return server.getState().lastCode(phone) != null && view(R.id.get_number).getText().toString().endsWith("秒");
            }
        });
        // The button stays disabled while it counts down.
        assertFalse(view(R.id.get_number).isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return server.getState().lastCode(phone);
    }

    /** Password wizard up to step two: the stored phone locked and masked, the code checked. */
    private void passPhoneStep() throws Exception {
        openWizard(R.id.rl_modify_password);
        awaitStep(PhoneVerifyFragment.class);
        // The stored phone 13800000001 appears masked, and a null key listener leaves the field
        // uneditable.
        assertEquals("138****0001", view(R.id.phone_edit).getText().toString());
        assertNull(((EditText) view(R.id.phone_edit)).getKeyListener());
        type(R.id.number_edit, requestCode("13800000001"));
        click(R.id.next);
        awaitStep(ChangePassFragment.class);
        // Title colors mark progress: on step two the change title is blue and the success title
        // is not.
        int blue = host.getResources().getColor(R.color.app_default_blue);
        assertEquals(blue, ((TextView) host.findViewById(R.id.change_title)).getCurrentTextColor());
        assertTrue(((TextView) host.findViewById(R.id.success_title)).getCurrentTextColor() != blue);
    }

    /** Taps a view of the step. */
    private void click(int id) {
        // Overloads click(View) with the current step's view of that id.
        click(view(id));
    }

    private ServerState.Engineer zhangsan() {
        return server.getState().engineerByLoginnameOrPhone("zhangsan");
    }

    @Test
    public void changePasswordFromProfileToSignIn() throws Exception {
        passPhoneStep();
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        assertEquals("张三", name.getText().toString());
        assertEquals("138****0001", ((TextView) main.findViewById(R.id.tv_user_phone)).getText().toString());
        type(R.id.newpass, "newpass1");
        type(R.id.newpassagin, "newpass1");
        // Matching new passwords of a valid form enable 下一步.
        assertTrue(view(R.id.next).isEnabled());
        click(R.id.next);
        awaitStep(ChangeSuccessFragment.class);
        assertEquals("密码修改成功", view(R.id.success_title).getText().toString());
        assertEquals(AppUtils.encodeParam("newpass1"), zhangsan().password);
        // The server keeps the password in encodeParam form. The saved account_password is cleared
        // to empty, and the default x tells empty apart from missing.
        assertEquals("", PreferenceUtil.getString("account_password", "x"));
        int blue = host.getResources().getColor(R.color.app_default_blue);
        assertEquals(blue, ((TextView) host.findViewById(R.id.success_title)).getCurrentTextColor());

        click(R.id.over);
        // The sign-in launch is read from the application's shadow, and the wizard host finishes.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void changePhoneFromProfileUpdatesProfile() throws Exception {
        openWizard(R.id.rl_modify_phone);
        awaitStep(PassVerifyFragment.class);
        // 123456 is zhangsan's current password, matching ServerState.encodeParam("123456") in
        // unequalOrMalformedPasswordsStay.
        type(R.id.number_edit, "123456");
        click(R.id.next);
        awaitStep(PhoneVerifyFragment.class);
        // For a new phone, the field starts empty.
        assertEquals("", view(R.id.phone_edit).getText().toString());
        type(R.id.phone_edit, "13900000009");
        type(R.id.number_edit, requestCode("13900000009"));
        click(R.id.next);
        awaitStep(ChangeSuccessFragment.class);
        // The success text masks the new number, while the server, ExtraPrefs and the profile row
        // all carry it.
        assertEquals("您新绑定的手机号为:139****0009", view(R.id.success_title).getText().toString());
        assertEquals("13900000009", zhangsan().phone);
        assertEquals("13900000009", ExtraPrefs.getString("user_accountMobile", ""));
        assertEquals("139****0009", ((TextView) main.findViewById(R.id.tv_user_phone)).getText().toString());
        click(R.id.over);
        assertTrue(host.isFinishing());
    }

    @Test
    public void wrongCodeStaysOnPhoneStep() throws Exception {
        openWizard(R.id.rl_modify_password);
        awaitStep(PhoneVerifyFragment.class);
        String code = requestCode("13800000001");
        // Chooses a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(R.id.number_edit, code.equals("000000") ? "111111" : "000000");
        click(R.id.next);
        awaitToast("验证码错误");
        assertTrue(step() instanceof PhoneVerifyFragment);
        // A short code keeps 下一步 disabled; the right one still passes after the refusal.
        type(R.id.number_edit, "12345");
        assertFalse(view(R.id.next).isEnabled());
        type(R.id.number_edit, code);
        click(R.id.next);
        awaitStep(ChangePassFragment.class);
    }

    @Test
    public void unequalOrMalformedPasswordsStay() throws Exception {
        passPhoneStep();
        type(R.id.newpass, "newpass1");
        type(R.id.newpassagin, "newpass2");
        click(R.id.next);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A space fails the password format check even at 8 characters.
        type(R.id.newpass, "new pass");
        type(R.id.newpassagin, "new pass");
        click(R.id.next);
        assertEquals("密码格式错误，请输入6-12位密码", ShadowToast.getTextOfLatestToast());
        // Five characters disable 下一步 outright, so no toast is checked.
        type(R.id.newpass, "12345");
        type(R.id.newpassagin, "12345");
        assertFalse(view(R.id.next).isEnabled());
        assertTrue(step() instanceof ChangePassFragment);
        // Nothing was saved: the server still holds the encoded original 123456.
        assertEquals(ServerState.encodeParam("123456"), zhangsan().password);
    }

    @Test
    public void wrongCurrentPasswordOrMalformedNumberStays() throws Exception {
        openWizard(R.id.rl_modify_phone);
        awaitStep(PassVerifyFragment.class);
        // 下一步 starts disabled while the password field is empty.
        assertFalse(view(R.id.next).isEnabled());
        type(R.id.number_edit, "654321");
        click(R.id.next);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof PassVerifyFragment);

        type(R.id.number_edit, "123456");
        click(R.id.next);
        awaitStep(PhoneVerifyFragment.class);
        // 12000000009 is refused by both buttons: 获取验证码 answers 请输入手机号码, and 下一步 answers
        // 请输入正确的手机号码.
        type(R.id.phone_edit, "12000000009");
        click(R.id.get_number);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.number_edit, "123456");
        click(R.id.next);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof PhoneVerifyFragment);
        // Neither the phone change nor any code for the refused number reached the server.
        assertEquals("13800000001", zhangsan().phone);
        assertNull(server.getState().lastCode("12000000009"));
    }
}
