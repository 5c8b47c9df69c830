/*
 * Drives the edit screen for name, phone and password: it types into views, clicks buttons, reads
 * the SMS code back from the SENDMSG request the app sent, and checks the EDITEINFO and
 * EDITEPASSWORD requests, toasts, and whether the screen finished. The change helper chains
 * MainActivity's start-for-result to the edit screen and feeds the result back, so the main
 * screen's labels can be checked after each edit.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calverio.calverio_master.Activity.AlterBaseInfo;
import com.calverio.calverio_master.Activity.MainActivity;
import com.calverio.calverio_master.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the name, the phone and the password, and what MainActivity shows afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterBaseInfoTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        login();
    }

    private static AlterBaseInfo start(Intent intent) {
        return startDestroyedAfter(AlterBaseInfo.class, intent);
    }

    /** Asks for a code for the phone typed, types the code sent and confirms. */
    private static void verify(View alter) {
        requests.clear();
        click(alter, R.id.alter_base_info_phone_auth_btn);
        type(alter, R.id.alter_base_info_phone_auth_et, await(Constant.SENDMSG).get("msg"));
        click(alter, R.id.alter_base_info_phone_confirm_btn);
    }

    /** Opens the screen from MainActivity's button, runs the change, hands its result back. */
    private static void change(MainActivity main, int button, String value) {
        click(root(main), button);
        // The intent MainActivity sent is reused to start the edit screen, so the screen gets
        // exactly the extras the button chose.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AlterBaseInfo alter = start(request);
        View view = root(alter);
        if (button == R.id.main_name_btn) {
            type(view, R.id.alter_base_info_name_et, value);
            click(view, R.id.alter_base_info_name_ok_btn);
        } else {
            // The first verify confirms the field as the screen opened it; the new number is then
            // typed and verified again, so the last code goes to the new number.
            verify(view);
            type(view, R.id.alter_base_info_phone_phoneNumber_et, value);
            verify(view);
        }
        // Waiting for EDITEINFO lets the reply arrive before checking that success finished the
        // screen.
        await(Constant.EDITEINFO);
        assertTrue(alter.isFinishing());
        // Feeding the edit screen's result code and intent back to MainActivity is what refreshes
        // its name and phone labels.
        shadowOf(main).receiveResult(request, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
    }

    @Test
    public void mainShowsTheNewNameAndPhone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        change(main, R.id.main_name_btn, "王五");
        assertEquals("王五", sent(Constant.EDITEINFO).get("truename"));
        assertEquals("姓名：王五", text(root(main), R.id.main_name_tv));
        change(main, R.id.main_phone_btn, "13900000002");
        assertEquals("13900000002", sent(Constant.SENDMSG).get("tel"));
        assertEquals("13900000002", sent(Constant.EDITEINFO).get("tel"));
        assertEquals("手机：13900000002", text(root(main), R.id.main_phone_tv));
        // A freshly built MainActivity still shows the new name, so the change outlives the first
        // instance.
        assertEquals("姓名：王五", text(root(Robolectric.buildActivity(MainActivity.class).setup().get()), R.id.main_name_tv));
    }

    @Test
    public void rejectedChangesKeepTheScreenOpen() {
        // Non-zero reply codes make both edits fail for the rest of this test.
        answer(Constant.EDITEINFO, "2002", "null");
        answer(Constant.EDITEPASSWORD, "1002", "null");
        AlterBaseInfo phone = start(new Intent().putExtra("rid", 200));
        verify(root(phone));
        type(root(phone), R.id.alter_base_info_phone_phoneNumber_et, "13800000002");
        verify(root(phone));
        await(Constant.EDITEINFO);
        assertFalse(phone.isFinishing());
        // Result code 0 is RESULT_CANCELED, so nothing was reported back.
        assertEquals(0, shadowOf(phone).getResultCode());
        AlterBaseInfo password = start(new Intent().putExtra("rid", 300));
        // The password path needs a verified phone before its new password fields are used.
        type(root(password), R.id.alter_base_info_phone_phoneNumber_et, "13800000001");
        verify(root(password));
        type(root(password), R.id.alter_base_info_new_pwd, "123456");
        type(root(password), R.id.alter_base_info_again_pwd, "123456");
        click(root(password), R.id.alter_base_info_alter_pwd_ok_btn);
        await(Constant.EDITEPASSWORD);
        assertFalse(password.isFinishing());
    }

    @Test
    public void codeButtonChecksThePhoneAndCountsDown() {
        View alter = root(start(new Intent().putExtra("rid", 300)));
        // Ten digits fail the length check and get the check-your-number toast.
        type(alter, R.id.alter_base_info_phone_phoneNumber_et, "1380000000");
        click(alter, R.id.alter_base_info_phone_auth_btn);
        assertEquals("请检查您的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits with these prefixes still fail, with a different toast, while 147 below is
        // accepted.
        for (String bad : new String[]{"12800000001", "14600000001", "16800000001"}) {
            type(alter, R.id.alter_base_info_phone_phoneNumber_et, bad);
            click(alter, R.id.alter_base_info_phone_auth_btn);
            assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // Settling before the null check shows no rejected number sent a code, even late.
        settle();
        assertNull(sent(Constant.SENDMSG));
        type(alter, R.id.alter_base_info_phone_phoneNumber_et, "14700000001");
        click(alter, R.id.alter_base_info_phone_auth_btn);
        assertEquals("14700000001", await(Constant.SENDMSG).get("tel"));
        assertEquals("SMSType_MasterModifyPassword", sent(Constant.SENDMSG).get("type"));
        assertTrue(sent(Constant.SENDMSG).get("msg").matches("\\d{6}"));
        // The countdown may already have ticked, so 60 or any of 50 to 59 is accepted, and the
        // button stays unclickable while it runs.
        assertTrue(text(alter, R.id.alter_base_info_phone_auth_btn).matches("(60|5\\d)秒后重发"));
        assertFalse(alter.findViewById(R.id.alter_base_info_phone_auth_btn).isClickable());
    }

    @Test
    public void newPasswordIsCheckedAndSentAsMd5() {
        View alter = root(start(new Intent().putExtra("rid", 300)));
        type(alter, R.id.alter_base_info_phone_phoneNumber_et, "13800000001");
        click(alter, R.id.alter_base_info_phone_auth_btn);
        // A wrong code, here with an x in front, leaves the password panel hidden.
        type(alter, R.id.alter_base_info_phone_auth_et, "x" + await(Constant.SENDMSG).get("msg"));
        click(alter, R.id.alter_base_info_phone_confirm_btn);
        assertEquals(View.GONE, alter.findViewById(R.id.alter_base_info_change_pwd).getVisibility());
        type(alter, R.id.alter_base_info_phone_auth_et, sent(Constant.SENDMSG).get("msg"));
        click(alter, R.id.alter_base_info_phone_confirm_btn);
        assertEquals(View.VISIBLE, alter.findViewById(R.id.alter_base_info_change_pwd).getVisibility());
        // A too-short and a too-long password both get the same toast.
        for (String bad : new String[]{"12345", "1234567890123456789"}) {
            type(alter, R.id.alter_base_info_new_pwd, bad);
            type(alter, R.id.alter_base_info_again_pwd, bad);
            click(alter, R.id.alter_base_info_alter_pwd_ok_btn);
            assertEquals("请检查您的新密码", ShadowToast.getTextOfLatestToast());
        }
        type(alter, R.id.alter_base_info_new_pwd, "123456");
        type(alter, R.id.alter_base_info_again_pwd, "123465");
        click(alter, R.id.alter_base_info_alter_pwd_ok_btn);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(sent(Constant.EDITEPASSWORD));
        type(alter, R.id.alter_base_info_again_pwd, "123456");
        click(alter, R.id.alter_base_info_alter_pwd_ok_btn);
        // The screen sends the MD5 of 123456 as lower-case hex, the form MD5.getMessageDigest
        // produces, not the typed text.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", await(Constant.EDITEPASSWORD).get("password"));
        assertEquals("13800000001", sent(Constant.EDITEPASSWORD).get("tel"));
    }
}
