package com.ralrafen.delivery24.pojo;

/**
 * One row of the category list: a heading (type 0) or a tappable entry (type 1).
 */
public class MainSub {

    String name;
    int type;

    public MainSub(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
