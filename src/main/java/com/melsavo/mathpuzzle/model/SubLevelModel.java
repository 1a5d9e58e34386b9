/*
 * Plain record of a sub-level's id, display name and level, parsed from JSON.
 */
package com.melsavo.mathpuzzle.model;

public class SubLevelModel {

    public int id;
    public String name;
    public int level;

    public SubLevelModel(int id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }
}
