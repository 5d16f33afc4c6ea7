// Replacement for LitePal's ClusterQuery (org.litepal, not served): the query that DataSupport.where(...) returns.
// The where clause goes to SQLite as given, with its values as parameters.
package org.litepal.crud;

import android.database.DatabaseUtils;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, conditions);
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(DataSupport.db(modelClass), modelClass.getSimpleName(),
                DataSupport.clause(conditions), DataSupport.args(conditions));
    }
}
