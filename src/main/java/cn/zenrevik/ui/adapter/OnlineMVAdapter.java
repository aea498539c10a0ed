/*
 * Shows online MVs as rows with a 3:2 rounded cover loaded by Glide, plus name and artist text.
 * setMvs replaces the list, updateMvs appends more entries, and both refresh the whole view.
 * getMvs returns the live backing list. The skin manager sets the text colors once, when each
 * holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.mod.skin.SkinMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineMVAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * The loading cover is both placeholder and error image, and corners are rounded by the x6
     * dimension, for every row.
     */
    private RequestOptions options;
    /**
     * Starts as an empty ArrayList. setMvs swaps in the caller's list, and updateMvs then appends
     * to that same list.
     */
    private List<MvInfo> mvs = new ArrayList<>();

    public OnlineMVAdapter(Context context) {
        this.context = context;
        options = new RequestOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
    }

    @Override
    public MvInfo getItem(int position) {
        return mvs.get(position);
    }

    @Override
    public int getItemCount() {
        return mvs.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OnlineMVViewHolder holder1 = (OnlineMVViewHolder) holder;
        MvInfo item = getItem(position);
        holder1.tvArtist.setText(item.getArtist());
        holder1.tvName.setText(item.getName());
        ImageView ivCover = holder1.ivCover;
        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        // The width comes from the layout height at 3:2, so a height of 100 px gives a width of
        // 150 px. This needs a fixed pixel height in item_online_mv.
        params.width = params.height * 3 / 2;
        ivCover.setLayoutParams(params);
        Glide.with(context)
                .load(item.getImageUrl())
                .apply(options)
                .into(ivCover);
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineMVViewHolder(View.inflate(context, R.layout.item_online_mv, null));
    }

    public static class OnlineMVViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private ImageView ivCover;
        private TextView tvName;
        private TextView tvArtist;

        public OnlineMVViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }

    public void setMvs(List<MvInfo> mvs) {
        this.mvs = mvs;
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller that changes it must refresh the adapter
     * afterwards.
     */
    public List<MvInfo> getMvs() {
        return this.mvs;
    }

    /**
     * Appends, then refreshes every row instead of only the added range.
     */
    public void updateMvs(List<MvInfo> list) {
        mvs.addAll(list);
        notifyDataSetChanged();
    }
}
