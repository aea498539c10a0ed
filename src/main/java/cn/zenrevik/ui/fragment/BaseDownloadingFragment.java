/*
 * A fragment that places the shared content layout into BaseKuwoFragment's default frame and gives
 * its RecyclerView a horizontal linear layout manager. setPage records which of the two page
 * constants applies.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;

public class BaseDownloadingFragment extends BaseKuwoFragment {

    public static final int PAGE_MUSIC_DOWNLOADING = 1;
    public static final int PAGE_MV_DOWNLOADING = 2;

    private RecyclerView rvContent;

    private int page;

    public void setPage(int page) {
        this.page = page;
    }

    public BaseDownloadingFragment() {
        // layoutId stays 0, so onCreateView uses the default frame and inserts this content layout
        // into its content slot.
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvContent = view.findViewById(R.id.rv_content);

        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }
}
