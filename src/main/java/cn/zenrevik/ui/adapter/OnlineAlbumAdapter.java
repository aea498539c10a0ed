/*
 * Shows online albums as rows with a rounded cover loaded by Glide, plus name, artist and publish
 * text. setAlbumInfos replaces the list, updateAlbumInfos appends more entries, and both refresh
 * the whole view. Binding reads each AlbumInfo through its getters. The skin manager sets the text
 * colors once, when a holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.mod.skin.SkinMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineAlbumAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * Shared by all rows: the loading cover serves as both placeholder and error image, and
     * corners are rounded by the x6 dimension.
     */
    private RequestOptions options;
    /**
     * Starts as an empty ArrayList. After setAlbumInfos it is the caller's own list, and
     * updateAlbumInfos appends to that list, so it must support addAll.
     */
    private List<AlbumInfo> mvs = new ArrayList<>();

    public OnlineAlbumAdapter(Context context) {
        this.context = context;
        options = new RequestOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
    }

    @Override
    public AlbumInfo getItem(int position) {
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
        AlbumInfo item = getItem(position);

        holder1.tvName.setText(item.getName());
        holder1.tvArtist.setText(item.getArtist());
        holder1.tvPublish.setText(item.getPublish());

        ImageView ivCover = holder1.ivCover;
        // Glide ties the load to the ImageView, so a reused row drops the previous cover request
        // when a new one starts.
        Glide.with(context)
                .load(item.getImageUrl())
                .apply(options)
                .into(ivCover);
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineMVViewHolder(View.inflate(context, R.layout.item_online_album, null));
    }

    public static class OnlineMVViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private ImageView ivCover;
        private TextView tvName;
        private TextView tvArtist;
        private TextView tvPublish;


        public OnlineMVViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPublish = itemView.findViewById(R.id.tv_publish);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvPublish.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }

    /**
     * Stores the caller's list as is, without copying it.
     */
    public void setAlbumInfos(List<AlbumInfo> mvs) {
        this.mvs = mvs;
        notifyDataSetChanged();
    }

    /**
     * Appends the entries, then refreshes every row instead of only the new range.
     */
    public void updateAlbumInfos(List<AlbumInfo> list) {
        mvs.addAll(list);
        notifyDataSetChanged();
    }

}
