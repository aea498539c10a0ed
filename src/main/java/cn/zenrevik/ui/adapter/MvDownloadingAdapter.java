/*
 * Shows MV downloads as list rows: unfinished tasks come first, then finished downloads, and each
 * row has a cover, name, artist, progress bar, state text and delete button. The constructor loads
 * no rows, so the list stays empty until update() runs. update() refills the rows from the MV
 * download manager through initData() and then notifies the view. Binding fills each row either
 * from the bean's DownloadTask or from its Music. A delete tap carries the row position in the
 * view tag, and onClickListener passes it to the listener set through
 * setOnItemDeleteClickListener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.core.modulemgr.ModMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MvDownloadingAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * Rows in display order, downloading entries first and downloaded entries after. initData
     * clears and refills this list in place, so the reference stays the same.
     */
    private List<DownloadMusicBean> downloadMusicBeans = new ArrayList<>();
    /**
     * One set of Glide options shared by every row: the loading cover is both placeholder and
     * error image, and corners are rounded by the x6 dimension.
     */
    private RequestOptions options;

    public MvDownloadingAdapter(Context context) {
        this.context = context;
        options = new RequestOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));

    }

    /**
     * Builds one bean per downloading task, flagged as downloading, then one bean per downloaded
     * music, flagged as not downloading. Example: 2 tasks and 3 finished MVs give rows 0–1 for the
     * tasks and rows 2–4 for the finished ones.
     */
    private void initData() {

        downloadMusicBeans.clear();
        List<DownloadTask> downloadingTasks = ModMgr.getMVDownloadMgr().getDownloadingTasks();

        for (int i = 0; i < downloadingTasks.size(); i++) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(downloadingTasks.get(i));
            bean.setDownLoading(true);
            downloadMusicBeans.add(bean);
        }
        MusicList downloadedList = ModMgr.getMVDownloadMgr().getDownloadedList();
        for (int i = 0; i < downloadedList.size(); i++) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setMusic(downloadedList.get(i));
            bean.setDownLoading(false);
            downloadMusicBeans.add(bean);
        }

    }


    @Override
    public DownloadMusicBean getItem(int position) {
        return downloadMusicBeans.get(position);
    }

    @Override
    public int getItemCount() {
        return downloadMusicBeans == null ? 0 : downloadMusicBeans.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        DownloadMusicBean item = getItem(position);
        MvDownloadingViewHolder holder1 = (MvDownloadingViewHolder) holder;
        ImageView ivCover = holder1.ivCover;
        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        // The cover width is set from the layout height at 3:2, so a height of 120 px gives a
        // width of 180 px. This needs a fixed pixel height in the layout.
        params.width = params.height * 3 / 2;
        ivCover.setLayoutParams(params);
        // The bar uses a 0–100 scale to match the progress * 100 values set below.
        holder1.pbDownloading.setMax(100);

        if (item.isDownLoading()) {
            DownloadTask downloadTask = item.getDownloadTask();
            holder1.tvArtist.setText(downloadTask.music.artist);
            holder1.tvName.setText(downloadTask.music.name);
            // Progress is a fraction, and the cast truncates, so 0.456 puts the bar at 45.
            holder1.pbDownloading.setProgress((int) (downloadTask.progress * 100));
            // onClickListener reads this tag back to find the row that was tapped.
            holder1.ivDelete.setTag(position);
            holder1.ivDelete.setOnClickListener(onClickListener);
            // Hidden first, so that a state the switch does not handle shows no leftover text from
            // a reused row.
            holder1.tvState.setVisibility(View.INVISIBLE);
            switch (downloadTask.state) {
                case Downloading:
                    // Two decimals in the default locale, so progress 0.456 shows as "45.60%".
                    holder1.tvState.setText(String.format("%.2f", downloadTask.progress * 100) + "%");
                    holder1.tvState.setVisibility(View.VISIBLE);
                    break;
                case Failed:
                    holder1.tvState.setText("下载失败");
                    holder1.tvState.setVisibility(View.VISIBLE);
                    break;
                case Paused:
                    holder1.tvState.setText("暂停中");
                    holder1.tvState.setVisibility(View.VISIBLE);
                    break;
                case Waiting:
                    holder1.tvState.setText("等待中");
                    holder1.tvState.setVisibility(View.VISIBLE);
                    break;
            }
            Glide.with(context)
                    .load(downloadTask.music.mvIconUrl)
                    .apply(options)
                    .into(ivCover);

        } else {
            Music music = item.getMusic();
            holder1.tvArtist.setText(music.artist);
            // A finished download always shows a full bar.
            holder1.pbDownloading.setProgress(100);
            holder1.tvName.setText(music.name);
            holder1.ivDelete.setTag(position);
            holder1.ivDelete.setOnClickListener(onClickListener);
            Glide.with(context)
                    .load(music.mvIconUrl)
                    .apply(options)
                    .into(ivCover);
            holder1.tvState.setText("下载完成");
            holder1.tvState.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MvDownloadingViewHolder(View.inflate(context, R.layout.item_mv_downloading, null));
    }

    private OnItemDeleteClickListener onItemDeleteClickListener;

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    /**
     * Turns the tag set during binding back into an int. A missing or non-numeric tag gives -1 and
     * the tap is ignored. A tap is also ignored while no delete listener is set.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position;
            try {
                // Concatenating with "" turns a null tag into the text "null", which fails to
                // parse and ends in the -1 branch.
                position = Integer.parseInt("" + v.getTag());
            } catch (NumberFormatException e) {
                position = -1;
            }
            if (position > -1 && onItemDeleteClickListener != null) {
                onItemDeleteClickListener.onItemClick(MvDownloadingAdapter.this, position);
            }
        }
    };

    public static class MvDownloadingViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private TextView tvName;
        private TextView tvArtist;
        private TextView tvState;
        private ProgressBar pbDownloading;
        /**
         * The delete control is found as a TextView, and the cast must match the view type in
         * item_mv_downloading.
         */
        private TextView ivDelete;
        private ImageView ivCover;

        public MvDownloadingViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            pbDownloading = (ProgressBar) itemView.findViewById(R.id.pb_downloading);
            ivDelete = (TextView) itemView.findViewById(R.id.iv_delete);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    public interface OnItemDeleteClickListener {
        void onItemClick(MvDownloadingAdapter adapter, int position);
    }

    /**
     * A null task, or a task that is not among the current downloading tasks, causes a full
     * rebuild and refresh. Otherwise only the row at the task's index is redrawn. That index
     * matches the row because initData puts the downloading tasks first, in the manager's order.
     */
    public void update(DownloadTask task) {
        if (task == null) {
            initData();
            notifyDataSetChanged();
        } else {
            int index = ModMgr.getMVDownloadMgr().getDownloadingTasks().indexOf(task);
            if (index > -1) {
                notifyItemChanged(index);
            } else {
                initData();
                notifyDataSetChanged();
            }
        }

    }
}
