/*
 * Keeps an INI-style configuration in memory as a synchronized map from group name to
 * SettingSection, each section holding named SettingItem values with optional comments. load
 * parses a UTF-8 stream of [group] headers, '#' header or comment lines and name=value lines into
 * that map. The read, write, rename and delete methods then query or change it, raising a dirty
 * flag when they change something. save writes the map back as UTF-8 text under a boxed
 * Application/Vendor header. flush calls save on an existing file only while the flag is set, and
 * clears it on success; the map is created lazily, so a null map counts as empty.
 */
package cn.zenrevik.base.config.basic;

import cn.zenrevik.base.log.LogMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileConfig extends BaseConfig {
	private static final String TAG = "BaseConfig";
	/**
	 * Raised by changes to the groups and cleared by a successful flush; while it is false, flush
	 * writes nothing and returns false.
	 */
	private boolean mDirty;
	/**
	 * Group name to section, keyed by the name exactly as given (item keys inside a section are
	 * lowercased, group keys are not); null until load or writeString adds the first group.
	 */
	private Map<String, SettingSection> mGroups;

	public FileConfig() {
		super("kwplayer for android", "www.vendor.example");
		this.mDirty = false;
		this.mGroups = null;
	}

	public FileConfig(String appName, String vendorName) {
		super(appName, vendorName);
		this.mDirty = false;
		this.mGroups = null;
	}

	/**
	 * Returns the existing section for groupName, or creates and registers one, creating the map
	 * on first use; it leaves the dirty flag alone, so groups rebuilt by load do not make the
	 * config dirty.
	 */
	private SettingSection addGroup(String groupName) {
		SettingSection group = null;
		if (this.mGroups == null) {
			this.mGroups = Collections
					.synchronizedMap(new HashMap<String, SettingSection>());
		} else {
			group = this.mGroups.get(groupName);
		}
		if (group == null) {
			group = new SettingSection(this, groupName);
			this.mGroups.put(groupName, group);
		}
		return group;
	}

	@Override
	public final boolean deleteAll() {
		// Always returns true; the flag is raised only if there was at least one group to clear,
		// so clearing an empty config keeps flush a no-op.
		if ((this.mGroups != null) && (this.mGroups.size() > 0)) {
			this.mGroups.clear();
			this.mDirty = true;
		}
		return true;
	}

	@Override
	public final boolean deleteGroup(String groupName) {
		if ((this.mGroups != null) && (this.mGroups.size() > 0)) {
			// Marks dirty only when a group stored under exactly this name existed; the result is
			// true either way.
			if ((SettingSection) this.mGroups.remove(groupName) != null) {
				this.mDirty = true;
			}
		}
		return true;
	}

	@Override
	public final boolean deleteItem(String groupName, String itemName,
			boolean deleteEmptyGroup) {
		if ((this.mGroups != null) && (this.mGroups.size() > 0)) {
			SettingSection group = (SettingSection) this.mGroups.get(groupName);
			if (group != null) {
				if (group.remove(itemName) != null) {
					this.mDirty = true;
				}
				// Runs even when the item was absent, so an already empty group is also dropped
				// when deleteEmptyGroup is set.
				if ((group.isEmpty()) && (deleteEmptyGroup)) {
					this.mGroups.remove(groupName);
					this.mDirty = true;
				}
			}
		}
		return true;
	}

	@Override
	public final boolean flush(String configPath) {
		// Nothing to write, or no usable path: return false without touching the file.
		if ((this.mDirty != true) || (configPath == null)
				|| (configPath.length() == 0))
			return false;
		FileOutputStream output = null;
		boolean bRet = false;
		try {
			File file = new File(configPath);
			// Only an existing regular file is rewritten, and a missing path is not created.
			// FileOutputStream truncates the file before save writes the whole content again.
			if ((file.isFile()) && (file.exists())) {
				output = new FileOutputStream(configPath);
				bRet = save(output);
				// On failure the flag stays set, so a later flush tries again.
				if (bRet)
					this.mDirty = false;
			} else {
				if (output != null)
					try {
						output.close();
						output = null;
					} catch (IOException ex) {
					}
				return false;
			}
			if (output != null)
				try {
					output.close();
					output = null;
				} catch (IOException ex) {
				}
		} catch (FileNotFoundException e) {
			if (output != null) {
				try {
					output.close();
					output = null;
				} catch (IOException ex) {
				}
			}
			return false;
		} finally {
			if (output != null)
				try {
					output.close();
					output = null;
				} catch (IOException ex) {
				}
		}
		return bRet;
	}

	public int getGroupNum() {
		return this.mGroups != null ? this.mGroups.size() : 0;
	}

	@Override
	public final boolean hasGroup(String groupName) {
		return this.mGroups != null ? this.mGroups.containsKey(groupName)
				: false;
	}

	@Override
	public final boolean hasItem(String groupName, String itemName) {
		if ((this.mGroups == null) || (this.mGroups.size() == 0))
			return false;
		// A null group name searches every section and stops at the first one holding the item.
		// Item lookup ignores case, but group lookup does not.
		if (groupName == null) {
			Iterator i = this.mGroups.values().iterator();
			while (i.hasNext()) {
				if (((SettingSection) i.next()).get(itemName) != null)
					return true;
			}
			return false;
		}
		SettingSection group = (SettingSection) this.mGroups.get(groupName);
		if (group != null)
			return group.get(itemName) != null;
		return false;
	}

	/**
	 * Merges into the current map instead of replacing it: existing groups and items are reused,
	 * and an item's value is replaced only when the new line has a non-empty value. Reads through
	 * a 2048-char UTF-8 buffer and closes the reader at the end. Returns false if the reader
	 * cannot be built or a read fails; lines parsed before the failure stay applied.
	 */
	public boolean load(InputStream input) {
		BufferedReader reader = null;
		String comment = null;
		SettingSection group = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(input, "utf-8"), 2048);
		} catch (Exception e) {
			return false;
		}
		String line = null;
		boolean bret = true;
		while (true) {
			try {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				line = line.trim();
				// A section line resets the pending comment and current group. If the closing
				// bracket is missing or the name is blank, group stays null, so the following
				// items land in "default".
				if (line.startsWith("[")) {
					comment = null;
					group = null;
					if (line.endsWith("]")) {
						String name = line.substring(1, line.length() - 1)
								.trim();
						if (name.length() != 0) {
							group = addGroup(name);
						}
					}
				} else if (line.startsWith("#")) {
					// header lines carry the application and vendor names,
					// other '#' lines are comments for the next item
					int index = line.indexOf("Application:");
					// Skips the label and one more character, normally the space; Math.min keeps
					// substring in range when the line ends at the label. E.g. "# Application:
					// demo # note" gives index 2, start 15, text "demo # note", trimmed at '#' to
					// "demo".
					if (index != -1) {
						String appName = line
								.substring(Math.min(line.length(), index
										+ "Application:".length() + 1))
								.trim();
						int commentPos = appName.indexOf("#");
						if (commentPos != -1) {
							appName = appName.substring(0, commentPos)
									.trim();
						}
						setAppName(appName);
					} else {
						index = line.indexOf("Vendor:");
						if (index != -1) {
							String vendor = line
									.substring(Math.min(line.length(), index
											+ "Vendor:".length() + 1)).trim();
							int commentPos = vendor.indexOf("#");
							if (commentPos != -1) {
								vendor = vendor.substring(0, commentPos)
										.trim();
							}
							setVendorName(vendor);
						} else {
							// Other '#' lines pile up, joined by CRLF, into the comment for the
							// next item line; the '#' is dropped but spaces after it are kept.
							String strTemp = line.substring(1);
							if (comment != null)
								comment = comment + "\r\n" + strTemp;
							else
								comment = strTemp;
						}
					}
				} else if (line.length() > 0) {
					// Splits on the first '=', so a value may itself contain '='. A non-blank line
					// without '=' is logged and skipped.
					int pos = line.indexOf("=");
					if (pos != -1) {
						String itemName = line.substring(0, pos).trim();
						String itemValue = line.substring(pos + 1).trim();
						// The name must start with a letter and be at least two characters of
						// letters, digits, '_' or '.'. E.g. "volume.max" and "ab" pass, while "a"
						// and "1x" are silently dropped.
						if (itemName.matches("^[a-zA-Z]+[\\.\\w]+$")) {
							if (group == null) {
								group = addGroup("default");
							}

							SettingSection.SettingItem item = group
									.add(itemName);
							if (itemValue.length() > 0) {
								// An inline '#' splits the value: the text after it joins the
								// pending comment and only the part before is stored. E.g. "size =
								// 10 # px" stores "10" with comment "px", so stored values never
								// contain '#'.
								int commentPos = itemValue.indexOf("#");
								if (commentPos != -1) {
									String strTemp = itemValue
											.substring(commentPos + 1)
											.trim();
									if (comment != null)
										comment += "\r\n" + strTemp;
									else
										comment = strTemp;
									itemValue = itemValue.substring(0,
											commentPos).trim();
								}
								item.setValue(itemValue);
							}
							if (comment != null) {
								item.setComment(comment);
							}
						}
					} else {
						LogMgr.w("BaseConfig", "invalid item line: " + line);
					}
					// Any non-blank item line, valid or not, discards the pending comment; blank
					// lines keep it for the next item.
					comment = null;
				}
			} catch (IOException ex) {
				bret = false;
				break;
			}
		}

		try {
			reader.close();
		} catch (Exception ex) {
			LogMgr.e("BaseConfig", ex);
		}
		return bret;
	}

	@Override
	public final String readString(String groupName, String itemName,
			String defaultValue) {
		// Returns null, not defaultValue, when there are no groups or the group or item is
		// missing; defaultValue is used only for an item that exists without a value.
		if ((this.mGroups == null) || (this.mGroups.size() == 0))
			return null;
		SettingSection group = (SettingSection) this.mGroups.get(groupName);
		if (group != null) {
			SettingSection.SettingItem item = group.get(itemName);
			if (item != null)
				return item.getValue() != null ? item.getValue() : defaultValue;
		}
		return null;
	}

	@Override
	public final boolean renameGroup(String oldName, String newName) {
		// Returns true without change when both names are non-null and equal ignoring case, and
		// false only when no groups exist. The old entry is looked up by the lowercased oldName.
		// setName lowercases the section's own name, while the new map key keeps newName as given.
		if ((oldName == null) || (newName == null)
				|| (!oldName.equalsIgnoreCase(newName))) {
			if ((this.mGroups == null) || (this.mGroups.size() == 0))
				return false;
			SettingSection group = (SettingSection) this.mGroups.remove(oldName
					.toLowerCase());
			if (group != null) {
				group.setName(newName);
				this.mGroups.put(newName, group);
				this.mDirty = true;
			}
		}
		return true;
	}

	@Override
	public boolean renameItem(String groupName, String oldName, String newName) {
		// Returns true without change when groupName and oldName are non-null and oldName equals
		// newName ignoring case. Otherwise it changes only the name stored in the item, which save
		// writes out; the item's key in the section map stays the same.
		if ((groupName == null) || (oldName == null)
				|| (!oldName.equalsIgnoreCase(newName))) {
			if ((this.mGroups == null) || (this.mGroups.size() == 0))
				return false;
			SettingSection group = (SettingSection) this.mGroups.get(groupName);
			if (group != null) {
				SettingSection.SettingItem item = group.get(oldName);
				if (item != null) {
					item.setName(newName);
					this.mDirty = true;
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final synchronized boolean save(OutputStream output) {
		if (this.mGroups == null) {
			return false;
		}
		OutputStreamWriter outWriter = null;
		try {
			outWriter = new OutputStreamWriter(output, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		PrintWriter printWriter = new PrintWriter(outWriter);
		boolean bret = false;
		try {
			// 45 '#' characters; every boxed line is '#', 43 inner characters, then '#', so it is
			// as wide as the border.
			String borderString = "#############################################";
			int borderLen = borderString.length();

			// boxed header with the application and vendor names
			if ((getAppName() != null) || (getVendorName() != null)) {
				printWriter.println(borderString);
				printWriter.print("#");
				String tempBorder = borderString.substring(1, borderLen - 1);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.println("#");
				StringBuilder middleLine = new StringBuilder();
				middleLine.append("Application: ");
				if (getAppName() != null) {
					middleLine.append(getAppName());
				}
				int temLen = middleLine.length();
				printWriter.print("#");

				// Seven spaces of indent, taken from border positions 1 to 7, so the label starts
				// at column 8 and the padding rule below counts from there.
				tempBorder = borderString.substring(1, 8);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.print(middleLine.toString());
				// Padding reaches index 44 when the text is at most 36 characters. E.g.
				// "Application: kwplayer for android" is 33 long and gets 3 spaces of padding.
				// Longer text gets no padding.
				tempBorder = borderString.substring(Math.min(8 + temLen, borderLen - 1),
						borderLen - 1);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.println("#");

				middleLine = new StringBuilder();
				middleLine.append("Vendor: ");
				if (getVendorName() != null) {
					middleLine.append(getVendorName());
				}
				temLen = middleLine.length();
				printWriter.print("#");

				tempBorder = borderString.substring(1, 8);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.print(middleLine.toString());
				
				// Same padding rule as the Application line, using the length of the Vendor text.
				tempBorder = borderString.substring(Math.min(8 + temLen, borderLen - 1), borderLen - 1);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.println("#");

				printWriter.print("#");
				tempBorder = borderString.substring(1, borderLen - 1);
				tempBorder = tempBorder.replace("#", " ");
				printWriter.print(tempBorder);
				printWriter.println("#");
				printWriter.println(borderString);
			}

			// Groups come out in HashMap iteration order, not insertion order. Each is written as
			// [name], then its items through SettingItem.toString, then a blank line; an empty
			// section writes only its header.
			Iterator iter = this.mGroups.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry tmpEntry = (Map.Entry) iter.next();
				printWriter.print("[");
				printWriter.print((String) tmpEntry.getKey());
				printWriter.println("]");
				SettingSection sn = (SettingSection) tmpEntry.getValue();
				if (!sn.isEmpty()) {
					Iterator itemIter = sn.items().entrySet().iterator();
					while (itemIter.hasNext()) {
						Map.Entry itemInfo = (Map.Entry) itemIter.next();
						String itemValue = ((SettingSection.SettingItem) itemInfo
								.getValue()).toString();
						printWriter.println(itemValue);
					}
				}

				printWriter.println();
				printWriter.flush();
			}

			bret = true;
		} catch (Exception e) {
			LogMgr.e("BaseConfig", e);
			bret = false;
		} finally {
			try {
				printWriter.close();
			} catch (Exception ex) {
				LogMgr.e("BaseConfig", ex);
			}
			try {
				outWriter.close();
			} catch (Exception ex) {
				LogMgr.e("BaseConfig", ex);
			}
		}
		return bret;
	}

	/**
	 * Creates the map and group when needed, as addGroup does. Then it overwrites both value and
	 * comment of the item, nulls included, and always marks dirty and returns true.
	 */
	@Override
	public boolean writeString(String groupName, String itemName, String itemValue,
			String itemComment) {
		SettingSection group = null;
		if (this.mGroups == null) {
			this.mGroups = Collections
					.synchronizedMap(new HashMap<String, SettingSection>());
		} else {
			group = this.mGroups.get(groupName);
		}
		if (group == null) {
			group = new SettingSection(this, groupName);
			this.mGroups.put(groupName, group);
		}
		SettingSection.SettingItem item = group.add(itemName);
		item.setValue(itemValue);
		item.setComment(itemComment);
		this.mDirty = true;
		return true;
	}
}
