package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.calverio.calverio_master.Activity.ActivityRegisterSecond;
import com.calverio.calverio_master.Utils.Constant;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The four registration steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestBase {

    private View second() {
        Intent intent = new Intent(context(), ActivityRegisterSecond.class).putExtra("data", new HashMap<String, String>());
        return root(Robolectric.buildActivity(ActivityRegisterSecond.class, intent).setup().get());
    }

    @Test
    public void secondStepNeedsASex() {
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
}
