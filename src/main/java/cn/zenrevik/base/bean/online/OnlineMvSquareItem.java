/*
 * Pairs two BaseQukuItem entries as the left and right of one row, with a flag that stays false
 * until the caller sets it to mark the first row.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class OnlineMvSquareItem {
	private BaseQukuItem mLeft, mRight;
	private boolean mFirstItem;
	
	public OnlineMvSquareItem(BaseQukuItem left,BaseQukuItem right){
		mLeft = left;
		mRight = right;
	}
	
	public BaseQukuItem getLeft(){
		return mLeft;
	}
	
	public BaseQukuItem getRight(){
		return mRight;
	}
	
	public boolean isFirstItem() {
		return mFirstItem;
	}

	public void setFirstItem(boolean firstItem) {
		mFirstItem = firstItem;
	}
}
