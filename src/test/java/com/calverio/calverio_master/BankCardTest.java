/*
 * Tests the card list screen, adding a card, and the card parser. Listed cards render as bank name
 * then number; a long press asks for confirmation, deletes that card and reloads the list; adding
 * needs a correct SMS code before the card form appears, and refusal codes turn into toasts while
 * the screen stays open.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.calverio.calverio_master.Activity.AddBankCardActivity;
import com.calverio.calverio_master.Activity.CardManageActivity;
import com.calverio.calverio_master.Model.BankCardBean;
import com.calverio.calverio_master.Utils.Constant;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bank card list and adding a card.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends ServerTestBase {

    /**
     * The card that survives the delete, reused as the only card in the second GETBANK reply.
     */
    private static final String FIRST = "{\"id\":\"1\",\"open_bank\":\"工商银行\",\"card_no\":\"6222021200001234561\"}";

    private static Activity addCard() throws Exception {
        login();
        // Logs in and opens the add screen with a null intent.
        return startDestroyedAfter(AddBankCardActivity.class, null);
    }

    @Test
    public void cardListOpensAddAndDeletesTheLongPressedCard() throws Exception {
        login();
        answer(Constant.GETBANK, "0", "[" + FIRST + ",{\"id\":\"2\",\"open_bank\":\"农业银行\",\"card_no\":\"6228480000000000000\"}]");
        Activity activity = Robolectric.buildActivity(CardManageActivity.class).setup().get();
        await(Constant.GETBANK);
        View root = root(activity);
        ListView list = root.findViewById(R.id.card_manage_lv);
        // Each adapter item is the bank name, a space and the card number.
        assertEquals("农业银行 6228480000000000000", list.getAdapter().getItem(1));
        // The empty-list tip is hidden once cards arrive.
        assertEquals(View.GONE, root.findViewById(R.id.card_manage_tip).getVisibility());
        click(root, R.id.top_right_btn);
        assertEquals(AddBankCardActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Position 1 is the second card, id 2, so the delete request must carry "2".
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("确定删除该银行卡？", dialogText(R.id.dialog_content));
        // The reload after deletion gets only the first card, so the list should shrink to one.
        answer(Constant.GETBANK, "0", "[" + FIRST + "]");
        // Clearing requests keeps await(DELTEBANK) from matching anything earlier.
        requests.clear();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals("2", await(Constant.DELTEBANK).get("id"));
        // The reload comes back after the delete, so the count is waited on with until() before
        // the item is read.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("工商银行 6222021200001234561", list.getAdapter().getItem(0));
    }

    @Test
    public void addCardSendsACodeThenAddsTheCard() throws Exception {
        Activity activity = addCard();
        View root = root(activity);
        assertEquals("持卡人：张建国", text(root, R.id.name_title));
        click(root, R.id.auth_btn);
        Map<String, String> sms = await(Constant.SENDMSG);
        assertEquals("13800000001", sms.get("tel"));
        assertEquals("SMSType_MasterAddBankCard", sms.get("type"));
        // The code sent is checked only for being present here, unlike the six-digit check on the
        // edit screen.
        assertFalse(sms.get("msg").isEmpty());
        until(() -> text(root, R.id.auth_btn).endsWith("秒后重发"));
        assertTrue(text(root, R.id.auth_btn).endsWith("秒后重发"));
        assertFalse(root.findViewById(R.id.auth_btn).isClickable());
        // A code with an extra x is refused and keeps the card form hidden.
        type(root, R.id.add_card_auth_code, "x" + sms.get("msg"));
        click(root, R.id.add_bank_card_next);
        assertEquals(View.GONE, root.findViewById(R.id.add_bank_rl).getVisibility());
        type(root, R.id.add_card_auth_code, sms.get("msg"));
        click(root, R.id.add_bank_card_next);
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_bank_rl).getVisibility());
        // After the right code the form shows and the code row is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.auth_ll).getVisibility());
        click(root, R.id.name_help);
        assertEquals("持卡人说明", dialogText(R.id.title_tip));
        click(root, R.id.card_tel_help);
        assertEquals("手机号说明", dialogText(R.id.title_tip));
        type(root, R.id.card_no_et, "6222021200009876546");
        type(root, R.id.card_tel_et, "13800000001");
        click(root, R.id.add_bank_card_btn);
        Map<String, String> added = await(Constant.ADDBANK);
        assertEquals("6222021200009876546", added.get("card_no"));
        assertEquals("13800000001", added.get("tel"));
        // wid is never typed on this screen, so it comes from data in place before the screen
        // opened.
        assertEquals("7", added.get("wid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCardsGetTheirMessages() throws Exception {
        Activity activity = addCard();
        // Each refusal code pairs with its toast; 3 is a code outside the two named refusals.
        String[][] cases = {{"10066", "银行卡号有误"}, {"10067", "该银行卡已绑定"}, {"3", "添加银行卡失败"}};
        for (String[] refusal : cases) {
            answer(Constant.ADDBANK, refusal[0], "null");
            // Each round clears requests so await sees that round's ADDBANK.
            requests.clear();
            click(root(activity), R.id.add_bank_card_btn);
            await(Constant.ADDBANK);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // No refusal finishes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cardsReadEmptyAndMissingParts() {
        // An empty array and a null data field both give an empty list.
        assertTrue(new BankCardBean().translationData("{\"code\":\"0\",\"data\":[]}").isEmpty());
        assertTrue(new BankCardBean().translationData("{\"code\":\"401\",\"data\":null}").isEmpty());
        // A card with only an id keeps it and gets empty strings for the name and number.
        List<BankCardBean> cards = new BankCardBean().translationData("{\"code\":\"0\",\"data\":[{\"id\":\"4\"}]}");
        assertEquals("4", cards.get(0).id);
        assertEquals("", cards.get(0).name);
        assertEquals("", cards.get(0).no);
    }
}
