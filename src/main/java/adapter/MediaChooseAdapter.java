/*
 * Shows ObtainBean items as choices, each with a cover image, a width×height label and a type
 * icon, and reports a tapped item through an optional OnItemClickListener. updateData swaps the
 * whole list and redraws every row. The listener is read only at click time, so setting it after
 * rows are bound still takes effect.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.ObtainBean;

import java.util.List;

public class MediaChooseAdapter extends RecyclerView.Adapter<MediaChooseAdapter.ChooseViewHolder> {
    /**
     * Replaced wholesale by updateData; getItemCount reads its size each time.
     */
    public List<ObtainBean> items;
    public Context context;
    public OnItemClickListener listener;

    public MediaChooseAdapter(Context context, List<ObtainBean> items) {
        this.context = context;
        this.items = items;
    }

    public static class ChooseViewHolder extends RecyclerView.ViewHolder {
       public LinearLayout rootLayout;
        public ImageView previewImage;
        public TextView sizeText;
        public ImageView typeIcon;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            previewImage = itemView.findViewById(R.id.preImg);
            sizeText = itemView.findViewById(R.id.whTv);
            typeIcon = itemView.findViewById(R.id.typeTv);
        }
    }

    @Override
    public ChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_item_recycler, parent, false);
        return new ChooseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChooseViewHolder holder, int position) {
        final ObtainBean bean = items.get(position);
        Glide.with(context).load(bean.getVideoCover()).into(holder.previewImage);
        // For example, width 720 and height 1280 show "720×1280".
        holder.sizeText.setText(bean.getW() + "×" + bean.getH());
        // Post type 2 gets the image icon and type 1 the video icon; any other value keeps the
        // previous item's icon.
        if (bean.getPostType() == 2) {
            holder.typeIcon.setImageResource(R.drawable.image_dialog_type);
        } else if (bean.getPostType() == 1) {
            holder.typeIcon.setImageResource(R.drawable.video_dialog_type);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (listener != null) listener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // 更新数据的方法
    public void updateData(List<ObtainBean> newItems) {
        // notifyDataSetChanged rebinds every row because no per-item difference is computed.
        this.items = newItems;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ObtainBean obtainBean);
    }
}
