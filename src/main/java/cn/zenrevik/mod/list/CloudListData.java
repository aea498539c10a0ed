/*
 * Holds one list record received from the server and fills its fields from key=value lines. Both
 * constructors split their input into key/value pairs and hand each pair to parseLine. parseLine
 * sets the matching field or, for info lines, builds a song with parseMusic and getValue and
 * appends it to musics. Any key missing from the input leaves its field at the default of empty
 * string, zero or LIST_ERROR_TYPE.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 云端列表信息
 * 
 *
 */
public class CloudListData {
	private static String TAG = "CloudListData";
	
	public String name = "";
	public String operation = "";
	public String returnValue = "";
	public long cloudId;
	public long id;// id是 在add 或者 update操作后获取，用于将server的id号对应回player中创建的新id号
	public int ver;
	public ListType type = ListType.LIST_ERROR_TYPE;
	public List<Music> musics = new ArrayList<Music>();
	
	public CloudListData() {}
	
	/**
	 * 解析来自服务器的命令
	 * @param cmd
	 */
	public CloudListData(String cmd) {
		if (TextUtils.isEmpty(cmd)) 
			return;
		
		final String line_token = "\r\n";
		final char equal_token = '=';
		
		int prev_line = 0;
		
		while (true) {
			// Splits on CRLF and takes the first '=' of each line as the separator. Example:
			// "name=a\r\npid=7" sets name to "a" and cloudId to 7.
			int next_line = cmd.indexOf(line_token, prev_line);			

			if (next_line == -1) {
				next_line = cmd.length();
				// Stops once the position reaches the end. For "a=b\r\n" the second pass starts at
				// 5, finds no CRLF, sets next_line to 5 and breaks, so a trailing CRLF adds no
				// empty line.
				if (prev_line >= next_line) {
					break;
				}
			}
			
			// The search for '=' can run into later lines, so the < next_line test keeps a later
			// line's '=' from splitting this one; a line starting with '=' is skipped too.
			int equal_token_pos = cmd.indexOf(equal_token, prev_line);
			if (equal_token_pos > prev_line && equal_token_pos < next_line) {
				String key = cmd.substring(prev_line, equal_token_pos);
				String value = cmd.substring(equal_token_pos + 1, next_line);				
				parseLine(key, value);
			}
			
			// Skips both characters of the CRLF.
			prev_line = next_line + 2;
		}
    }
    
    /**
     * Unlike the string constructor, it stops at the first entry that addLine rejects and ignores
     * the rest of the list.
     */
    public CloudListData(List<String> cmds) {
        for (String cmd : cmds) {
            if (!addLine(cmd)) {
                break;
            }
        }
    }
	
	/**
	 * 解析命令
	 * @param key
	 * @param value
	 */
	public void parseLine(String key, String value) {
        if (key.equals("info")) {
        	Music music = parseMusic( value );
        	// Songs that fail to parse, or whose rid is 0 or less, are dropped.
        	if (music != null && music.rid > 0) {
                musics.add(music);
        	}
        } else if (key.equals("name")) {
            name = value; 
        } else if (key.equals("pid")) {
            // An unparseable number for pid, tmpid or ver is printed and leaves that field at its
            // previous value.
            try {
                cloudId = Long.valueOf(value); 
            } catch (NumberFormatException e) {
                e.printStackTrace(); 
            }
        } else if (key.equals("tmpid")) {
            try {
                id = Integer.valueOf(value); 
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("ver")) {
            try {
                ver = Integer.valueOf(value); 
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("cliop")) {
            operation = value; 
        } else if (key.equals("opret")) {
            returnValue = value; 
        } else if (key.equals("type")) {
            type = CloudHelp.getLocalType(value);
        } else if (key.equals("songinfo")) {
        	// 忽略songinfo
        } else {
            LogMgr.e(TAG, "CloudListData: error key " + key);
        }
    }
    
	/**
	 * Splits at the first '=', so a value may itself contain '='. Returns false only when there is
	 * no '=' or the split runs out of memory.
	 */
	public boolean addLine(String cmd) {
        final char equal_token = '=';
        boolean result = false;

        int equal_token_pos = cmd.indexOf(equal_token, 0);
        if (-1 != equal_token_pos) {
            try {
                String key = cmd.substring(0, equal_token_pos);
                String value = cmd.substring(equal_token_pos + 1);
                parseLine(key, value);
                result = true;
            } catch (OutOfMemoryError e) {
            }
        }

        return result;
    }
    
    /**
     * 解析每一首歌曲
     * @param info
     * @return
     */
    private Music parseMusic(String info) {
        // songrid is required: when it is absent, getValue gives null, Integer.valueOf throws
        // NumberFormatException and the whole song is discarded.
        Music music = new Music();
		try {
			music.rid = Integer.valueOf(getValue("songrid", info));
			music.album = getValue("album", info);
			music.name = getValue("name", info);
			music.artist = getValue("artist", info);

			String pay = getValue("pay", info);
			try {
				// A missing or non-numeric pay value falls back to chargeType 0 instead of
				// discarding the song.
				music.chargeType = Integer.parseInt(pay);
			} catch (Exception e) {
				music.chargeType = 0;
			}

			String duration = getValue("duration", info);
			// duration and mvflag may be absent, but a present non-numeric value reaches the outer
			// catch and discards the song.
			if (!TextUtils.isEmpty(duration))
				music.duration = Integer.valueOf(duration);
			String mvFlag = getValue("mvflag", info);
			if (!TextUtils.isEmpty(mvFlag))
				music.hasMv = Integer.valueOf(mvFlag) > 0;
			music.mvQuality = getValue("mvquality", info);

			String fpay = getValue("fpay", info);
			// Only the exact value "1" sets isNewPay.
			music.isNewPay = "1".equals(fpay);
		} catch (NumberFormatException e) {
		  LogMgr.e(TAG, e);
		  music = null;
		} catch (IndexOutOfBoundsException e) {
		  LogMgr.e(TAG, e);
		  music = null;
		}
		return music;
    }     

	String getValue(String key, String info) {
        String value = null;
        // Takes the first occurrence of key at the start of a field, skips it plus one separator
        // character, and reads up to the next comma. Example: "songrid=12,name=a" with key "name"
        // gives "a". A value containing a comma is cut there.
        int index = ("," + info).indexOf("," + key);
        if (-1 == index) {
        	value = null;
        } else {
        	index += key.length() + 1;
        	int next = info.indexOf(',', index);
        	if (-1 == next) {
        		value = info.substring(index);
        	} else {
        		value = info.substring(index, next);
        	}
        }
        return value;
    }
}
