/*
 * Base for a song list of one ListType. It wraps an ArrayList of Music and offers lookups,
 * searches, sorting and copying over it, while subclasses supply how song edits, the list path and
 * the radio id are handled. Lookups scan from a start index and return an index or -1, each with
 * its own test for a match: equals, equalsEx, equalsPath or an equal rid. Search and copy methods
 * return new lists holding the same Music objects, whereas clone copies each song as well. Only
 * replace and replaceAll are synchronized.
 */
package cn.zenrevik.base.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class MusicList implements Cloneable, Iterable<Music>, Serializable {
    private boolean isSelected;
    protected String listPath;
    protected MyArrayList musicArray;
    protected String name;
    protected String picturePath;
    protected int radioId;
    /**
     * Fixed at construction and shared by clones; getShowName checks it.
     */
    protected final ListType type;
    /**
     * Set equal to name by the two-argument constructor. toString returns it as is, so it can be
     * null where getShowName gives an empty string.
     */
    protected String showName;

    /**
     * Predicate for search(MusicSearcher); returning true includes the song.
     */
    public interface MusicSearcher {
        boolean hit(Music music);
    }

    /**
     * Non-static inner list whose removeRangeEx exposes ArrayList's protected removeRange.
     */
    public class MyArrayList extends ArrayList<Music> {
        private static final long serialVersionUID = 1;

        protected MyArrayList() {
        }

        // Removes the range only when the bounds are valid; otherwise does nothing.
        public void removeRangeEx(int fromIndex, int toIndex) {
            int n = size();
            if (fromIndex >= 0 && fromIndex < n && toIndex <= n && toIndex >= fromIndex) {
                super.removeRange(fromIndex, toIndex);
            }
        }
    }

    public abstract void MusicInfoBeModify(Music music);

    public abstract void setListPath(String listPath);

    public abstract void setRadioId(int radioId);

    /**
     * Leaves name and showName null, so getName and getShowName return empty strings.
     */
    public MusicList(ListType type) {
        this.type = type;
        this.musicArray = new MyArrayList();
    }

    public MusicList(ListType type, String name) {
        this(type);
        this.name = name;
        this.showName = this.name;
    }

    public MusicList clone() {
        MusicList musicList = null;
        try {
            // super.clone copies fields shallowly and would share musicArray, so the clone gets a
            // fresh list filled with Music.clone copies.
            musicList = (MusicList) super.clone();
            musicList.musicArray = new MyArrayList();
            Iterator<Music> it = this.musicArray.iterator();
            while (it.hasNext()) {
                musicList.musicArray.add(((Music) it.next()).clone());
            }
        } catch (CloneNotSupportedException e) {
            // On failure the method returns null, so callers must check the result.
            e.printStackTrace();
            musicList = null;
        }
        return musicList;
    }

    public boolean contains(Music music) {
        return this.musicArray.contains(music);
    }

    public int findRid(long rid) {
        return findRid(rid, 0);
    }

    /**
     * Linear scan by rid from begin. A negative begin makes get throw, and a begin at or past size
     * returns -1. For example, with rids [5,7,5], findRid(5,1) returns 2.
     */
    public int findRid(long rid, int begin) {
        for (int i = begin; i < this.musicArray.size(); i++) {
            if (((Music) this.musicArray.get(i)).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public Music get(int location) {
        return (Music) this.musicArray.get(location);
    }

    public String getListPath() {
        return this.listPath;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    /**
     * Returns a fresh copy, so changes to it do not affect this list.
     */
    public List<Music> getPlayList() {
        if (this.musicArray != null) {
            return new ArrayList(this.musicArray);
        }
        return null;
    }

    public int getRadioId() {
        return this.radioId;
    }

    public String getShowName() {
        // The PC default list shows the default list's label instead of its own name.
        if (getType() == ListType.LIST_PC_DEFAULT) {
            return ListType.LIST_DEFAULT.getTypeShowName();
        }
        return this.showName == null ? "" : this.showName;
    }

    public ListType getType() {
        return this.type;
    }

    public int indexOf(Music music) {
        return this.musicArray.indexOf(music);
    }

    /**
     * Uses Music.equals with no bounds check, so a negative begin throws.
     */
    public int indexOf(Music music, int beginIndex) {
        int i = beginIndex;
        while (i < this.musicArray.size()) {
            if (((Music) this.musicArray.get(i)).equals(music)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int indexOfEx(Music music) {
        return indexOfEx(music, 0);
    }

    public int indexOfEx(Music music, int begin) {
        // A begin equal to size passes this check and yields -1.
        if (music == null || begin < 0 || begin > this.musicArray.size()) {
            return -1;
        }
        int i = begin;
        while (i < this.musicArray.size()) {
            try {
                if (((Music) this.musicArray.get(i)).equalsEx(music)) {
                    return i;
                }
                i++;
            } catch (NullPointerException e) {
                i++;
            } catch (IndexOutOfBoundsException e) {
                i++;
            }
        }
        return -1;
    }

    public int indexOfPath(Music music) {
        return indexOfPath(music, 0);
    }

    public int indexOfPath(Music music, int begin) {
        if (music == null || begin < 0 || begin > this.musicArray.size()) {
            return -1;
        }
        int i = begin;
        while (i < this.musicArray.size()) {
            // Unlike indexOfEx, this does not catch exceptions, so a null entry throws.
            if (((Music) this.musicArray.get(i)).equalsPath(music)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public boolean isEmpty() {
        return this.musicArray.isEmpty();
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public Iterator<Music> iterator() {
        return this.musicArray.iterator();
    }

    /**
     * Stops at the first match, so the result has at most one song. The key is lowercased
     * like the name, so case does not matter. A song with a null name throws.
     */
    public List<Music> preciseSearch(String key) {
        List<Music> rsMusics = new ArrayList();
        Iterator<Music> it = this.musicArray.iterator();
        while (it.hasNext()) {
            Music m = (Music) it.next();
            if (m.name.toLowerCase().equals(key == null ? null : key.toLowerCase())) {
                rsMusics.add(m);
                break;
            }
        }
        return rsMusics;
    }

    public synchronized void replace(int location, Music music) {
        // An out-of-range location throws on remove before the list changes; both steps run under
        // this object's lock.
        this.musicArray.remove(location);
        this.musicArray.add(location, music);
    }

    public synchronized void replaceAll(MusicList musicList) {
        this.musicArray.clear();
        // Takes the other list's songs through getPlayList, sharing the same Music objects.
        this.musicArray.addAll(musicList.getPlayList());
    }

    public List<Music> search(MusicSearcher searcher) {
        List<Music> rsMusics = new ArrayList();
        Iterator<Music> it = this.musicArray.iterator();
        // Keeps list order, and the result holds the same Music objects.
        while (it.hasNext()) {
            Music m = (Music) it.next();
            if (searcher.hit(m)) {
                rsMusics.add(m);
            }
        }
        return rsMusics;
    }

    @SuppressLint({"DefaultLocale"})
    public List<Music> search(String key) {
        String lowKey;
        if (key == null) {
            lowKey = "";
        } else {
            lowKey = key.toLowerCase();
        }
        // Trimming happens after lowercasing, so " Rock " and "rock" search alike, and a null or
        // blank key returns every song.
        lowKey = lowKey.trim();
        List<Music> rsMusics;
        if (TextUtils.isEmpty(lowKey)) {
            rsMusics = new ArrayList(this.musicArray);
        } else {
            rsMusics = new ArrayList();
            Iterator<Music> it = this.musicArray.iterator();
            while (it.hasNext()) {
                Music m = (Music) it.next();
                if (m.name.toLowerCase().contains(lowKey)) {
                    rsMusics.add(m);
                } else if (m.artist.toLowerCase().contains(lowKey)) {
                    rsMusics.add(m);
                }
            }
        }
        return rsMusics;
    }

    public void setPicturePath(String picturePath) {
        // Assigns only when the value differs, treating a null argument as "". For example,
        // current "a" and argument null differ from each other, so the path becomes null; current
        // "" and argument null are equal, so it stays "".
        if (this.picturePath == null || !this.picturePath.equals(picturePath == null ? "" : picturePath)) {
            this.picturePath = picturePath;
        }
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int size() {
        return this.musicArray.size();
    }

    public void sortedMusicArray4Name() {
        // Compares names with a Chinese-locale Collator and sorts in place. Collections.sort is
        // stable, so equal names keep their order, and a null name throws.
        final Collator chCollator = Collator.getInstance(Locale.CHINA);
        Comparator<Music> comparator = new Comparator<Music>() {
            public int compare(Music first, Music second) {
                return chCollator.compare(first.name, second.name);
            }
        };
        Collections.sort(this.musicArray, comparator);
    }

    public List<Music> subList(int fromIndex, int toIndex) {
        // Copy of the range; bounds follow List.subList, so an out-of-range index or fromIndex
        // greater than toIndex throws.
        return new ArrayList(this.musicArray.subList(fromIndex, toIndex));
    }

    public Music[] toArray() {
        // A pre-sized array lets toArray fill it instead of allocating another.
        Music[] array = new Music[this.musicArray.size()];
        this.musicArray.toArray(array);
        return array;
    }

    public List<Music> toList() {
        return new ArrayList<>(this.musicArray);
    }

    public String toString() {
        return this.showName;
    }

    public void trimToSize() {
        // Drops the backing list's spare capacity.
        this.musicArray.trimToSize();
    }
}
