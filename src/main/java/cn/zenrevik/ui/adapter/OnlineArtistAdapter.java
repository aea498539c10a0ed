/*
 * Shows online artists as rows with a rounded cover loaded by Glide and the artist name.
 * setArtists replaces the list, updateArtistInfos appends more entries, and both refresh the whole
 * view. The skin manager sets the name color once, when each holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.mod.skin.SkinMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * The loading cover is both placeholder and error image, and corners are rounded by the x6
     * dimension, for every row.
     */
    private RequestOptions options;
    /**
     * Starts as an empty ArrayList. After setArtists it is the caller's list, which
     * updateArtistInfos then changes through addAll.
     */
    private List<ArtistInfo> mvs = new ArrayList<>();

    public OnlineArtistAdapter(Context context) {
        this.context = context;
        options = new RequestOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
    }

    @Override
    public ArtistInfo getItem(int position) {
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
        ArtistInfo item = getItem(position);
        holder1.tvName.setText(item.getName());
        ImageView ivCover = holder1.ivCover;
        Glide.with(context)
                .load(item.getImageUrl())
                .apply(options)
                .into(ivCover);
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineMVViewHolder(View.inflate(context, R.layout.item_online_artist, null));
    }

    public static class OnlineMVViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private ImageView ivCover;
        private TextView tvName;


        public OnlineMVViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }

    /**
     * Stores the given list by reference and redraws all rows.
     */
    public void setArtists(List<ArtistInfo> mvs) {
        this.mvs = mvs;
        notifyDataSetChanged();
    }

    /**
     * Appends, then refreshes the whole list rather than only the new rows.
     */
    public void updateArtistInfos(List<ArtistInfo> list) {
        mvs.addAll(list);
        notifyDataSetChanged();
    }

}
