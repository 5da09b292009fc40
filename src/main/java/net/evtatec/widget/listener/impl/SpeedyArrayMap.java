/*
 * An ordered list of key/value pairs kept in two parallel ArrayLists. Keys may repeat, and entries
 * are read by position only, with no key lookup. put inserts at the front and append adds at the
 * end. entries and copy build new lists, while getKeys and getValues return the backing lists
 * themselves. size checks that both lists have the same length.
 */
package net.evtatec.widget.listener.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * KVMap backed by two parallel {@link ArrayList}s
 */
final class SpeedyArrayMap <KEY, VALUE> {

    final ArrayList<KEY> keys = new ArrayList<KEY>();
    final ArrayList<VALUE> values = new ArrayList<VALUE>();

    /**
     * Inserts at index 0, so the newest pair comes first. Example: put(a), then put(b) gives keys
     * [b, a]. A key that already exists is added again, not replaced.
     */
    public void put(KEY key, VALUE value) {
        insert(0, key, value);
    }

    public void append(KEY key, VALUE value) {
        keys.add(key);
        values.add(value);
    }

    public void insert(int location, KEY key, VALUE value) {
        keys.add(location, key);
        values.add(location, value);
    }

    /**
     * Appends the other map's pairs at the end, in their order. A null argument throws.
     */
    public void putAll(SpeedyArrayMap<? extends KEY, ? extends VALUE> collections) {
        if(collections == null) {
            throw new NullPointerException("collections == null");
        }
        keys.addAll(collections.getKeys());
        values.addAll(collections.getValues());
    }

    public KEY keyAt(int location) {
        return keys.get(location);
    }

    public VALUE valueAt(int location) {
        return values.get(location);
    }

    /**
     * Returns the backing list itself. Changing it changes this map and can leave the two lists
     * with different lengths.
     */
    public Collection<KEY> getKeys() {
        return keys;
    }

    public Collection<VALUE> getValues() {
        return values;
    }

    /**
     * Throws IllegalStateException when the lists differ in length. entries depends on this check.
     */
    public int size() {
        int size = keys.size();
        if(size != values.size()) {
            throw new IllegalStateException("keySize != valueSize");
        }
        return size;
    }

    public Collection<Entry<KEY,VALUE>> entries() {
        int size = size();
        List<Entry<KEY, VALUE>> result = new ArrayList<Entry<KEY, VALUE>>(size);
        for (int index = 0; index < size; index++) {
            result.add(new Entry<KEY, VALUE>(keys.get(index),values.get(index)));
        }
        return result;
    }

    /**
     * A shallow copy: the new lists hold the same key and value objects, such as the same int[]
     * state sets.
     */
    public SpeedyArrayMap<KEY,VALUE> copy() {
        SpeedyArrayMap<KEY,VALUE> speedyArrayMap = new SpeedyArrayMap<KEY,VALUE>();
        speedyArrayMap.putAll(this);
        return speedyArrayMap;
    }

    public static class Entry<KEY,VALUE> {
        final KEY key;
        final VALUE value;
        Entry(KEY key,VALUE value) {
            this.key    = key;
            this.value  = value;
        }
        public KEY getKey() {
            return key;
        }
        public VALUE getValue() {
            return value;
        }
    }
}
