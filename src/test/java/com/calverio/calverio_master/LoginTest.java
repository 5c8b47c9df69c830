/*
 * Starts LoginActivity against the stubbed server endpoints of ServerTestBase and checks what it
 * sends, stores and opens. On launch the activity fetches cities and types and stores each JSON
 * array under its own key. A login sends the job number and a hashed password, and on success
 * stores the person's id and phone and opens MainActivity. Empty fields are refused locally
 * without a request, while a refusal code or a worker under review keeps the user on the login
 * screen.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calverio.calverio_master.Activity.LoginActivity;
import com.calverio.calverio_master.Activity.MainActivity;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: cities and types kept for the registration, the login and its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * The same singleton the activity writes to, so values it saves can be read back here.
     */
    private final PLPLocalStorage storage = PLPLocalStorage.getSington();

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(View root, String jobnumber, String password) {
        type(root, R.id.login_jobnumber_et, jobnumber);
        type(root, R.id.login_password_et, password);
        click(root, R.id.login_btn);
    }

    @Test
    public void logsInAndOpensMain() {
        answer(Constant.GETCITY, "0", "{\"city\":[{\"city_name\":\"杭州\",\"child\":[{\"area_name\":\"西湖区\"}]}],"
                + "\"type\":[{\"id\":\"1\",\"name\":\"空调\",\"url\":\"u1\"}]}");
        answer(Constant.LOGINURL, "0", PERSON);
        LoginActivity login = start();
        await(Constant.GETCITY);
        // Only the inner city array is stored, not the wrapping object.
        assertEquals("[{\"city_name\":\"杭州\",\"child\":[{\"area_name\":\"西湖区\"}]}]",
                storage.getStringByKey(context(), "citylist"));
        assertEquals("[{\"id\":\"1\",\"name\":\"空调\",\"url\":\"u1\"}]", storage.getStringByKey(context(), "typelist"));
        logIn(root(login), "10001", "123456");
        // The password goes out hashed, not as typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", await(Constant.LOGINURL).get("password"));
        assertEquals("10001", sent(Constant.LOGINURL).get("jobnumber"));
        // Success opens MainActivity and saves the id and phone taken from PERSON.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("7", storage.getid(context()));
        assertEquals("13800000001", storage.getTel(context()));
    }

    @Test
    public void loginMistakesAndAWorkerUnderReview() throws Exception {
        LoginActivity login = start();
        View root = root(login);
        logIn(root, "", "123456");
        assertEquals("请输入工号或手机号", ShadowToast.getTextOfLatestToast());
        logIn(root, "10001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither empty-field attempt reached the server.
        assertNull(sent(Constant.LOGINURL));
        // A non-zero code with no data gives the wrong-credentials toast.
        answer(Constant.LOGINURL, "1001", "null");
        logIn(root, "10001", "654321");
        await(Constant.LOGINURL);
        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        requests.clear();
        // With appstatus "0" the login succeeds on the server, but the activity only shows the
        // under-review dialog and starts nothing.
        answer(Constant.LOGINURL, "0", PERSON.replace("\"appstatus\":\"1\"", "\"appstatus\":\"0\""));
        logIn(root, "10001", "123456");
        await(Constant.LOGINURL);
        assertEquals(Constant.CHECKING, dialogText(R.id.dialog_content));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
