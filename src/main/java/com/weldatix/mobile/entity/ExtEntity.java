/*
 * Describes one extension field by category, data type, ext type, name and sort position, plus a
 * list of ExtItemEntity values and a flag for whether it has items.
 */
package com.weldatix.mobile.entity;

import java.util.ArrayList;

public class ExtEntity {
    private String Category;
    private String DataType;
    private String ExtType;
    private ArrayList<ExtItemEntity> Items;
    /**
     * Set separately from Items; setItems does not change it, so callers must keep both in step.
     */
    private boolean HasItem;    
    /**
     * Only stored; nothing in this class sorts by it.
     */
    private int SortIndex;
    private String Name;

    public String getCategory() {
        return Category;
    }

    public String getDataType() {
        return DataType;
    }

    public String getExtType() {
        return ExtType;
    }

    public boolean isHasItem() {
        return HasItem;
    }

    /**
     * Returns the stored ArrayList itself, or null if it was never set.
     */
    public ArrayList<ExtItemEntity> getItems() {
        return Items;
    }

    public String getName() {
        return Name;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    public void setExtType(String extType) {
        ExtType = extType;
    }

    public void setHasItem(boolean hasItem) {
        HasItem = hasItem;
    }

    public void setItems(ArrayList<ExtItemEntity> items) {
        Items = items;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSortIndex(int sortIndex) {
        SortIndex = sortIndex;
    }
}
