/*
 * Walks the four registration screens against the test server, starting each one directly with a
 * data map that already holds the phone number, as the previous step would pass it. Valid input
 * must send the expected request and start the next screen with the grown data map. Each kind of
 * bad input must show its own toast and start nothing. The third step reads its city and skill
 * lists from local storage, which the test fills first, and the fourth step uploads two photos
 * through the content picker before registering. Server answer codes choose between success, a
 * toast and the error screen.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calverio.calverio_master.Activity.ActivityRegisterError;
import com.calverio.calverio_master.Activity.ActivityRegisterFirst;
import com.calverio.calverio_master.Activity.ActivityRegisterFourth;
import com.calverio.calverio_master.Activity.ActivityRegisterSecond;
import com.calverio.calverio_master.Activity.ActivityRegisterThird;
import com.calverio.calverio_master.Activity.LoginActivity;
import com.calverio.calverio_master.Activity.OftenQuestionActivity;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The four registration steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestBase {

    /**
     * An 18-character id number ending in X that the id rule accepts.
     */
    private static final String ID = "33010619850615002X";
    private final HashMap<String, String> data = new HashMap<>();

    private <T extends Activity> T start(Class<T> type) {
        data.put("tel", "13800000002");
        // The phone number is put in the shared map before every start, so any step opened
        // directly sees what step one would have handed it.
        return Robolectric.buildActivity(type, new Intent(context(), type).putExtra("data", data)).setup().get();
    }

    private View second() {
        return root(start(ActivityRegisterSecond.class));
    }

    /**
     * Checks that the intent targets the expected screen and returns the data map it carries.
     */
    private static Map<?, ?> passed(Intent intent, Class<?> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (Map<?, ?>) intent.getSerializableExtra("data");
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void toast(int id) {
        toast(context().getString(id));
    }

    @Test
    public void firstStepSendsACodeAndOpensTheSecond() {
        ActivityRegisterFirst first = start(ActivityRegisterFirst.class);
        View root = root(first);
        type(root, R.id.first_phone_et, "13800000002");
        click(root, R.id.first_auth_btn);
        Map<String, String> sms = await(Constant.SENDMSG);
        assertEquals("13800000002", sms.get("tel"));
        assertEquals("SMSType_MasterRegister", sms.get("type"));
        // The code typed back is the msg field recorded with the sms request.
        type(root, R.id.first_auth_et, sms.get("msg"));
        type(root, R.id.first_password_et, "123456");
        click(root, R.id.first_next_btn);
        Map<?, ?> map = passed(nextStarted(first), ActivityRegisterSecond.class);
        assertEquals("13800000002", map.get("tel"));
        // The password moves on as a fixed 32-character hex value, not as the six digits typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", map.get("password"));
        TextView protocol = root.findViewById(R.id.first_protocol_tv);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent page = nextStarted(first);
        assertEquals(OftenQuestionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("protocol", page.getStringExtra("source"));
    }

    @Test
    public void firstStepMistakes() {
        ActivityRegisterFirst first = start(ActivityRegisterFirst.class);
        View root = root(first);
        // Ten digits fail the length check; eleven digits starting with 12 fail the number-form
        // check with a different toast.
        type(root, R.id.first_phone_et, "1380000000");
        click(root, R.id.first_auth_btn);
        toast("请检查您的手机号");
        type(root, R.id.first_phone_et, "12800000000");
        click(root, R.id.first_auth_btn);
        toast("请输入正确的手机号");
        // Settling first means a late request would already be recorded when the test checks that
        // neither bad number sent one.
        settle();
        assertNull(sent(Constant.SENDMSG));
        // A number starting with 145 passes both checks.
        type(root, R.id.first_phone_et, "14500000000");
        click(root, R.id.first_auth_btn);
        String code = await(Constant.SENDMSG).get("msg");
        // An extra digit on the right code is rejected, and a five-character password is refused
        // once the code is right.
        type(root, R.id.first_auth_et, code + "1");
        type(root, R.id.first_password_et, "123456");
        click(root, R.id.first_next_btn);
        toast("验证码错误");
        type(root, R.id.first_auth_et, code);
        type(root, R.id.first_password_et, "12345");
        click(root, R.id.first_next_btn);
        toast("请输入6-18位密码");
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void secondStepChecksTheIdCardAndOpensTheThird() {
        ActivityRegisterSecond second = start(ActivityRegisterSecond.class);
        View root = root(second);
        type(root, R.id.second_name_et, "王新");
        type(root, R.id.second_id_card_et, ID);
        type(root, R.id.second_work_unit_et, "家帮帮");
        type(root, R.id.second_address_et, "杭州");
        type(root, R.id.second_referral_et, "10001");
        ((RadioButton) root.findViewById(R.id.second_nan)).setChecked(true);
        click(root, R.id.second_next_step);
        assertEquals(ID, await(Constant.ISCARD).get("idcard"));
        Map<?, ?> map = passed(nextStarted(second), ActivityRegisterThird.class);
        assertEquals("13800000002", map.get("tel"));
        assertEquals("王新", map.get("truename"));
        // Checking the male button sends sex "0"; the map keeps tel from the first step beside the
        // new fields.
        assertEquals("0", map.get("sex"));
        assertEquals(ID, map.get("idcard"));
        assertEquals("家帮帮", map.get("unit_name"));
        assertEquals("杭州", map.get("address"));
        assertEquals("10001", map.get("sales_no"));
    }

    @Test
    public void secondStepNeedsASex() {
        // Work unit and referral are left empty here, so only the missing sex stops the step.
        View second = second();
        type(second, R.id.second_name_et, "王新");
        type(second, R.id.second_id_card_et, "33010619850615002X");
        type(second, R.id.second_address_et, "杭州");
        click(second, R.id.second_next_step);
        settle();
        assertEquals(context().getString(R.string.sex_empty_err), ShadowToast.getTextOfLatestToast());
        assertNull(sent(Constant.ISCARD));
        ((RadioButton) second.findViewById(R.id.second_nv)).setChecked(true);
        click(second, R.id.second_next_step);
        assertEquals("33010619850615002X", await(Constant.ISCARD).get("idcard"));
    }

    @Test
    public void secondStepMistakesAndATakenIdCard() {
        ActivityRegisterSecond second = start(ActivityRegisterSecond.class);
        View root = root(second);
        ((RadioButton) root.findViewById(R.id.second_nv)).setChecked(true);
        type(root, R.id.second_id_card_et, ID);
        type(root, R.id.second_address_et, "杭州");
        click(root, R.id.second_next_step);
        toast(R.string.name_empty_err);
        type(root, R.id.second_name_et, "王新");
        // Same digits as ID but ending in 1 instead of X, which fails the id check.
        type(root, R.id.second_id_card_et, "330106198506150021");
        click(root, R.id.second_next_step);
        toast(R.string.id_card_empty_err);
        type(root, R.id.second_id_card_et, ID);
        type(root, R.id.second_address_et, "");
        click(root, R.id.second_next_step);
        toast(R.string.address_empty_err);
        settle();
        assertNull(sent(Constant.ISCARD));
        // With every field valid, answer code 2001 for the id check starts the error screen, which
        // shows ID_AGAIN.
        answer(Constant.ISCARD, "2001", "null");
        type(root, R.id.second_address_et, "杭州");
        click(root, R.id.second_next_step);
        await(Constant.ISCARD);
        Intent error = nextStarted(second);
        assertEquals(ActivityRegisterError.class.getName(), error.getComponent().getClassName());
        View page = root(Robolectric.buildActivity(ActivityRegisterError.class, error).setup().get());
        assertEquals(Constant.ID_AGAIN, text(page, R.id.error_tip_tv));
    }

    @Test
    public void idCardRule() {
        // Lower-case x counts as the check character. Of the 18-digit numbers, the one ending 1232
        // passes and the one ending 1233 fails its check character. Day 30 of month 02 and month
        // 13 are both rejected.
        assertTrue(Utils.checkIdcard("33010619850615002x"));
        assertTrue(Utils.checkIdcard("110105199001011232"));
        assertFalse(Utils.checkIdcard("110105199001011233"));
        assertFalse(Utils.checkIdcard("110105199002301231"));
        assertFalse(Utils.checkIdcard("11010519901301123X"));
        // A 15-digit number without a check character passes, but one with X in it and a 16-digit
        // number fail.
        assertTrue(Utils.checkIdcard("330106850615002"));
        assertFalse(Utils.checkIdcard("33010685061500X"));
        assertFalse(Utils.checkIdcard("3301061985061500"));
    }

    private ActivityRegisterThird third() {
        PLPLocalStorage storage = PLPLocalStorage.getSington();
        // Saved before the screen starts so its city and skill pickers read these lists; 杭州 has
        // one area, 宁波 two.
        storage.newSavebyKey(context(), "citylist", "[{\"city_name\":\"杭州\",\"child\":[{\"area_name\":\"西湖区\"}]},"
                + "{\"city_name\":\"宁波\",\"child\":[{\"area_name\":\"海曙区\"},{\"area_name\":\"江北区\"}]}]");
        storage.newSavebyKey(context(), "typelist", "[{\"id\":\"1\",\"name\":\"空调\"},{\"id\":\"2\",\"name\":\"水电\"},"
                + "{\"id\":\"3\",\"name\":\"管道\"}]");
        return start(ActivityRegisterThird.class);
    }

    /** Opens the sheet of that label, moves its picker one down and presses OK. */
    private static void pick(View root, int label) {
        click(root, label);
        View sheet = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        pickNext(sheet);
        click(sheet, R.id.sex_picker_ok);
    }

    private static CheckBox skill(View root, int row, int column) {
        // The skill grid holds rows of check boxes; with three types, row 1 column 0 is the third
        // type, 管道.
        return (CheckBox) ((ViewGroup) ((ViewGroup) root.findViewById(R.id.third_skill_rl)).getChildAt(row)).getChildAt(column);
    }

    @Test
    public void thirdStepPicksThePlaceAndSkillsAndOpensTheFourth() {
        ActivityRegisterThird third = third();
        View root = root(third);
        pick(root, R.id.third_server_city);
        // Each pick moves one step down: the second city, 宁波, and then its second area, 江北区.
        pick(root, R.id.third_server_area);
        assertEquals("宁波", text(root, R.id.third_server_city));
        assertEquals("江北区", text(root, R.id.third_server_area));
        skill(root, 0, 0).setChecked(true);
        skill(root, 1, 0).setChecked(true);
        assertEquals("管道", skill(root, 1, 0).getText().toString());
        click(root, R.id.third_server_next_step);
        Map<?, ?> map = passed(nextStarted(third), ActivityRegisterFourth.class);
        assertEquals("13800000002", map.get("tel"));
        assertEquals("宁波", map.get("cityname"));
        assertEquals("江北区", map.get("areaname"));
        // Skill ids of the checked boxes, 1 for 空调 and 3 for 管道, joined by a comma.
        assertEquals("1,3", map.get("skillids"));
        assertEquals("2", map.get("source"));
        // The -1 limit keeps empty trailing fields, so the token must hold exactly three bars.
        assertEquals(4, ((String) map.get("token")).split("\\|", -1).length);
    }

    @Test
    public void thirdStepMistakes() {
        ActivityRegisterThird third = third();
        View root = root(third);
        // Asking for an area before a city gives city_no_city. Next is refused while the city or
        // area is missing, and then while no skill is checked.
        click(root, R.id.third_server_area);
        toast(R.string.city_no_city);
        click(root, R.id.third_server_next_step);
        toast(R.string.choose_city_empty);
        pick(root, R.id.third_server_city);
        click(root, R.id.third_server_next_step);
        toast(R.string.choose_city_empty);
        pick(root, R.id.third_server_area);
        click(root, R.id.third_server_next_step);
        toast(R.string.choose_skill_empty);
        // An empty stored city list makes the city label show city_empty_err instead of a picker.
        PLPLocalStorage.getSington().newSavebyKey(context(), "citylist", "");
        click(root, R.id.third_server_city);
        toast(R.string.city_empty_err);
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    /** Picks a small file for that slot; the server answers with that url. */
    private static void upload(ActivityRegisterFourth fourth, int slot, String url) throws Exception {
        answer(Constant.UPLOADING_PHOTO, "0", "{\"url\":\"" + url + "\"}");
        // Cleared so await returns this upload, whose body entry must be "3" for the three bytes
        // written.
        requests.clear();
        GridView grid = fourth.findViewById(R.id.fourth_grid);
        // Each grid cell is a fresh view from the adapter; clicking its icon asks for content for
        // that slot.
        grid.getAdapter().getView(slot, null, grid).findViewById(R.id.fourth_icon).performClick();
        Intent pick = shadowOf(fourth).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(context().getCacheDir(), "id" + slot + ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(fourth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("3", await(Constant.UPLOADING_PHOTO).get("body"));
    }

    @Test
    public void fourthStepUploadsThePhotosAndRegisters() throws Exception {
        ActivityRegisterFourth fourth = start(ActivityRegisterFourth.class);
        upload(fourth, 0, "/uploads/1.jpg");
        upload(fourth, 1, "/uploads/2.jpg");
        click(root(fourth), R.id.fourth_submit_btn);
        Map<String, String> sentMap = await(Constant.REGISTER);
        // Both urls the server answered are sent in slot order, separated by a comma.
        assertEquals("/uploads/1.jpg,/uploads/2.jpg", sentMap.get("photos"));
        assertEquals("13800000002", sentMap.get("tel"));
        assertEquals(Constant.LOGIN_SUC, dialogText(R.id.dialog_content));
        // OK on the success dialog opens the login screen and finishes this one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(fourth).getComponent().getClassName());
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void fourthStepNeedsBothPhotosAndRefusesTakenNumbers() throws Exception {
        ActivityRegisterFourth fourth = start(ActivityRegisterFourth.class);
        upload(fourth, 1, "/uploads/2.jpg");
        click(root(fourth), R.id.fourth_submit_btn);
        // With only slot 1 filled, submitting is refused with UPLOADIMG.
        toast(Constant.UPLOADIMG);
        upload(fourth, 0, "/uploads/1.jpg");
        // Code 2002 only toasts REPEAT and stays on the screen, while code 2001 starts the error
        // screen with the int code 10060.
        answer(Constant.REGISTER, "2002", "null");
        click(root(fourth), R.id.fourth_submit_btn);
        await(Constant.REGISTER);
        toast(Constant.REPEAT);
        // Cleared so the next await waits for the second register request instead of returning the
        // first.
        requests.clear();
        answer(Constant.REGISTER, "2001", "null");
        click(root(fourth), R.id.fourth_submit_btn);
        await(Constant.REGISTER);
        Intent error = nextStarted(fourth);
        assertEquals(ActivityRegisterError.class.getName(), error.getComponent().getClassName());
        assertEquals(10060, error.getIntExtra("code", 0));
    }
}
