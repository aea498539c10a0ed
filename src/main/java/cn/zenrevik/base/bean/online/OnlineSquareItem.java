/*
 * Groups three BaseQukuItem entries as the left, middle and right of one row, with a first-row
 * flag set by the caller.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class OnlineSquareItem {
  private BaseQukuItem mLeft, mMiddle, mRight;
  /**
   * False unless setFirstItem(true) is called, because the constructor leaves it at its default.
   */
  private boolean mFirstItem;

  public OnlineSquareItem(BaseQukuItem left, BaseQukuItem middle, BaseQukuItem right) {
    mLeft = left;
    mMiddle = middle;
    mRight = right;
  }

  public BaseQukuItem getLeft() {
    return mLeft;
  }

  public BaseQukuItem getMiddle() {
    return mMiddle;
  }

  public BaseQukuItem getRight() {
    return mRight;
  }

  public boolean isFirstItem() {
    return mFirstItem;
  }

  public void setFirstItem(boolean firstItem) {
    mFirstItem = firstItem;
  }
}
