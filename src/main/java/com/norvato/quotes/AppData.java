package com.norvato.quotes;

import com.norvato.quotes.Model.Category;
import com.norvato.quotes.Model.Quotes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide cache of what the screens read: categories, favourites, each category's quotes
 * keyed by category id, and the one-item list of the quote of the day.
 */
public class AppData {
    private static AppData instance;

    public ArrayList<Category> categoryArrayList;
    public ArrayList<Quotes> favouriteArrayList;
    public HashMap<String, ArrayList<Quotes>> quote_map = new HashMap<>();
    public ArrayList<Quotes> quoteDay = new ArrayList<>();

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }
}
