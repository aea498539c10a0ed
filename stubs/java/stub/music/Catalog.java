package stub.music;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the music service's servers (see MusicService): the catalog they serve,
 * read from stubs/music/catalog.txt (its header describes the format), with the look-ups and the
 * word search the replies are made from.
 */
final class Catalog {

    static final class Artist {
        int id;
        String name;
        final List<Album> albums = new ArrayList<Album>();
    }

    static final class Album {
        int id;
        Artist artist;
        String name;
        String year;
        String company;
        final List<Song> songs = new ArrayList<Song>();
    }

    static final class Song {
        int rid;
        Album album;
        int seconds;
        boolean mv;
        String name;
        /** The pay flag (see Music.isPlayFree): bits 0-3 listening, 4-7 download charged; 0 free. */
        int pay;
        /** Lyric lines with their start times in ms. */
        final List<Integer> times = new ArrayList<Integer>();
        final List<String> lines = new ArrayList<String>();

        String artist() {
            return album.artist.name;
        }
    }

    /** A song list or page; each item is a kind letter and an id, e.g. "s1001" or "l301". */
    static final class Page {
        int id;
        String name;
        String intro;
        final List<String> items = new ArrayList<String>();
    }

    static final class Radio {
        int id;
        String name;
        String intro;
        final List<Song> songs = new ArrayList<Song>();
    }

    final Map<Integer, Artist> artists = new LinkedHashMap<Integer, Artist>();
    final Map<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
    final Map<Integer, Song> songs = new LinkedHashMap<Integer, Song>();
    final Map<Integer, Page> pages = new LinkedHashMap<Integer, Page>();
    final Map<Integer, Radio> radios = new LinkedHashMap<Integer, Radio>();

    /**
     * The system property "zenrevik.catalog" names the file; otherwise stubs/music/catalog.txt is
     * looked for from the working directory upwards (the tests run in target/).
     */
    static File defaultFile() {
        String set = System.getProperty("zenrevik.catalog");
        if (set != null) {
            return new File(set);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/music/catalog.txt");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/music/catalog.txt not found");
    }

    static Catalog load(File file) throws IOException {
        Catalog c = new Catalog();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                Charset.forName("UTF-8")));
        try {
            Song song = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && song != null) {
                    int m = Integer.parseInt(line.substring(1, 3));
                    int ms = Math.round(Float.parseFloat(line.substring(4, line.indexOf(']'))) * 1000);
                    song.times.add(m * 60000 + ms);
                    song.lines.add(line.substring(line.indexOf(']') + 1));
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    song = c.add(line.split("\\|"));
                }
            }
        } finally {
            in.close();
        }
        return c;
    }

    /** Adds one record; returns it when it is a song, whose lyric lines follow. */
    private Song add(String[] f) {
        int id = Integer.parseInt(f[1]);
        switch (f[0].charAt(0)) {
            case 'A':
                Artist ar = new Artist();
                ar.id = id;
                ar.name = f[2];
                artists.put(id, ar);
                return null;
            case 'B':
                Album al = new Album();
                al.id = id;
                al.artist = artists.get(Integer.parseInt(f[2]));
                al.name = f[3];
                al.year = f[4];
                al.company = f[5];
                al.artist.albums.add(al);
                albums.put(id, al);
                return null;
            case 'S':
                Song s = new Song();
                s.rid = id;
                s.album = albums.get(Integer.parseInt(f[2]));
                s.seconds = Integer.parseInt(f[3]);
                s.mv = "1".equals(f[4]);
                s.name = f[5];
                s.pay = f.length > 6 ? Integer.decode(f[6]) : 0;
                s.album.songs.add(s);
                songs.put(id, s);
                return s;
            case 'L':
                Page p = new Page();
                p.id = id;
                p.name = f[2];
                p.intro = f[3];
                for (String item : f[4].split(" ")) {
                    p.items.add(item);
                }
                pages.put(id, p);
                return null;
            default:
                Radio r = new Radio();
                r.id = id;
                r.name = f[2];
                r.intro = f[3];
                for (String rid : f[4].split(" ")) {
                    r.songs.add(songs.get(Integer.valueOf(rid)));
                }
                radios.put(id, r);
                return null;
        }
    }

    List<Song> songsOf(Artist artist) {
        List<Song> out = new ArrayList<Song>();
        for (Album al : artist.albums) {
            out.addAll(al.songs);
        }
        return out;
    }

    List<Song> mvs() {
        List<Song> out = new ArrayList<Song>();
        for (Song s : songs.values()) {
            if (s.mv) {
                out.add(s);
            }
        }
        return out;
    }

    /** Whether a page holds songs only (a song list), MVs only, or other items. */
    static char kind(Page p) {
        char k = p.items.get(0).charAt(0);
        for (String item : p.items) {
            if (item.charAt(0) != k) {
                return 'l';
            }
        }
        return k == 's' || k == 'm' ? k : 'l';
    }

    List<Song> songsOf(Page p) {
        List<Song> out = new ArrayList<Song>();
        for (String item : p.items) {
            if (item.charAt(0) == 's' || item.charAt(0) == 'm') {
                out.add(songs.get(Integer.valueOf(item.substring(1))));
            }
        }
        return out;
    }

    /** The song lists (pages of songs only, the recommend page 0 aside) that hold the song. */
    List<Page> listsWith(Song song) {
        List<Page> out = new ArrayList<Page>();
        for (Page p : pages.values()) {
            if (p.id > 0 && kind(p) == 's' && p.items.contains("s" + song.rid)) {
                out.add(p);
            }
        }
        return out;
    }

    static boolean matches(String word, String... texts) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** Songs whose name, artist or album holds the word. */
    List<Song> searchSongs(String word) {
        List<Song> out = new ArrayList<Song>();
        for (Song s : songs.values()) {
            if (matches(word, s.name, s.artist(), s.album.name)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Songs one of whose lyric lines holds the word. */
    List<Song> searchLyrics(String word) {
        List<Song> out = new ArrayList<Song>();
        for (Song s : songs.values()) {
            if (matches(word, s.lines.toArray(new String[0]))) {
                out.add(s);
            }
        }
        return out;
    }

    List<Artist> searchArtists(String word) {
        List<Artist> out = new ArrayList<Artist>();
        for (Artist a : artists.values()) {
            if (matches(word, a.name)) {
                out.add(a);
            }
        }
        return out;
    }

    List<Album> searchAlbums(String word) {
        List<Album> out = new ArrayList<Album>();
        for (Album a : albums.values()) {
            if (matches(word, a.name, a.artist.name)) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Song lists (the recommend page 0 aside) whose name or intro holds the word, or that hold a
     * song the word finds.
     */
    List<Page> searchLists(String word) {
        List<Song> found = searchSongs(word);
        List<Page> out = new ArrayList<Page>();
        for (Page p : pages.values()) {
            if (p.id == 0 || kind(p) != 's') {
                continue;
            }
            boolean hit = matches(word, p.name, p.intro);
            for (Song s : found) {
                hit |= p.items.contains("s" + s.rid);
            }
            if (hit) {
                out.add(p);
            }
        }
        return out;
    }
}
