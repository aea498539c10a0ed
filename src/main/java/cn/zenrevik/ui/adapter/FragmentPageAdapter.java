/*
 * Pages a list of BaseKuwoFragment in a ViewPager. When a page is destroyed, the fragment's own
 * state bundle is saved under its position, and it is handed back before that position is
 * instantiated again. Stable per-instance item ids and getItemPosition let update swap the list
 * without mixing up pages.
 */
package cn.zenrevik.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.zenrevik.ui.fragment.BaseKuwoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    private List<BaseKuwoFragment> kuwoFragments = new ArrayList<>();
    private Map<String, Bundle> bundleMap = new HashMap<>();
    private Map<BaseKuwoFragment, Long> itemIds = new HashMap<>();
    private long nextItemId;

    public FragmentPageAdapter(FragmentManager fm, List<BaseKuwoFragment> kuwoFragments) {
        super(fm);
        this.kuwoFragments = kuwoFragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        BaseKuwoFragment fragment = (BaseKuwoFragment) object;
        // Bundles are keyed by position, so page 2 uses "pos2". A null bundle leaves any earlier
        // entry for that position in place.
        String key = "pos" + position;
        Bundle bundle = fragment.onKuwoStateSaved();
        if (bundle != null) {
            bundleMap.put(key, bundle);
        }
    }

    @Override
    public int getCount() {
        return kuwoFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return kuwoFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are given out lazily in first-seen order: the first fragment asked about gets 0 and
        // the next gets 1. An instance keeps its id across updates, which FragmentPagerAdapter
        // uses to find the fragment it already added.
        BaseKuwoFragment f = kuwoFragments.get(position);
        Long id = itemIds.get(f);
        if (id == null) {
            id = nextItemId++;
            itemIds.put(f, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = kuwoFragments.indexOf(object);
        // Fragments no longer in the list report POSITION_NONE, so the ViewPager removes their
        // pages. The rest report their current index.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseKuwoFragment f = kuwoFragments.get(position);
        String key = "pos" + position;
        // State is restored before super.instantiateItem. The bundle is null when nothing was
        // saved for that position.
        f.onKuwoSateRestore(bundleMap.get(key));
        return super.instantiateItem(container, position);
    }

    public void update(List<BaseKuwoFragment> kuwoFragments) {
        this.kuwoFragments = kuwoFragments;
        // This drops the ids of fragments no longer in the list. nextItemId keeps counting, so an
        // id is never handed to a different fragment.
        itemIds.keySet().retainAll(kuwoFragments);
        notifyDataSetChanged();
    }

}
