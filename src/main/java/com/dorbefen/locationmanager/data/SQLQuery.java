package com.dorbefen.locationmanager.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects lines of the log: create() selects the whole log, oldest line first.
 */
public class SQLQuery {

    public static SQLQuery create() {
        return new SQLQuery();
    }

    /**
     * The lines that this query selects from the log, which is kept oldest line first.
     */
    public List<String> select(List<String> log) {
        return new ArrayList<>(log);
    }
}
