/*
 * Outermost node of a quku page. Its children are sections, and it adds a signature, title, view
 * type, data time and a ValueHolder of extra values. getSectionList and getLastSection read every
 * child as a SectionInfo, so only sections should be added as children.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最外层根数据结构
 * 
 * 
 */
public class RootInfo extends BaseQukuItemList {
    private String sig;
    private String title;
    private String viewType;
    private long dataTime;
    private ValueHolder valueHolder;

    public static String VIEW_TYPE_GRID_MENU = "grid_menu";
    public static String VIEW_TYPE_BILLBORD = "billbord";

    public RootInfo() {
        super("root");
    }

    public long getDataTime() {
        return dataTime;
    }

    public SectionInfo getLastSection() {
        List<BaseQukuItem> tempList = this.getChindren();
        if (tempList == null || tempList.size() == 0) {
            return null;
        }

        // The cast is unchecked, so a last child that is not a SectionInfo throws
        // ClassCastException. Null is returned when there are no children.
        return (SectionInfo) tempList.get(tempList.size() - 1);
    }

    public List<SectionInfo> getSectionList() {
        List<BaseQukuItem> tempList = this.getChindren();
        if (tempList == null || tempList.size() == 0) {
            return Collections.emptyList();
        }

        // A new list is built on each call, so editing it, unlike editing the children list, does
        // not change this node.
        List<SectionInfo> list = new ArrayList<SectionInfo>();
        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            // Any child that is not a SectionInfo throws here, and no partial list is returned.
            list.add((SectionInfo) tempList.get(i));
        }

        return list;
    }

    public String getSig() {
        return sig;
    }

    public String getTitle() {
        return title;
    }

    public ValueHolder getValueHolder() {
        return valueHolder;
    }

    public String getViewType() {
        return viewType;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataTime(String dataTime) {
        // Null or non-numeric text stores 0; for example, "1700" stores 1700.
        long ldataTime = 0;
        try {
            ldataTime = Long.parseLong(dataTime);
        } catch (NumberFormatException e) {
        }
        this.dataTime = ldataTime;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueHolder(ValueHolder valueHolder) {
        this.valueHolder = valueHolder;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
