/*
 * Keeps past search queries as a JSON list in the preferences under "searchHistory", newest first
 * and each once.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import robust.shared.GeneralUtil;

/**
 * The queries searched, newest first and each once, kept in the preferences.
 */
public class SearchHistory {
    public static final SearchHistory instance = new SearchHistory();

    public static SearchHistory getInstance() {
        return instance;
    }

    public List<String> getQueries() {
        String json = AppUtils.getPrefs().getString("searchHistory", null);
        // With no saved history, returns an empty list that addQuery can still modify.
        if (json == null) return new ArrayList<>();
        return GeneralUtil.gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void addQuery(String query) {
        List<String> queries = getQueries();
        // Removing the query before inserting it moves a repeat to the front: searching b with [a,
        // b] saved gives [b, a].
        queries.remove(query);
        queries.add(0, query);
        AppUtils.getPrefs().edit().putString("searchHistory", GeneralUtil.toJson(queries)).apply();
    }
}
