/*
 * Groups a list of operations with its size and a cache path; SetRecord stores the given list
 * itself and records its size at that moment.
 */
package my.Melraro;

import java.util.ArrayList;

/**
 * 记录结构
 */
public class Record {

    public int size;
    public ArrayList<Operating> itemGroup;
    public String cache_path;

    public Record() {
        size = 0;
        itemGroup = new ArrayList<Operating>();
    }

    public void SetRecord(ArrayList<Operating> items) {
        itemGroup = items;
        size = items.size();
    }
}
