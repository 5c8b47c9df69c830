/*
 * Tests the cart-related adapters, the sort parser, the cart popup and the stored cart in
 * PLPLocalStorage. setUp stores two cart lines, childtypeid 11 with count 2 and 12 with count 1,
 * and most asserts on counts and positions trace back to those two lines. Adapters are driven
 * directly through getView with a bare ListView as parent, and recycled views are passed back in
 * to check that rebinding replaces every shown field.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Adaptor.MiddleSortInfoAdapter;
import com.calverio.calverio_master.Adaptor.QuickOrderAdapter;
import com.calverio.calverio_master.Adaptor.SortInfoAdapter;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.CartInfo;
import com.calverio.calverio_master.Model.ChildInfoBean;
import com.calverio.calverio_master.Model.MiddleInfoBean;
import com.calverio.calverio_master.Model.SortInfoBean;
import com.calverio.calverio_master.PopView.PopCart;
import com.calverio.calverio_master.RefreshListView.EListView;
import com.calverio.calverio_master.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sorts and the cart: the sort list, the quick-order rows, the cart popup and the stored cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ServerTestBase {

    /**
     * One top sort with two middle sorts: 清洗 with children 11 (100, activity 80, paytype 1) and 12
     * (150 both, paytype 2), and 维修 with one child 13 that has no prices.
     */
    private static final String SORT = "{\"id\":1,\"name\":\"空调\",\"child\":[{\"id\":5,\"name\":\"清洗\",\"child\":["
            + "{\"id\":11,\"name\":\"挂机\",\"money\":\"100\",\"active_money\":\"80\",\"paytype\":1,\"active_url\":\"/a,/b\"},"
            + "{\"id\":12,\"name\":\"柜机\",\"money\":\"150\",\"active_money\":\"150\",\"paytype\":2}]},"
            + "{\"id\":6,\"name\":\"维修\",\"child\":[{\"id\":13,\"name\":\"漏水\"}]}]}";
    /**
     * Records listener callbacks in order for the tests that check them.
     */
    private final List<Object> taps = new ArrayList<>();
    /**
     * The storage is a singleton, so the cart it keeps carries across calls within a test.
     */
    private final PLPLocalStorage storage = PLPLocalStorage.getSington();
    private ListView parent;

    @Before
    public void setUp() throws Exception {
        parent = new ListView(context());
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":11,\"count\":2,\"name\":\"清洗\"}"));
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":12,\"count\":1,\"name\":\"加氟\"}"));
    }

    /** The sort's rows as its screen lists them: each middle sort's section, then its children. */
    private static List<ChildInfoBean> rows(SortInfoBean sort) {
        List<ChildInfoBean> rows = new ArrayList<>();
        for (int i = 0; i < sort.child.size(); i++) {
            ChildInfoBean section = new ChildInfoBean();
            section.section = true;
            // The section's tid is its middle sort's index, the same value the parser gives that
            // sort's children.
            section.tid = i;
            section.name = sort.child.get(i).name;
            rows.add(section);
            rows.addAll(sort.child.get(i).child);
        }
        return rows;
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private JSONObject stored(int position) throws Exception {
        return new JSONArray(storage.getCart(context())).getJSONObject(position);
    }

    @Test
    public void sortRowTapReportsAddToCart() {
        ChildInfoBean bean = new ChildInfoBean();
        bean.id = 11;
        bean.name = "清洗";
        List<ChildInfoBean> beans = new ArrayList<>();
        beans.add(bean);
        SortInfoAdapter adapter = new SortInfoAdapter(context(), beans);
        final List<Integer> added = new ArrayList<>();
        adapter.setAddCartClickListener(new SortInfoAdapter.AddCartClickListener() {
            @Override
            public void onAddCartClick(View v, int position) {
                added.add(position);
            }
        });
        View row = adapter.getView(0, null, parent);
        // Count 2 comes from the stored line with childtypeid 11, not from the bean.
        assertEquals("2", text(row, R.id.content));
        // Tapping the row background reports the add.
        click(row, R.id.sort_info_bg);
        assertEquals(1, added.size());
    }

    @Test
    public void quickOrderWorkerNumberGoesToItsOwnRow() throws Exception {
        List<CartInfo> cart = new ArrayList<>();
        cart.add(new CartInfo());
        cart.add(new CartInfo());
        QuickOrderAdapter adapter = new QuickOrderAdapter(context(), cart);
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        type(row, R.id.quick_order_master_no, "88");
        assertEquals("88", stored(1).getString("worker_no"));
        assertFalse(stored(0).has("worker_no"));
    }

    @Test
    public void cartPopupKeepsCountsWhenALineGoes() throws Exception {
        List<com.calverio.calverio_master.PopView.CartInfo> lines = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            com.calverio.calverio_master.PopView.CartInfo line = new com.calverio.calverio_master.PopView.CartInfo();
            // Counts 2 and 1, matching the stored cart's order.
            line.count = 2 - i;
            lines.add(line);
        }
        PopCart pop = new PopCart(context());
        pop.setData(lines);
        ListAdapter adapter = ((ListView) pop.getContentView().findViewById(R.id.cart_list)).getAdapter();
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        click(first, R.id.add);
        click(second, R.id.sub);
        assertEquals(1, lines.size());
        // A fresh row for position 0 still reads 3, so removing the other line left this one
        // intact.
        assertEquals("3", text(adapter.getView(0, null, parent), R.id.content));
        assertEquals("3", storage.getCount(context(), 11));
        assertEquals(1, new JSONArray(storage.getCart(context())).length());
    }

    @Test
    public void sortListShowsSectionsPricesBadgesAndCounts() throws Exception {
        // For SORT the rows are 0 section 清洗, 1 挂机, 2 柜机, 3 section 维修, 4 漏水.
        SortInfoAdapter adapter = new SortInfoAdapter(context(), rows(new SortInfoBean(new JSONObject(SORT))));
        View section = adapter.getView(0, null, parent);
        assertEquals("清洗", text(section, R.id.item_section_name));
        // A section view handed in for a child row still yields a correctly filled child row.
        View row = adapter.getView(1, section, parent);
        assertEquals("挂机", text(row, R.id.sort_info_name));
        assertEquals("￥100", text(row, R.id.sort_info_money_tv));
        assertEquals("80", text(row, R.id.sort_info_activity_money_tv));
        // 挂机's list price shows as ￥100 in grey 0xFF999999, with its activity price 80 beside it.
        assertEquals(0xFF999999, ((TextView) row.findViewById(R.id.sort_info_money_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(row, R.id.sort_info_yh_ic2));
        assertEquals(View.GONE, visibility(row, R.id.sort_info_yh_ic3));
        // The child view is reused as it is for row 2, and its fields are reset from 柜机's data.
        assertEquals(row, adapter.getView(2, row, parent));
        // 柜机 shows 待定 in orange 0xFFFF8A00 with no activity price, and its count 1 comes from
        // stored childtypeid 12.
        assertEquals("待定", text(row, R.id.sort_info_money_tv));
        assertEquals(View.GONE, visibility(row, R.id.sort_info_activity_money_tv));
        assertEquals(0xFFFF8A00, ((TextView) row.findViewById(R.id.sort_info_money_tv)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(row, R.id.sort_info_yh_ic1));
        assertEquals("1", text(row, R.id.content));
        // Row 3 is the 维修 section even though a child view was offered.
        assertEquals("维修", text(adapter.getView(3, row, parent), R.id.item_section_name));
    }

    @Test
    public void sortParsingKeepsWhatIsThereWhenPartsAreEmptyOrMissing() throws Exception {
        SortInfoBean bare = new SortInfoBean(new JSONObject("{\"id\":3,\"name\":\"水电\"}"));
        // The JSON id is read into iid, and a missing child array gives an empty list.
        assertEquals(3, bare.iid);
        assertEquals("水电", bare.name);
        assertEquals(0, bare.child.size());
        SortInfoBean sort = new SortInfoBean(new JSONObject("{\"child\":[{\"id\":5},"
                + "{\"id\":7,\"name\":\"维修\",\"child\":[{\"id\":13,\"childtypeid\":9}]}]}"));
        assertEquals(2, sort.child.size());
        assertEquals(0, sort.child.get(0).child.size());
        ChildInfoBean leak = sort.child.get(1).child.get(0);
        // The child gets tid 1 from its middle sort's place in the array and mid_id from its
        // childtypeid, 9; a missing money reads as "".
        assertEquals(1, leak.tid);
        assertEquals(9, leak.mid_id);
        assertEquals("", leak.money);
    }

    @Test
    public void middleListFollowsTheRowsScrolledInto() throws Exception {
        SortInfoBean sort = new SortInfoBean(new JSONObject(SORT));
        List<ChildInfoBean> rows = rows(sort);
        EListView list = new EListView(context());
        ListView middle = new ListView(context());
        MiddleSortInfoAdapter middleAdapter = new MiddleSortInfoAdapter(context(), sort.child);
        middle.setAdapter(middleAdapter);
        list.setData(rows);
        list.setNotificationListView(middle);
        // First visible row 3 is the 维修 section; once the scroll state goes idle, middle row 1,
        // 维修, has a white background.
        list.onScroll(list, 3, 2, 5);
        list.onScrollStateChanged(list, EListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView repair = (TextView) middleAdapter.getView(1, null, middle);
        assertEquals("维修", repair.getText().toString());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) repair.getBackground()).getColor());
        // First visible row 2 is 柜机 under 清洗, so after idle the white highlight is on middle row
        // 0.
        list.onScroll(list, 2, 2, 5);
        list.onScrollStateChanged(list, EListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) middleAdapter.getView(0, null, middle).getBackground()).getColor());
    }

    @Test
    public void storedCartAddsOneForTheSameLineAndFindsLines() throws Exception {
        // Saving childtypeid 11 again adds one to its line, 2 to 3, and ignores the count 5 given.
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":11,\"count\":5}"));
        assertEquals("3", storage.getCount(context(), 11));
        // getPos gives the line's index; an absent id gives -1 and a null count.
        assertEquals(1, storage.getPos(context(), 12));
        assertEquals(-1, storage.getPos(context(), 13));
        assertNull(storage.getCount(context(), 13));
        storage.deleteCart(context(), 0);
        assertEquals("2", storage.getCount(context(), 11));
        storage.addCart(context(), 1);
        assertEquals("2", storage.getCount(context(), 12));
        storage.clearCart(context());
        assertEquals(-1, storage.getPos(context(), 11));
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":13,\"count\":1}"));
        assertEquals(0, storage.getPos(context(), 13));
        assertEquals(1, new JSONArray(storage.getCart(context())).length());
    }

    @Test
    public void quickOrderRowsShowPriceAndCountAndReportTaps() {
        CartInfo fixed = new CartInfo();
        fixed.name = "清洗";
        fixed.paytype = 1;
        // A paytype 1 line shows its double money as ￥200.0.
        fixed.money = 200;
        fixed.count = 2;
        CartInfo open = new CartInfo();
        // Paytype 3 shows 待定 with no money.
        open.paytype = 3;
        open.count = 1;
        QuickOrderAdapter adapter = new QuickOrderAdapter(context(), Arrays.asList(fixed, open));
        adapter.setCartChangedListener((v, position) -> taps.add(v.getId() + ":" + position));
        View row = adapter.getView(0, null, parent);
        assertEquals("清洗", text(row, R.id.item_quick_order_name));
        assertEquals("￥200.0", text(row, R.id.quick_order_price));
        assertEquals("2", text(row, R.id.content));
        // Rebinding to position 1 replaces price and count on the same view.
        adapter.getView(1, row, parent);
        assertEquals("待定", text(row, R.id.quick_order_price));
        assertEquals("1", text(row, R.id.content));
        click(row, R.id.add);
        click(row, R.id.sub);
        // Both taps report position 1 because the view was last bound there, and the view id tells
        // add from sub.
        assertEquals(Arrays.asList(R.id.add + ":1", R.id.sub + ":1"), taps);
    }

    @Test
    public void cartPopupShowsItsLinesAndReportsChanges() {
        // A real activity supplies the window the popup is shown over.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.calverio.calverio_master.PopView.CartInfo line = new com.calverio.calverio_master.PopView.CartInfo();
        line.name = "清洗";
        line.money = 200;
        line.count = 2;
        PopCart pop = new PopCart(activity);
        pop.setData(new ArrayList<>(Arrays.asList(line)));
        pop.setCountChangeListener(() -> taps.add("changed"));
        pop.show(activity.getWindow().getDecorView());
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView().findViewById(R.id.cart_list);
        // With its single line the list is 48dp tall, converted to pixels.
        assertEquals(Utils.dip2px(activity, 48), list.getLayoutParams().height);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("清洗", text(row, R.id.item_cart_dialog_name));
        // The popup row shows the money without the ￥ sign.
        assertEquals("200.0", text(row, R.id.item_cart_dialog_money));
        click(row, R.id.sub);
        assertEquals(Arrays.asList("changed"), taps);
        assertEquals("1", storage.getCount(context(), 11));
    }
}
