/*
 * Decides whether a title contains any keyword tied to a class name. Only LearnFragment's simple
 * name maps to a list, which holds "test"; any other name gives null, so matches returns false.
 */
package com.evtania.ui.fragment;

import com.evtania.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabFilter {

    private static List<String> learnKeywords = new ArrayList<>();
    private static List<String> communityKeywords = new ArrayList<>();
    private static List<String> neardyKeywords = new ArrayList<>();

    private String className;

    static {
        learnKeywords.add("test");
    }

    private TabFilter(String className) {
        this.className = className;
    }

    public static TabFilter forClass(String className) {
        return new TabFilter(className);
    }

    public List<String> getKeywords(String className) {
        if (LearnFragment.class.getSimpleName().equals(className)) {
            // Returns the shared static list itself, so a caller that changes it changes the list
            // seen by every filter.
            return learnKeywords;
        }
        return null;
    }

    public boolean matches(String title) {
        List<String> keywords = getKeywords(className);
        if (ListUtil.isNotEmpty(keywords)) {

            // Example: forClass("LearnFragment").matches("a test post") returns true at the first
            // keyword. A null title throws here, but only when the keyword list is non-empty.
            for (String k : keywords) {
                if (title.contains(k)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
