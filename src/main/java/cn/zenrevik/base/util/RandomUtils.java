/*
 * Picks outCount elements at distinct positions of a list at random, drawing indices from one
 * shared time-seeded Random and rejecting repeats; elements come back in draw order.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RandomUtils {
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * 从总数为totalCount的列表中随机获取outCount数量的数据元素
	 *
	 * @param list
	 *            list列表数据
	 * @param outCount
	 *            随机需要生成的元素个数
	 * @return list
	 */
	public static <T> List<T> getRandomList(List<T> list, int outCount) {
		// Asking for more elements than the list holds throws, and zero or a negative count
		// returns an empty list.
		if (outCount > list.size())
			throw new RuntimeException("outCount should be not more than totalCount");

		List<T> outList = new ArrayList<T>();

		Set<Integer> set = new HashSet<Integer>();
		while (outList.size() < outCount) {
			int randomCount = random.nextInt(list.size());
			if (set.contains(randomCount))
				continue;
			outList.add(list.get(randomCount));
			set.add(randomCount);
		}
		return outList;
	}
}
