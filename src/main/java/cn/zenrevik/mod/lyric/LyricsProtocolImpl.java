/*
 * Decodes lyrics server responses whose first text line is a TP= header. analyzeLyrics handles a
 * single-song reply. A content reply names its format on an lrcx= line and carries a compressed
 * body, which unZipLyrics inflates to UTF-8 text and also decodes when the format is LRCX.
 * analyzeLyricsList parses a search reply into LyricsListItem entries. Each analyze call first
 * resets every field, and results are then read through the getters and isValid.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

import org.apache.http.util.EncodingUtils;

public class LyricsProtocolImpl implements ILyricsProtocol
{
    /**
     * Set only by a successful analyze call, and gates isValid.
     */
    private boolean init;
    private List<LyricsDefine.LyricsListItem> lyricsList;
    /**
     * Raw compressed body as received; lyrics holds its decoded text.
     */
    public byte[] lyricsContent;
    public String lyrics;
    public LyricsDefine.ProtocolType type;
    public LyricsDefine.LyricsType lyricsType;

    LyricsProtocolImpl()
    {
        Reset();
    }

    /**
     * Called at the start of each analyze method, so nothing from an earlier response survives a
     * failed parse; LRC is the default format.
     */
    private void Reset()
    {
        init = false;
        type = LyricsDefine.ProtocolType.NONE;
        lyricsType = LyricsDefine.LyricsType.LRC;
        lyricsContent = null;
        lyrics = null;
        lyricsList = null;
    }

    private boolean parseLyricsList(String content)
    {
        boolean flag = true;
        if (!TextUtils.isEmpty(content)) {
            // Each item is NAME= or SONGNAME=, then ARTIST= and PATH=, all on CRLF-terminated
            // lines and followed by a blank line; an entry without that blank line is not matched.
            Matcher MatcherSongName = Pattern.compile("(?:NAME|SONGNAME)=(.*)\\r\\nARTIST=(.*)\\r\\nPATH=(.*)\\r\\n\\r\\n").matcher(content);
            lyricsList = new ArrayList<LyricsDefine.LyricsListItem>();
            while (MatcherSongName.find())
            {
                LyricsDefine.LyricsListItem item = new LyricsDefine.LyricsListItem(MatcherSongName.group(1), MatcherSongName.group(2), MatcherSongName.group(3));
                // Entries with neither a song name nor a path are dropped; an empty artist is
                // allowed.
                if (!TextUtils.isEmpty(item.songName) || !TextUtils.isEmpty(item.path))
                    lyricsList.add(item);
            }
            // Non-empty content counts as success even when no item matched, leaving an empty
            // list.
            return flag;

        }
        flag = false;
        return flag;
    }

    /**
     * Reads what remains of the stream as the compressed body and keeps it in lyricsContent even
     * if decoding fails; it succeeds only when text comes out.
     */
    private boolean unZipContenStream(InputStream content)
    {
        boolean flag;
        byte bytes[];
        flag = false;
        bytes = null;
        if (content == null)
            return flag;
        try
        {
            bytes = IOUtils.readLeftBytes(content);
            if (bytes == null)
            {
                return false;
            } else{
                lyricsContent = bytes;
                lyrics = unZipLyrics(bytes, lyricsType);
                if (lyrics != null)
                    flag = true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            bytes = null;
        }
        return flag;
    }

    @Override
    public boolean analyzeLyrics(byte[] content)
    {
        boolean flag;
        String s;
        Reset();
        flag = false;
        if (content != null)
        {
            ByteArrayInputStream inputstream = new ByteArrayInputStream(content);
            // The header line is compared with its CRLF removed, e.g. "TP=content".
            s = IOUtils.readLine(inputstream).replace("\r\n", "");
            if (!TextUtils.isEmpty(s))
            {
                // A list header only records the type; flag stays false, and list replies are
                // parsed by analyzeLyricsList.
                if (s.equals("TP=list"))
                {
                    type = LyricsDefine.ProtocolType.LIST;
                } else
                if (s.equals("TP=content"))
                {
                    type = LyricsDefine.ProtocolType.CONTENT;
                    s = IOUtils.readLine(inputstream).replace("\r\n", "");
                    if (s != null)
                    {
                        if (type == LyricsDefine.ProtocolType.CONTENT)
                        {
                            if (s.startsWith("lrcx="))
                            {
                                // A value ending in 0 selects LRC and one ending in 1 selects
                                // LRCX; any other ending returns false.
                                if (s.endsWith("0"))
                                    lyricsType = LyricsDefine.LyricsType.LRC;
                                else
                                if (!s.endsWith("1"))
                                    return flag;
                                else
                                    lyricsType = LyricsDefine.LyricsType.LRCX;
                                // One more line is read and discarded, so the stream sits at the
                                // compressed body before it is inflated.
                                s = IOUtils.readLine(inputstream);
                                flag = unZipContenStream(inputstream);
                                init = flag;
                                return flag;
                            }
                        } else
                        {
                            flag = true;
                            return flag;
                        }
                    }
                } else
                if (s.equals("TP=none"))
                {
                    // A TP=none reply is accepted as valid, with type NONE and no content.
                    type = LyricsDefine.ProtocolType.NONE;
                    init = true;
                    return true;
                }
            }
        }
        return flag;
    }

    @Override
    public boolean analyzeLyricsList(byte[] content)
    {
        boolean flag;
        String s;
        Reset();
        flag = false;
        if (content == null)
            return flag;
        // Decoded with the platform default charset, and the header is matched as a prefix of the
        // whole text rather than as a separate line.
        s = new String(content);
        if (!TextUtils.isEmpty(s))
        {
            if (s.startsWith("TP=none"))
            {
                type = LyricsDefine.ProtocolType.NONE;
                init = true;
                return true;
            }
            if (s.startsWith("TP=list"))
            {
                type = LyricsDefine.ProtocolType.LIST;
                flag = parseLyricsList(s);
                init = flag;
            }
        }
        return flag;
    }

    @Override
    public byte[] getContent()
    {
        return lyricsContent;
    }

    @Override
    public String getLyrics()
    {
        return lyrics;
    }

    @Override
    public LyricsDefine.LyricsInfo getLyricsInfo()
    {
        LyricsDefine.LyricsInfo lyricinfo = new LyricsDefine.LyricsInfo();
        // A new LyricsInfo is built on each call from the current text and format.
        lyricinfo.lyricsData = lyrics;
        lyricinfo.lyricsType = lyricsType;
        return lyricinfo;
    }

    @Override
    public List<LyricsDefine.LyricsListItem> getLyricsList()
    {
        return lyricsList;
    }

    @Override
    public boolean isContent()
    {
        return type == LyricsDefine.ProtocolType.CONTENT;
    }

    @Override
    public boolean isLRC()
    {
        return lyricsType == LyricsDefine.LyricsType.LRC;
    }

    @Override
    public boolean isLRCX()
    {
        return lyricsType == LyricsDefine.LyricsType.LRCX;
    }

    @Override
    public boolean isLyricsList()
    {
        return type == LyricsDefine.ProtocolType.LIST;
    }

    @Override
    public boolean isValid()
    {
        // NONE replies are valid, CONTENT needs both raw and decoded data, and a LIST reply never
        // counts as valid here.
        if (init)
        {
            if (type == LyricsDefine.ProtocolType.NONE)
                return true;
            if (type == LyricsDefine.ProtocolType.CONTENT)
            {
                if (lyricsContent != null && lyrics != null)
                    return true;
            }
        }
        return false;
    }

    @Override
    public String unZipLyrics(byte data[], LyricsDefine.LyricsType type)
    {
        String s;
        if (data == null)
            s = null;
        else
            try
            {
                byte unzipped[];

                // A null from ZipUtils.unzip is passed on as null, and a DataFormatException below
                // likewise yields null.
                unzipped = ZipUtils.unzip(data, 0, data.length);
                if (unzipped == null)
                    return null;
                s = EncodingUtils.getString(unzipped, "utf-8");

                if (s != null && type.equals(LyricsDefine.LyricsType.LRCX))
                {
                    // LRCX text is decoded a second time by Base64Coder with the fixed key string;
                    // LRC text is returned as inflated.
                    s = Base64Coder.decodeString(s, "utf-8", "yeelion");
                }
            }
            catch (DataFormatException e)
            {
                e.printStackTrace();
                return null;
            }
        return s;
    }
}
