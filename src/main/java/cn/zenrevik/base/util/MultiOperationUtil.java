/*
 * Throttles repeated operations: CanExcute rate-limits each key through a shared static table,
 * while isCanToClick applies one global window.
 */
package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 操作锁主要是解决频繁操作导致异常问题. 单独的锁，用于各自锁定。
 */
public class MultiOperationUtil
{
  
  //单独的锁，用于各自锁定。
  private static Dictionary<Integer, Long> _opDic = new Hashtable<Integer, Long>();

  private static long Threshold = 500L;// 设置操作间隔时间
  private static long mLastClickTime = -1;
  
  public static Boolean CanExcute(String key)
  {      
    return CanExcute(key, Threshold);
  }
  
  /**
   * Keys are reduced to their hashCode, so colliding keys share a window, and rejected calls keep
   * the old timestamp. E.g. at 500 ms, after a call accepted at 1000, one at 1300 fails and one at
   * 1500 passes.
   */
  public static Boolean CanExcute(String key, long threshold)
  {      
    int keyHash = key.hashCode();
    long timeNow = SystemClock.elapsedRealtime();
    if(_opDic.get(keyHash)!=null)
    {
      if((timeNow-(_opDic.get(keyHash)))>=0 && (timeNow-(_opDic.get(keyHash)))<threshold)
        return false;
      else
        _opDic.put(keyHash, timeNow);
    }
    else
    {
      _opDic.put(keyHash, timeNow);
    }
    
    return true;

  }
  
  /**
   * Uses one shared wall-clock timestamp, and because the difference is absolute, a backward clock
   * jump past the threshold also lets a call through.
   */
  public static final boolean isCanToClick(){
    long time = System.currentTimeMillis();
    boolean ret = false;
    if (Math.abs(time - mLastClickTime) > Threshold) {
      mLastClickTime = time;
      ret = true;
    }

    return ret;
  }
}
