package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calverio.calverio_master.Adaptor.QuickOrderAdapter;
import com.calverio.calverio_master.Adaptor.SortInfoAdapter;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.CartInfo;
import com.calverio.calverio_master.Model.ChildInfoBean;
import com.calverio.calverio_master.PopView.PopCart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sorts and the cart: the sort list, the quick-order rows, the cart popup and the stored cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ServerTestBase {

    private final PLPLocalStorage storage = PLPLocalStorage.getSington();
    private ListView parent;

    @Before
    public void setUp() throws Exception {
        parent = new ListView(context());
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":11,\"count\":2,\"name\":\"清洗\"}"));
        storage.saveCartInfo(context(), new JSONObject("{\"childtypeid\":12,\"count\":1,\"name\":\"加氟\"}"));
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
        assertEquals("2", text(row, R.id.content));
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
        assertEquals("3", text(adapter.getView(0, null, parent), R.id.content));
        assertEquals("3", storage.getCount(context(), 11));
        assertEquals(1, new JSONArray(storage.getCart(context())).length());
    }
}
