/*
 * Shows one picture slot per path in the list, each an ImageView whose height is a quarter of the
 * screen width left after margins. Non-empty paths load through xUtils BitmapUtils. Tapping a slot
 * reports its position to the listener set through setResgisterImageClickListener.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

public class ResgisterFourthAdapter extends BaseAdapter {

    private List<String> mImagePaths;
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private ResgisterImageClickListener listener;

    public ResgisterFourthAdapter(Context context, List<String> imagePaths) {
        bitmapUtils = new BitmapUtils(context);
        mImagePaths = imagePaths;
        mContext = context;
    }



    @Override
    public int getCount() {
        return mImagePaths.size();
    }

    /**
     * Items are not exposed: getItem gives null and getItemId gives 0 for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_fourth_image, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.fourth_icon);
            ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
            // The height is a quarter of the screen width after 80dp of margins. On a 1080px-wide
            // screen at density 3, that is (1080 - 240) / 4 = 210px. It is set only when a row is
            // inflated, and recycled rows keep it.
            layoutParams.height = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext,80))/4;
            holder.iv.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        String imagePath = mImagePaths.get(position);
        // An empty string marks a slot with no picture yet; a recycled view is emptied for it.
        if(!imagePath.equals("")){
            bitmapUtils.display(holder.iv,imagePath);
        }else{
            holder.iv.setImageDrawable(null);
        }

        // Reset on every bind so a reused view reports the position it shows now. With a null
        // listener, taps do nothing.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onImageClick(v,position);
                }
            }
        });
        return convertView;
    }
    public void setResgisterImageClickListener(ResgisterImageClickListener listener){
        this.listener = listener;
    }
    public interface ResgisterImageClickListener{
        public void onImageClick(View v,int position);
    }
    class Holder {
        private ImageView iv;
    }
}
