/*
 * Drives each pop-up dialog the way its callers use it, inside a Robolectric activity, and records
 * what the callbacks report as strings in the shared got list. Each check then reads the most
 * recently shown AlertDialog through ShadowAlertDialog. List rows are inflated straight from the
 * adapters, so they can be checked and clicked without laying out the list. The order time picker
 * tests move the default time zone to fix the local hour, and the @After step puts back the zone
 * captured when the test instance was built. The last test checks that the sort and notice parsers
 * fill missing fields with empty strings and return empty lists for broken JSON.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.ElectricSort;
import com.calverio.calverio_master.Model.NoticeBean;
import com.calverio.calverio_master.PopView.HPopEdite;
import com.calverio.calverio_master.PopView.HPopList;
import com.calverio.calverio_master.PopView.PopList;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.PopView.PopNotice;
import com.calverio.calverio_master.PopView.PopSetPrice;
import com.calverio.calverio_master.PopView.PopWinView;
import com.calverio.calverio_master.PopView.SHOderTimePicker;
import com.calverio.calverio_master.PopView.SHPopDate;
import com.calverio.calverio_master.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The filter drop-down and the other dialogs, driven as their callers drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ServerTestBase {

    /**
     * The four order time slots in the order the picker lists them. The tests compare tail
     * sublists because today's slots drop from the front as the hour advances.
     */
    private static final List<String> SLOTS = Arrays.asList("08:00~12:00", "12:00~18:00", "18:00~21:00", "任意时间");
    /**
     * Captured when the instance is built, before any hourNow call, so restoreZone always has the
     * zone the JVM started the test with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Callbacks append here in call order, and the assertions compare the whole sequence, so a
     * missing or extra report fails the test.
     */
    private final List<String> got = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a live
        // window to attach to.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so without this step every later test would run at the
        // shifted hour.
        TimeZone.setDefault(zone);
    }

    /**
     * After any new show() call this returns the newer dialog, so callers must reach earlier
     * dialogs through a saved reference.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Passing a null convertView inflates a fresh row on each call. The row is not attached to the
     * list, so performClick on it only fires listeners that the adapter set on the row itself.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static View row(int listId, int position) {
        return row((ListView) dialog().findViewById(listId), position);
    }

    /** Sets the default time zone so that the local hour now is the one given. */
    private static void hourNow(int hour) {
        // Offset example: for a target hour of 12 at UTC hour 23, ((12 - 23) % 24 + 36) % 24 - 12
        // = (-11 + 36) % 24 - 12 = -11, giving GMT-11:00, and 23 - 11 = 12. The + 36 keeps Java's
        // possibly negative remainder positive, and the result always lies in -12..+11.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", ((hour - utc) % 24 + 36) % 24 - 12)));
    }

    private static List<String> shown(int pickerId) {
        // Reads the text labels the picker shows rather than its numeric index range.
        return Arrays.asList(((NumberPicker) dialog().findViewById(pickerId)).getDisplayedValues());
    }

    @Test
    public void filterShowsParentsThenChildrenAndReportsTheTypeid() {
        View anchor = new View(act);
        act.setContentView(anchor);
        PopWinView pop = new PopWinView(act, typeId -> got.add("" + typeId));
        // Two parents, where only the second ("水电", typeid 2) has children: typeid 21 and 22.
        pop.show(anchor, "{\"data\":[{\"name\":\"空调\",\"count\":\"3\",\"typeid\":\"1\",\"child\":[]},"
                + "{\"name\":\"水电\",\"count\":\"5\",\"typeid\":\"2\",\"child\":[{\"name\":\"水管\",\"count\":\"2\","
                + "\"typeid\":\"21\"},{\"name\":\"电路\",\"count\":\"3\",\"typeid\":\"22\"}]}]}");
        ListView parents = pop.getContentView().findViewById(R.id.main_filter_parent_lv);
        ListView children = pop.getContentView().findViewById(R.id.main_filter_child_lv);
        assertEquals(2, parents.getCount());
        View parent = row(parents, 1);
        assertEquals("水电", text(parent, R.id.item_filter_name));
        assertEquals("5", text(parent, R.id.item_filter_count));
        // An item click on parent 1 fills the child list with that parent's children. The parent
        // click itself reports nothing, because got ends up holding only the child's typeid.
        parents.performItemClick(parent, 1, 1);
        View child = row(children, 1);
        assertEquals("电路", text(child, R.id.item_filter_name));
        children.performItemClick(child, 1, 1);
        assertEquals(Arrays.asList("22"), got);
        // Choosing a child both dismisses the popup and clears the popup's own isShow flag.
        assertFalse(pop.isShowing());
        assertFalse(pop.isShow());
        // Reopened with no data just to check that the back key closes it.
        pop.show(anchor, "{\"data\":[]}");
        settle();
        // A full back press is a down event followed by an up event, sent through the popup's root
        // view.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            pop.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(pop.isShowing());
        assertFalse(pop.isShow());
    }

    @Test
    public void priceFromTwentyToTwoThousandIsReportedAsTyped() {
        PopSetPrice pop = new PopSetPrice(act);
        pop.setOKButtonClickListener((v, price) -> got.add(price));
        // Empty, below 20, above 2000, a lone dot, and the two bounds. Only the bounds are
        // reported, and they are passed back as typed ("2000.0" stays as it is).
        for (String price : new String[]{"", "19.99", "2000.01", ".", "20", "2000.0"}) {
            pop.show();
            View root = dialog().getWindow().getDecorView();
            type(root, R.id.set_price_et, price);
            click(root, R.id.set_price_ok);
            // The dialog closes on OK whether or not the price is accepted.
            assertFalse(dialog().isShowing());
            if (price.isEmpty()) {
                // Checked after the first, empty input: an empty field closes the dialog without a
                // toast.
                assertEquals(0, ShadowToast.shownToastCount());
            }
        }
        // One range toast each for 19.99, 2000.01 and the lone dot.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.price_range_err), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("20", "2000.0"), got);
    }

    @Test
    public void popListShowsSortsBrandsAndFormatsAndReportsTheKind() {
        // The first sort has two brands and one format, and the second sort has empty child lists.
        List<ElectricSort> sorts = new ElectricSort().translation("[{\"id\":\"1\",\"name\":\"空调\",\"child\":{"
                + "\"brand\":[{\"id\":\"b1\",\"name\":\"格力\"},{\"id\":\"b2\",\"name\":\"美的\"}],"
                + "\"format\":[{\"id\":\"f1\",\"name\":\"1.5匹\"}],\"part\":[]}},"
                + "{\"id\":\"2\",\"name\":\"冰箱\",\"child\":{\"brand\":[],\"format\":[],\"part\":[]}}]");
        PopList pop = new PopList(act);
        pop.setPopListSelectItemLitener((position, type) -> got.add(position + "/" + type));
        pop.showSort(sorts);
        View row = row(R.id.dialog_list, 1);
        assertEquals("冰箱", text(row, R.id.item_dialog_choose));
        // Tapping a row reports the position and the list kind, and closes the dialog.
        row.performClick();
        assertFalse(dialog().isShowing());
        pop.showBrand(sorts.get(0).child.brandListe);
        row = row(R.id.dialog_list, 1);
        assertEquals("美的", text(row, R.id.item_dialog_choose));
        row.performClick();
        pop.showFormat(sorts.get(0).child.formatList);
        row = row(R.id.dialog_list, 0);
        assertEquals("1.5匹", text(row, R.id.item_dialog_choose));
        row.performClick();
        // Each show method tags its reports with its own kind constant, so one listener can tell
        // sorts, brands and formats apart.
        assertEquals(Arrays.asList("1/" + PopList.SORT, "1/" + PopList.BRAND, "0/" + PopList.FORMAT), got);
    }

    @Test
    public void taggedDialogsReportTheirTag() {
        HPopList list = new HPopList(act);
        // The tag set before show is handed back unchanged in the callback.
        list.setTag(3);
        list.setPopListSelectItemLitener((position, tag) -> got.add("list " + position + "/" + tag));
        list.show(new String[]{"工商银行", "建设银行"});
        View bank = row(R.id.dialog_list, 1);
        assertEquals("建设银行", text(bank, R.id.item_dialog_choose));
        bank.performClick();

        HPopEdite edit = new HPopEdite(act);
        edit.setTag(4);
        edit.setTitle("姓名");
        edit.setPopEditeSelectItemLitener((v, tag) -> got.add("edit " + tag));
        edit.show();
        View root = dialog().getWindow().getDecorView();
        assertEquals("姓名", text(root, R.id.title));
        // Across the two OK clicks, one with the field empty and one after typing a name, got
        // gains a single "edit 4" entry.
        click(root, R.id.ok);
        edit.show();
        // The root from the first show is reused, so this relies on show() redisplaying the same
        // dialog window.
        type(root, R.id.edite, "王新");
        click(root, R.id.ok);

        PopNoData tip = new PopNoData(act);
        tip.setTag(5);
        tip.setTitle("提示");
        tip.setData("暂无记录");
        tip.setPopNoDataClickLitener((v, tag) -> got.add("tip " + tag));
        tip.show();
        root = dialog().getWindow().getDecorView();
        assertEquals("提示", dialogText(R.id.title_tip));
        assertEquals("暂无记录", dialogText(R.id.dialog_content));
        click(root, R.id.dialog_cancel_btn);
        assertFalse(dialog().isShowing());
        // setOneButton hides the cancel button, and setButton relabels the OK button.
        tip.setOneButton();
        tip.setButton("知道了");
        tip.show();
        assertEquals(View.GONE, root.findViewById(R.id.dialog_cancel_btn).getVisibility());
        assertEquals("知道了", dialogText(R.id.dialog_ok_btn));
        click(root, R.id.dialog_ok_btn);
        assertEquals(Arrays.asList("list 1/3", "edit 4", "tip 5"), got);
    }

    @Test
    public void datePickerStartsNowAndKeepsYearAndMonthInRange() {
        SHPopDate pop = new SHPopDate(act);
        pop.setSHPopDateClickLitener((v, year, month) -> got.add(year + "-" + month));
        pop.show();
        View root = dialog().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        // The dialog opens on the current year and the current month, with the month shown
        // 1-based.
        assertEquals("" + now.get(Calendar.YEAR), text(root, R.id.year_content));
        assertEquals("" + (now.get(Calendar.MONTH) + 1), text(root, R.id.month_content));
        // This clicks one more time than it takes to step down to 2014, so the year must stop at
        // 2014 rather than go lower.
        for (int year = now.get(Calendar.YEAR); year >= 2014; year--) {
            click(root, R.id.year_sub);
        }
        assertEquals("2014", text(root, R.id.year_content));
        // Twelve decrements from any month reach 1 and stay there, without wrapping to 12 or
        // changing the year.
        for (int i = 0; i < 12; i++) {
            click(root, R.id.month_sub);
        }
        assertEquals("1", text(root, R.id.month_content));
        // From 1, eleven increments reach 12, and the twelfth must leave it at 12.
        for (int i = 0; i < 12; i++) {
            click(root, R.id.month_add);
        }
        click(root, R.id.year_add);
        click(root, R.id.ok);
        // 2014 plus one year_add gives 2015, and the month is reported as a bare number.
        assertEquals(Arrays.asList("2015-12"), got);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void orderTimePickerReportsTheDateAndSlot() {
        // At noon the 08:00~12:00 slot is already gone for today.
        hourNow(12);
        long now = Utils.getCurrentStamp();
        SHOderTimePicker picker = new SHOderTimePicker(act);
        List<String> stamps = new ArrayList<>();
        picker.setListener((time, stamp, name) -> {
            got.add(time + "|" + name);
            stamps.add(stamp);
        });
        picker.show();
        List<String> dates = shown(R.id.order_time_pick_date);
        // Fourteen days: "今天", "明天" and "后天", then month-day labels from day 3 to day 13, each
        // derived from now plus whole days of 86400.
        assertEquals(14, dates.size());
        assertEquals(Arrays.asList("今天", "明天", "后天", Utils.stamp2monthday(now + 3 * 86400)), dates.subList(0, 4));
        assertEquals(Utils.stamp2monthday(now + 13 * 86400), dates.get(13));
        assertEquals(SLOTS.subList(1, 4), shown(R.id.order_time_pick_time));
        // Moving the slot picker to its next entry reports today with the second remaining slot,
        // 18:00~21:00.
        pickNext(dialog().findViewById(R.id.order_time_pick_time));
        // Moving to tomorrow restores all four slots and reports the first one, so the slot
        // selection resets when the date changes.
        pickNext(dialog().findViewById(R.id.order_time_pick_date));
        assertEquals(SLOTS, shown(R.id.order_time_pick_time));
        assertEquals(Arrays.asList("今天 18:00~21:00|18:00~21:00", "明天 08:00~12:00|08:00~12:00"), got);
        // The stamp is the current time moved by whole days, not the slot start, and is checked to
        // within one second.
        assertEquals(now, Long.parseLong(stamps.get(0)), 1.0);
        assertEquals(now + 86400, Long.parseLong(stamps.get(1)), 1.0);
    }

    @Test
    public void todaysSlotsEndAnHourBeforeTheyClose() {
        // Pairs of local hour and today's slot count. A slot is kept only while it ends more than
        // an hour later: at 11 the slot ending at 12 is gone, at 17 the one ending at 18 is gone,
        // and at 20 only "任意时间" remains.
        int[][] hourAndSlots = {{10, 4}, {11, 3}, {16, 3}, {17, 2}, {19, 2}, {20, 1}};
        for (int[] hs : hourAndSlots) {
            hourNow(hs[0]);
            new SHOderTimePicker(act).show();
            assertEquals("at " + hs[0], SLOTS.subList(4 - hs[1], 4), shown(R.id.order_time_pick_time));
        }
    }

    @Test
    public void noticesOpenTheirDetailAndOkWithTheBoxStoresTheTime() {
        // The first notice has an icon URL and the second has a null URL.
        List<NoticeBean> notices = new NoticeBean().translationData("{\"data\":{\"notice\":["
                + "{\"title\":\"停水\",\"content\":\"明日停水\",\"url\":\"/n/1.png\"},"
                + "{\"title\":\"放假\",\"content\":\"春节放假\",\"url\":null}]}}");
        new PopNotice(act).show(notices);
        AlertDialog list = dialog();
        ListView rows = list.findViewById(R.id.notice_lv);
        View first = row(rows, 0);
        View second = row(rows, 1);
        assertEquals("停水", text(first, R.id.item_notice_title));
        assertEquals("明日停水", text(first, R.id.item_notice_details));
        // A row's icon is shown only when its notice has a URL.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_notice_icon).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.item_notice_icon).getVisibility());
        // The detail opens as a new dialog, which becomes dialog(), while list keeps the notice
        // list for the later clicks.
        second.performClick();
        assertEquals("放假", dialogText(R.id.title));
        assertEquals("春节放假", dialogText(R.id.content));
        assertEquals(View.GONE, dialog().findViewById(R.id.icon).getVisibility());
        ((CheckBox) list.findViewById(R.id.notice_checkbox)).setChecked(true);
        // Cancel with the box checked stores nothing, so the stored stamp stays 0.
        list.findViewById(R.id.dialog_notice_cancel).performClick();
        PLPLocalStorage storage = PLPLocalStorage.getSington();
        assertEquals(0L, (long) storage.getNoticeStamp(act));
        long before = Utils.getCurrentStamp();
        list.findViewById(R.id.dialog_notice_ok).performClick();
        long stored = storage.getNoticeStamp(act);
        // OK with the box checked stores the current stamp, so the value must fall between the
        // readings taken before and after the click.
        assertTrue(stored >= before && stored <= Utils.getCurrentStamp());
    }

    @Test
    public void sortsAndNoticesReadMissingPartsAsEmpty() {
        // The sort has no id or name, and its brand has no id. Each missing field must read as ""
        // rather than null.
        ElectricSort sort = new ElectricSort().translation("[{\"child\":{\"brand\":[{\"name\":\"格力\"}],"
                + "\"format\":[],\"part\":[{\"id\":\"p1\",\"name\":\"压缩机\"}]}}]").get(0);
        assertEquals("", sort.id);
        assertEquals("", sort.name);
        assertEquals("", sort.child.brandListe.get(0).id);
        assertEquals("格力", sort.child.brandListe.get(0).name);
        assertTrue(sort.child.formatList.isEmpty());
        assertEquals("压缩机", sort.child.partList.get(0).name);
        // Truncated JSON yields an empty list instead of throwing.
        assertTrue(new ElectricSort().translation("[{\"id\":").isEmpty());
        NoticeBean notice = new NoticeBean().translationData("{\"data\":{\"notice\":[{\"title\":\"停水\"}]}}").get(0);
        assertEquals("停水", notice.title);
        // Missing url and content also read as "", the same as the missing fields of a sort.
        assertEquals("", notice.url);
        assertEquals("", notice.content);
        assertTrue(new NoticeBean().translationData("{\"data\":{\"notice\":[]}}").isEmpty());
        assertTrue(new NoticeBean().translationData("{\"data\":").isEmpty());
    }
}
