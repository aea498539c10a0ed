/*
 * Drives the search entry screen: an edit box, a panel of hot-word labels fetched in the
 * background and a panel of past searches. onViewCreated binds each view, applies skin colours and
 * drawables, wires one shared click listener and starts the hot-word fetch, while onFragmentResume
 * reloads the history every time the page returns. A keyword is submitted through doSearch, from
 * the search button or the IME search action. doSearch either opens a result page or handles a few
 * reserved inputs that show info dialogs or toggle logging and the ANR watchdog. Tapping a label
 * jumps straight to a result page, using the list that backs that panel.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.ANRWatchDogMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.LabelsView;
import cn.zenrevik.base.util.RandomUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.BuildConfig;
import cn.zenrevik.mod.search.FetchHotWordsRunner;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseKuwoFragment {
  /**
   * Sample currently shown in rvHotwords. Label clicks index into it by position, so it must
   * always be replaced together with the setLabels call.
   */
  private List<String> hotWords;
  /**
   * List shown in rvSearchHistory, indexed by history label clicks. It is never null once
   * updateHistory has run.
   */
  private List<String> historys;
  private LabelsView rvHotwords;
  private LabelsView rvSearchHistory;
  private TextView tv_chanage_hotwords;
  private TextView iv_chanage_hotwords;
  private TextView tv_clear_history;
  private TextView iv_clear_history;
  private TextView tv_search_history;
  private TextView tv_hotkey;
  private TextView tv_search;
  private View search_divider;
  private EditText etKeywords;
  private TextView tv_back;
  private ImageView ivClearKeywords;
  /**
   * Full list from the last successful fetch, from which changeHotWords draws samples. It stays
   * null until the first fetch succeeds.
   */
  private List<String> hotwords;

  /**
   * The top bar uses the same layout as SearchResultFragment, so both screens look up the same ids
   * (iv_search, et_keywords, iv_back, iv_clear_keywords).
   */
  public SearchFragment() {
    setLayoutContentId(R.layout.layout_search_content);
    setLayoutTopId(R.layout.layout_search_top, R.dimen.y110);
  }

  /**
   * Draws a fresh sample of up to 10 words from the fetched list. If the list is null or has fewer
   * than five entries, for example 3 words returned, the panel keeps whatever it already shows.
   */
  private void changeHotWords() {
    if (hotwords != null && hotwords.size() >= 5) {
      hotWords = RandomUtils.getRandomList(hotwords, 10);
      rvHotwords.setLabels(hotWords);
    }
  }

  /**
   * Returns true only when a result page was opened. It returns false for blank input and for each
   * reserved command, so the IME handler can tell whether to keep the keyboard up.
   */
  private boolean doSearch() {
    boolean flag = true;
    String keyword = etKeywords.getEditableText().toString();
    // Whitespace-only input such as "   " trims to empty and counts as blank.
    if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
      ToastUtil.showDefault("请输入关键字");
      flag = false;
    } else if ("###".equals(keyword)) {
      StringBuilder sb = new StringBuilder();
      sb.append(DeviceUtils.SCREEN_INFO);
      sb.append(",版本:" + DeviceUtils.VERSION_CODE);
      sb.append(",渠道:" + DeviceUtils.UMENG_CHANNEL);
      sb.append(",log:" + (LogMgr.isDebug() ? "打开" : "关闭"));
      sb.append(",watchDog:" + (ANRWatchDogMgr.isRuning() ? "打开" : "关闭"));
      DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", sb.toString(), "确定", null);
      flag = false;
    } else if ("###l".equals(keyword)) {
      // Flips the log flag and reports the new state in a dialog.
      if (LogMgr.isDebug()) {
        LogMgr.setDebug(false);
        DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", "log已关闭", "确定", null);
      } else {
        LogMgr.setDebug(true);
        DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", "log已打开", "确定", null);
      }
      flag = false;
    } else if ("###w".equals(keyword)) {
      if (ANRWatchDogMgr.isRuning()) {
        ANRWatchDogMgr.stop();
        DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", "watchDog已关闭", "确定", null);
      } else {
        ANRWatchDogMgr.start();
        DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", "watchDog已打开", "确定", null);
      }
      flag = false;
    } else if ("#vip".equals(keyword)) {
      // The fields start empty, so the dialog still renders all four lines when no user or pay
      // user is cached.
      String uid = "";
      String sid = "";
      String vuid = "";
      String vsid = "";
      UserInfo userCache = ModMgr.getUserInfoMgr().getUserInfo();
      UserInfo payUserInfo = MusicChargeUtils.getLocalPayUserInfo();
      if (userCache != null) {
        uid = String.valueOf(userCache.getUid());
        sid = userCache.getSessionId();
      }
      if (payUserInfo != null) {
        vuid = String.valueOf(payUserInfo.getUid());
        vsid = payUserInfo.getSessionId();
      }
      MusicChargeUtils.getLocalPayUserInfo();

      StringBuilder sb = new StringBuilder();
      sb.append("uid: " + uid).append("\r\n");
      sb.append("sid:" + sid).append("\r\n");
      sb.append("vuid: " + vuid).append("\r\n");
      sb.append("vsid:" + vsid);

      DialogUtils.showSimpleWhiteDialog(getContext(), "KwCarInfo", sb.toString(), null, null);
      flag = false;
    }
    // Only non-blank, non-reserved input reaches here. The raw text, including any surrounding
    // spaces, is passed on.
    if (flag) {
      JumpUtils.jumpToSearchResult(keyword);
    }
    return flag;
  }

  /**
   * Shows the clear button only while the box holds text. It is called once at setup and after
   * every edit.
   */
  private void updateClearIcon() {
    if (TextUtils.isEmpty(etKeywords.getEditableText() + "")) {
      ivClearKeywords.setVisibility(View.GONE);
    } else {
      ivClearKeywords.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Re-reads history from the search module each time. A null result is replaced by an empty list
   * so that setLabels and the label click handler never see null.
   */
  private void updateHistory() {
    historys = ModMgr.getSearchMgr().getHistory();
    if (historys == null) {
      historys = new ArrayList<>();
    }
    rvSearchHistory.setLabels(historys);
  }

  /**
   * Starts a new fetch on every call, so "change hot words" refetches rather than reshuffling the
   * stored list. On failure a toast appears and the current labels stay.
   */
  private void updateHotWords() {
    new FetchHotWordsRunner(new FetchHotWordsRunner.OnFetchHotWordsListener() {
      @Override
      public void onFetchFail() {
        ToastUtil.showDefault("获取热词失败");
      }

      @Override
      public void onFetchSuccess(List<String> words) {
        // Stores the whole list before sampling, because changeHotWords reads the field, not the
        // argument.
        hotwords = words;
        changeHotWords();
      }
    }).start();
  }
  /**
   * One listener serves every button, dispatched on the view id.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_search: {
          doSearch();
          break;
        }
        case R.id.iv_clear_keywords: {
          etKeywords.setText("");
          break;
        }
        // The empty block falls through, so the icon and the text clear history the same way.
        // updateHistory then re-reads so the panel empties.
        case R.id.iv_clear_history: {}
        case R.id.tv_clear_history: {
          SearchHistoryUtils.clean();
          updateHistory();
          break;
        }
        // Same fall-through: the icon and the text both trigger a hot-word refetch.
        case R.id.iv_chanage_hotwords: {}
        case R.id.tv_chanage_hotwords: {
          updateHotWords();
        }
        break;
        case R.id.iv_back: {
          KwFragmentController.getInstance().back();
          break;
        }
      }
    }
  };


  /**
   * Reloading on every resume makes the panel show whatever the search module holds when the page
   * comes back.
   */
  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    updateHistory();
  }

  /**
   * etKeywords is only set in onViewCreated, so it can still be null here if no view was bound.
   */
  @Override
  public void onPause() {
    super.onPause();

    if (etKeywords != null){
      KeyBoardUtils.hideKeyboard(etKeywords);
      LogMgr.d("kuwolog", "kuwolog search0 onPause hideKeyboard");
    }else{
      LogMgr.d("kuwolog", "kuwolog search0 onPause view null");
    }
  }
  @Override
  public void onResume() {
    super.onResume();

  }

  /**
   * Skin colours and drawables are read once here, so they apply each time the view is created.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    search_divider = view.findViewById(R.id.search_divider);
    search_divider.setBackgroundColor(
        SkinMgr.getIntance().getColor(R.color.search_divider_color));
    rvHotwords = view.findViewById(R.id.rv_hotwords);
    rvSearchHistory = view.findViewById(R.id.rv_search_history);
    rvHotwords.setLabelTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    rvHotwords.setLabelBackgroundDrawable(
        SkinMgr.getIntance().getDrawable(R.drawable.text_search_shape));
    rvSearchHistory.setLabelBackgroundDrawable(
        SkinMgr.getIntance().getDrawable(R.drawable.text_search_shape));
    rvSearchHistory.setLabelTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    tv_search = view.findViewById(R.id.iv_search);
    tv_search.setTextColor(SkinMgr.getIntance().getColor(R.color.search_top_text_color));
    tv_search.setBackground(
        SkinMgr.getIntance().getDrawable(R.drawable.shape_right_circle));
    tv_search.setOnClickListener(onClickListener);
    tv_clear_history = view.findViewById(R.id.tv_clear_history);
    tv_clear_history.setTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    tv_clear_history.setOnClickListener(onClickListener);
    iv_clear_history = view.findViewById(R.id.iv_clear_history);
    iv_clear_history.setTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    iv_clear_history.setOnClickListener(onClickListener);
    tv_search_history = view.findViewById(R.id.tv_search_history);
    tv_search_history.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    tv_hotkey = view.findViewById(R.id.tv_hotkey);
    tv_hotkey.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    tv_chanage_hotwords = view.findViewById(R.id.tv_chanage_hotwords);
    tv_chanage_hotwords.setTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    tv_chanage_hotwords.setOnClickListener(onClickListener);
    iv_chanage_hotwords = view.findViewById(R.id.iv_chanage_hotwords);
    iv_chanage_hotwords.setTextColor(
        SkinMgr.getIntance().getColor(R.color.search_item_text_color));
    iv_chanage_hotwords.setOnClickListener(onClickListener);
    tv_back = view.findViewById(R.id.iv_back);
    tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    tv_back.setOnClickListener(onClickListener);
    ivClearKeywords = view.findViewById(R.id.iv_clear_keywords);
    ivClearKeywords.setOnClickListener(onClickListener);
    etKeywords = view.findViewById(R.id.et_keywords);
    etKeywords.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    etKeywords.setBackground(
        SkinMgr.getIntance().getDrawable(R.drawable.shape_left_circle));
    // The position indexes hotWords, which matches the shown labels because both are set together
    // in changeHotWords.
    rvHotwords.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
      @Override
      public void onLabelClick(TextView label, Object data, int position) {
        JumpUtils.jumpToSearchResult(hotWords.get(position));
      }
    });
    // historys is the same list passed to setLabels in updateHistory, so positions line up.
    rvSearchHistory.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
      @Override
      public void onLabelClick(TextView label, Object data, int position) {
        JumpUtils.jumpToSearchResult(historys.get(position));
      }
    });
    updateHotWords();
    updateClearIcon();
    // Losing focus hides the keyboard, so anything that clears focus also dismisses it.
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
    // BuildConfig 中可能没有 searchBtnIsDone，通过反射读取
    try {
      // The field is static, so the argument to get is ignored. A missing field, or a null value
      // failing to unbox, throws and is caught, leaving the layout's IME options. When applied,
      // setImeOptions makes the action key send Done, which takes the Done branch below rather
      // than Search.
      boolean isDone = (Boolean) BuildConfig.class.getField("searchBtnIsDone").get(
          BuildConfig.class);
      if (isDone) {
        etKeywords.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //actionBar点击完成后，隐藏虚拟键盘
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // Returning true when the search is rejected consumes the event and keeps the keyboard
          // open for correction. On success the keyboard is hidden and false is returned.
          if (doSearch()) {
            KeyBoardUtils.hideKeyboard(v);
            return false;
          }
          return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
          KeyBoardUtils.hideKeyboard(v);
          return false;
        } else {
          return false;
        }
      }
    });
    // The keyboard is requested last, after every listener on the edit box is bound.
    KeyBoardUtils.asyncShowKeyboard(etKeywords);
  }
}
