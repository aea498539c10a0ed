/*
 * Parses key=value text into a string map that is read through getValue and isExist. The three
 * constructors differ only in how the input is split into lines: on CRLF, on a caller-chosen
 * character, or from a list that is already split. A key that appears again overwrites its earlier
 * value.
 */
package cn.zenrevik.mod.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简化数据保存
 * 
 * 
 */
public class KeyValue {

	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * 获得指定key对应的Value
	 * 
	 * @param key
	 * @return
	 */
	public String getValue(String key) {
		return map.get(key);
	}

	/**
	 * 判断是否包含指定的key
	 * 
	 * @param key
	 * @return
	 */
	boolean isExist(String key) {
		String value = map.get(key);

		// Stored values come from substrings and are never null, so a key with an empty value
		// still counts as present; only an absent key gives false.
		if (null == value)
			return false;
		else
			return true;
	}

	/**
	 * 
	 * @param str
	 *            要解析的字符串
	 */
	public KeyValue(final String str) {
		final String line_token = "\r\n";
		final char equal_token = '=';

		int prev_line = 0;

		while (true) {
			int next_line = str.indexOf(line_token, prev_line);

			if (next_line == -1) {
				next_line = str.length();
				if (prev_line >= next_line) {
					break;
				}
			}

			int equal_token_pos = str.indexOf(equal_token, prev_line);
			// The '=' must lie inside the current line and not at its start; otherwise the line is
			// skipped.
			if (equal_token_pos > prev_line && equal_token_pos < next_line) {
				String key = str.substring(prev_line, equal_token_pos);
				String value = str.substring(equal_token_pos + 1, next_line);
				map.put(key, value);
			}

			prev_line = next_line + 2;
		}

	}

	public KeyValue(final List<String> strs) {

		// Entries without '=' are skipped. Unlike the string constructors, an entry starting with
		// '=' is stored under the empty key.
		for (String str : strs) {
			final char equal_token = '=';

			int equal_token_pos = str.indexOf(equal_token, 0);
			if (-1 != equal_token_pos) {
				String key = str.substring(0, equal_token_pos);
				String value = str.substring(equal_token_pos + 1);
				map.put(key, value);
			}
		}
	}

	/**
	 * 
	 * @param str
	 *            要解析的字符串
	 */
	public KeyValue(final String str, final char expr) {
		final char line_token = expr;
		final char equal_token = '=';

		int prev_line = 0;

		while (true) {
			int next_line = str.indexOf(line_token, prev_line);

			if (next_line == -1) {
				next_line = str.length();
				if (prev_line >= next_line) {
					break;
				}
			}

			int equal_token_pos = str.indexOf(equal_token, prev_line);
			if (equal_token_pos > prev_line && equal_token_pos < next_line) {
				String key = str.substring(prev_line, equal_token_pos);
				String value = str.substring(equal_token_pos + 1, next_line);
				map.put(key, value);
			}

			// Advances past the single separator character, where the CRLF constructor skips two.
			prev_line = next_line + 1;
		}

	}

	// 空实现
	void parseLine(String expr, int begin, int end) {
	}

}
