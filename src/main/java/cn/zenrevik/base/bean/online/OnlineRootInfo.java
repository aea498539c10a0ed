/*
 * Keeps page sections in the order add is called, with helpers that return the first or the last
 * section.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

public class OnlineRootInfo {
	private List<BaseOnlineSection> onlineSections = new ArrayList<BaseOnlineSection>();

	public void add(BaseOnlineSection section) {
		onlineSections.add(section);
	}

	/**
	 * Returns null instead of throwing when no section has been added; getLastSection does the
	 * same.
	 */
	public BaseOnlineSection getFirstSection() {
		return (onlineSections.size() == 0) ? null : onlineSections.get(0);
	}

	public BaseOnlineSection getLastSection() {
		int n = onlineSections.size();
		return (n == 0) ? null : onlineSections.get(n - 1);
	}

	public List<BaseOnlineSection> getOnlineSections() {
		return onlineSections;
	}

	@Override
	public String toString() {
		return "OnlineRootInfo [onlineSections=" + onlineSections + "]";
	}
}
