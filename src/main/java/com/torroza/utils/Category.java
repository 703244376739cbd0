package com.torroza.utils;

/**
 * A row of the cat table: id, name, icon, prior, stype, sby, visible and expand (1 = expanded).
 */
public final class Category {
    public int id;
    public String name;
    public String icon;
    public int priority;
    public int styleType;
    public int sortBy;
    public int visible;
    public int expanded;

    public Category() {
    }

    public Category(int id, String name, String icon, int priority, int styleType, int sortBy, int visible, int expanded) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.priority = priority;
        this.styleType = styleType;
        this.sortBy = sortBy;
        this.visible = visible;
        this.expanded = expanded;
    }
}
