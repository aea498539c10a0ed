/*
 * Shows search results for one keyword as a tabbed pager under the same search bar as the entry
 * screen. onViewCreated reads the keyword, auto-play flag and play count from the Kuwo bundle and
 * fills the edit box. It then builds a row of tab titles and a matching list of child fragments,
 * each given its own bundle with the keyword, a source and a search type. Tab clicks move the
 * pager and page changes highlight the tab, keeping the two in step. Submitting a different
 * keyword opens another result page, while resubmitting the current one is refused with a toast.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;
import cn.zenrevik.ui.adapter.TextTitleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseKuwoFragment {
  private RecyclerView rvTitleBar;
  private ViewPager vpSearchResultPage;
  private FragmentPagerAdapter fragmentPagerAdapter = null;
  /**
   * Keyword this page was opened with, or null when the bundle lacked "key_key". doSearch compares
   * new input against it.
   */
  private String keywords;
  private TextView tv_search;
  private ImageView ivClearKeywords;
  private EditText etKeywords;
  /**
   * Like playCount, this is forwarded only to the song tab's bundle.
   */
  private boolean isAutoPlay = false;
  private int playCount = 0;
  private TextView tv_back;

  public SearchResultFragment() {
    setLayoutContentId(R.layout.layout_pages_content);
    setLayoutTopId(R.layout.layout_search_top, R.dimen.y110);
  }

  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      v.bringToFront();
      switch (v.getId()) {
        case R.id.iv_search: {
          doSearch();
          break;
        }
        case R.id.iv_clear_keywords: {
          etKeywords.setText("");
          break;
        }
        case R.id.iv_back: {
          KwFragmentController.getInstance().back();
          break;
        }
      }
    }
  };

  /**
   * Compares trimmed input with the trimmed current keyword. With current "abc" and typed " abc ",
   * both trim to "abc", so a toast asks for another keyword. When keywords is null, equals(null)
   * is false and any non-blank input opens a result page. Returns true only when that jump
   * happened.
   */
  private boolean doSearch() {
    boolean isSearch = false;
    String keyword = etKeywords.getEditableText().toString();
    if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
      ToastUtil.showDefault("请输入关键字");
    } else {
      if (keyword.trim().equals(keywords == null ? null : keywords.trim())) {
        ToastUtil.showDefault("请更换关键字");
      } else {
        JumpUtils.jumpToSearchResult(keyword);
        isSearch = true;
      }
    }
    return isSearch;
  }

  private void updateClearIcon() {
    if (TextUtils.isEmpty(etKeywords.getEditableText() + "")) {
      ivClearKeywords.setVisibility(View.GONE);
    } else {
      ivClearKeywords.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Clears focus through a MessageManager runner instead of directly. The focus listener set in
   * onViewCreated then hides the keyboard.
   */
  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    if (etKeywords != null) {
      MessageManager.getInstance().asyncRun(100, new MessageManager.Runner() {
        @Override
        public void call() {
          if (etKeywords != null) {
            etKeywords.clearFocus();
          }
        }
      });
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (etKeywords != null){
      KeyBoardUtils.hideKeyboard(etKeywords);
      LogMgr.d("kuwolog", "kuwolog search1 onPause hideKeyboard");
    }else{
      LogMgr.d("kuwolog", "kuwolog search1 onPause view null");
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getKuwoBundle();
    // Values are read only when the keyword key is present. Otherwise keywords stays null,
    // isAutoPlay false and playCount 0.
    if (bundle != null && bundle.containsKey("key_key")) {
      keywords = bundle.getString("key_key");
      isAutoPlay = bundle.getBoolean("key_auto_play");
      playCount = bundle.getInt("key_play_count");
    }
    vpSearchResultPage = view.findViewById(R.id.vp_search_result_page);
    tv_search = view.findViewById(R.id.iv_search);
    tv_search.setTextColor(SkinMgr.getIntance().getColor(R.color.search_top_text_color));
    tv_search.setOnClickListener(onClickListener);
    view.findViewById(R.id.iv_clear_keywords).setOnClickListener(onClickListener);
    tv_back = view.findViewById(R.id.iv_back);
    tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    tv_back.setOnClickListener(onClickListener);
    ivClearKeywords = view.findViewById(R.id.iv_clear_keywords);
    ivClearKeywords.setOnClickListener(onClickListener);
    etKeywords = view.findViewById(R.id.et_keywords);
    // A null keyword leaves the box empty.
    etKeywords.setText(keywords);
    etKeywords.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    updateClearIcon();
    rvTitleBar = view.findViewById(R.id.rv_title_bar);
    rvTitleBar.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    // Titles and fragmentList are both indexed by position, so their orders must match. The MV
    // entry sits at index 1 only when isShowMV is true, mirrored by the MV fragment insertion
    // below.
    String[] tabs;
    if (DeviceUtils.isShowMV()) {
      tabs = new String[] { "单曲",  "MV", "歌手", "专辑", "歌单" };
    } else {
      tabs = new String[] { "单曲",  "歌手", "专辑", "歌单" };
    }
    TextTitleAdapter textTitleAdapter = new TextTitleAdapter(getContext(), tabs);
    textTitleAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseKuwoAdapter adapter, int position) {
        vpSearchResultPage.setCurrentItem(position, true);
      }
    });
    rvTitleBar.setAdapter(textTitleAdapter);
    List<BaseKuwoFragment> fragmentList = new ArrayList<>();

    // The song tab is the only one given the auto-play flag and play count.
    BaseOnlineFragment fragment0 = null;
    Bundle bundle0 = new Bundle();
    bundle0.putString("key_key", keywords);
    bundle0.putSerializable("key_source", SourceType.SHOUDONG_SEARCH);
    bundle0.putSerializable("key_type", OnlineType.SEARCH_ALL);
    bundle0.putBoolean("key_auto_play", isAutoPlay);
    bundle0.putInt("key_play_count", playCount);
    fragment0 = new OnlineMusicFragment();
    fragment0.setKuwoBundle(bundle0);
    fragmentList.add(fragment0);
    if (DeviceUtils.isShowMV()) {
      BaseOnlineFragment fragmentMv = new OnlineMVFragment();
      Bundle bundleMv = new Bundle();
      bundleMv.putSerializable("key_source", SourceType.SHOUDONG_SEARCH);
      bundleMv.putString("key_key", keywords);
      bundleMv.putSerializable("key_type", OnlineType.SEARCH_MV);
      fragmentMv.setKuwoBundle(bundleMv);
      fragmentList.add(fragmentMv);
    }
    BaseOnlineFragment fragment2 = new OnlineArtistFragment();
    Bundle bundle2 = new Bundle();
    bundle2.putString("key_key", keywords);
    bundle2.putSerializable("key_source", SourceType.SHOUDONG_SEARCH);
    bundle2.putSerializable("key_type", OnlineType.SEARCH_ARTIST);
    fragment2.setKuwoBundle(bundle2);
    fragmentList.add(fragment2);

    BaseOnlineFragment fragment3 = new OnlineAlbumFragment();
    Bundle bundle3 = new Bundle();
    bundle3.putString("key_key", keywords);
    bundle3.putSerializable("key_source", SourceType.SHOUDONG_SEARCH);
    bundle3.putSerializable("key_type", OnlineType.SEARCH_ALBUM);
    fragment3.setKuwoBundle(bundle3);
    fragmentList.add(fragment3);
    BaseOnlineFragment fragment4 = new OnlineSonglistFragment();
    Bundle bundle4 = new Bundle();
    bundle4.putString("key_key", keywords);
    bundle4.putSerializable("key_source", SourceType.SHOUDONG_SEARCH);
    bundle4.putSerializable("key_type", OnlineType.SEARCH_PLAYLIST);
    fragment4.setKuwoBundle(bundle4);
    fragmentList.add(fragment4);
    // The child fragment manager ties the pages to this fragment's lifecycle.
    fragmentPagerAdapter =
        new FragmentPageAdapter(getChildFragmentManager(), fragmentList);
    vpSearchResultPage.setAdapter(fragmentPagerAdapter);
    // Forwarding the selected index to the title adapter keeps the highlighted tab in step when
    // the user swipes.
    vpSearchResultPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int i) {
        textTitleAdapter.setCurrentIndex(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    etKeywords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          KeyBoardUtils.hideKeyboard(v);
        }
      }
    });
    etKeywords.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        updateClearIcon();
      }
    });
    // Returns true, consuming the event, when doSearch refuses the input, so the keyboard stays
    // for editing. Any other action is left to default handling.
    etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          return !doSearch();
        }
        return false;
      }
    });
  }
}
