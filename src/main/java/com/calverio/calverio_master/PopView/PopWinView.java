/*
 * Shows a full-screen, two-level filter menu as a dropdown popup and reports the chosen child
 * entry's typeid to a listener. show() parses a JSON string into FilterBean entries, each with its
 * own child list, and fills the left list from them. Tapping a left row loads that row's children
 * into the right list. Tapping a right row parses its typeid to an int, passes it to the listener
 * and closes the popup. Both adapters share the one inflater and ViewHolder field, and the child
 * adapter writes the outer childs field that the click handler reads.
 */
package com.calverio.calverio_master.PopView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverio.calverio_master.Model.FilterBean;
import com.calverio.calverio_master.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopWinView extends PopupWindow implements AdapterView.OnItemClickListener {


    /**
     * Left list of top-level entries and right list of the selected entry's children; both use
     * this object as their click listener, and onItemClick tells them apart by view id.
     */
    private ListView parentListView;
    private ListView childListView;
    private ViewHolder viewHolder;
    /**
     * Parsed top-level entries, rebuilt on every show(); read by the parent adapter and by
     * onItemClick to find the tapped row's children.
     */
    private List<FilterBean> filterInfoList;
    private String filterInfo;
    /**
     * Children of the last tapped top-level row; set by ChildListViewAdapter's constructor and
     * indexed by the child-list click, so positions match what the right list shows.
     */
    private List<FilterBean> childs;
    private View filter_outside_ll;
    private LayoutInflater inflate;

    /**
     * 是否正在显示
     */
    private boolean isShow = false;
    private PopWinViewListener listener;

    public boolean isShow() {
        return isShow;
    }

    public PopWinView(Context context,PopWinViewListener listener) {
        inflate = LayoutInflater.from(context);
        View popupWindow_view = inflate.inflate(R.layout.filter_dialog,
                null);
        initView(popupWindow_view);
        setContentView(popupWindow_view);// 设置要显示的view
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Returning false passes every touch on to the popup's normal handling.
        setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));// 半透明黑色
        setTouchable(true);// 是否可触摸
        filter_outside_ll = popupWindow_view.findViewById(R.id.filter_outside_ll);
        // The tap on the outer area closes the window through hide().
        filter_outside_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Looks up the two lists in the inflated layout; must run before show() or onItemClick use
     * them.
     */
    private void initView(View parentView) {
        parentListView = (ListView) parentView.findViewById(R.id.main_filter_parent_lv);
        childListView = (ListView) parentView.findViewById(R.id.main_filter_child_lv);
    }

    /**
     * 显示PopupWindow
     */
    public void show(View mainView, String tag) {
        isShow = true;
        filterInfo = tag;
        // Parsing comes before the adapter is set, because the adapter's getCount reads
        // filterInfoList.
        String2List(filterInfo);
        this.showAsDropDown(mainView, 0, 0);
        // A fresh adapter on each show picks up the newly parsed list; the right list keeps
        // whatever adapter it had until a left row is tapped.
        parentListView.setAdapter(new parentListViewAdapter());
        parentListView.setOnItemClickListener(this);
    }


    /**
     * Closes the window; dismiss clears isShow.
     */
    public void hide() {
        this.dismiss();
    }

    /**
     * Every close, the back key's too, comes through here, so isShow stays in step with the
     * window.
     */
    @Override
    public void dismiss() {
        isShow = false;
        super.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("test", "" + (parent.getId() == R.id.main_filter_parent_lv));
        // Both lists send clicks here, and the parent's id decides which level was tapped.
        switch (parent.getId()) {
            case R.id.main_filter_parent_lv:
                // Building the adapter also stores these children in the childs field that the
                // child case below reads.
                childListView.setAdapter(new ChildListViewAdapter(filterInfoList.get(position).childs));
                childListView.setOnItemClickListener(this);
                break;
            case R.id.main_filter_child_lv:
                FilterBean filterBean = childs.get(position);
                // typeid is kept as a string in FilterBean; Integer.parseInt throws
                // NumberFormatException for a non-numeric value such as "a1".
                int typeid = Integer.parseInt(filterBean.typeid);
                listener.onPopWinViewClick(typeid);
                // The listener runs while the popup is still showing; it closes only after the
                // callback returns.
                hide();
                break;
        }
    }

    /**
     * Expects an object whose "data" array holds items with string fields name, count and typeid
     * plus a "child" array of items with the same three fields;
     * {"data":[{"name":"A","count":"2","typeid":"1","child":[]}]} gives one entry with no
     * children. The list is replaced before parsing, so a JSONException leaves only the entries
     * finished before the bad item. An item lacking any of these keys, child included, ends
     * parsing there, and the error is printed, not thrown.
     */
    public void String2List(String filterInfo) {
        try {
            filterInfoList = new ArrayList<>();
            JSONObject root = new JSONObject(filterInfo);
            JSONArray jsonArray = root.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                FilterBean filterBean = new FilterBean();
                JSONObject entry = jsonArray.getJSONObject(i);
                filterBean.name = entry.getString("name");
                filterBean.count = entry.getString("count");
                filterBean.typeid = entry.getString("typeid");
                filterBean.childs = new ArrayList<>();
                JSONArray child = entry.getJSONArray("child");
                // An empty child array leaves the entry with an empty child list, not null.
                if (child != null && child.length() != 0) {
                    for (int x = 0; x < child.length(); x++) {
                        FilterBean childBean = new FilterBean();
                        childBean.name = child.getJSONObject(x).getString("name");
                        childBean.count = child.getJSONObject(x).getString("count");
                        childBean.typeid = child.getJSONObject(x).getString("typeid");
                        filterBean.childs.add(childBean);
                    }
                }
                filterInfoList.add(filterBean);
                Log.i("test", filterInfoList.get(i).name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the two text views of one row, stored as the row view's tag so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        public TextView name;
        public TextView count;

    }

    /**
     * Adapter for the left list; it reads filterInfoList directly, so it must not be used before
     * String2List has run.
     */
    public class parentListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return filterInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its holder attached; otherwise the holder comes from the tag.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_filter_name);
                viewHolder.count = (TextView) convertView.findViewById(R.id.item_filter_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(filterInfoList.get(position).name);
            viewHolder.count.setText(filterInfoList.get(position).count);
            return convertView;
        }

    }

    public class ChildListViewAdapter extends BaseAdapter {
        public ChildListViewAdapter(List<FilterBean> childs) {
            // Writes the outer field, so the adapter built last decides which list onItemClick
            // indexes.
            PopWinView.this.childs = childs;

        }

        @Override
        public int getCount() {
            return childs.size();
        }

        @Override
        public Object getItem(int position) {
            return childs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_filter_name);
                viewHolder.count = (TextView) convertView.findViewById(R.id.item_filter_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(childs.get(position).name);
            viewHolder.count.setText(childs.get(position).count);
            return convertView;
        }
    }

    /**
     * Receives the parsed int typeid of the tapped child row.
     */
    public interface PopWinViewListener {
        void onPopWinViewClick(int typeId);
    }


}
