/*
 * Makes the deque last-in-first-out: offer and remove both work at the head, so head-taking reads
 * return the newest element.
 */
package cn.zenrevik.base.image.deque;

import java.util.concurrent.LinkedBlockingDeque;
/*后进先出的阻塞双向队列*/
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

	private static final long serialVersionUID = -4114786347960826192L;

	@Override
	public boolean offer(T e) {
		return super.offerFirst(e);
	}

	@Override
	public T remove() {
        return super.removeFirst();
    }
}
