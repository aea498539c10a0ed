/*
 * Callback pair marking when a task starts and when it completes with a result or an exception.
 */
package cn.zenrevik.mvp.modle;

public interface TaskListener<T> {
	public void onTaskStart(TaskListener<T> task);
	public void onTaskComplete(TaskListener<T> task,T t,Exception e);
}
