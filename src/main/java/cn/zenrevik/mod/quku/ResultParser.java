/*
 * Chooses a response parser by online type. Search types go to SearchParse, SIMILAR_SONG and
 * MUSIC_LIBRARY_PAY go to their own JSON parsers, and every other type goes to OnlineParser. Any
 * exception is printed and turned into a null result.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.search.SearchParse;

public class ResultParser {
    public static OnlineRootInfo parser(OnlineType onlineType, byte[] data) {
        OnlineRootInfo rootInfo = null;
        try {
            // 进行解析
            if (onlineType == OnlineType.SEARCH_ALL
                    || onlineType == OnlineType.SEARCH_ARTIST
                    || onlineType == OnlineType.SEARCH_ALBUM
                    || onlineType == OnlineType.SEARCH_PLAYLIST
                    || onlineType == OnlineType.SEARCH_SONGNAME
                    || onlineType == OnlineType.SEARCH_LRCCONTENT
                    || onlineType == OnlineType.SEARCH_THEME
                    || onlineType == OnlineType.SEARCH_MV) {
                rootInfo = SearchParse.parse(data, onlineType);
            } else if (onlineType == OnlineType.SIMILAR_SONG) {
                // new String(data) decodes with the platform default charset; null data throws
                // here and is caught, so the method returns null.
                rootInfo = SimilarSongParser.parseJson(new String(data));
            } else if (onlineType == OnlineType.MUSIC_LIBRARY_PAY) {
                rootInfo = OnlinePayParser.parseJson(new String(data));
            } else {
                // 个性化推荐等
                if (data != null) {
                    rootInfo = OnlineParser.parse(new String(data));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rootInfo = null;
        }

        return rootInfo;
    }
}
