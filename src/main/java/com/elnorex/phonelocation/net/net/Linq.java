package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Small list pipeline: map the items, then join them into text. */
public class Linq<T> {
    /** Item conversion (its own type, so it needs no java.util.function from API 24). */
    public interface Mapper<T, R> {
        R apply(T item);
    }

    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(List<T> items) {
        return new Linq<>(items);
    }

    public <R> Linq<R> map(Mapper<T, R> mapper) {
        List<R> mapped = new ArrayList<>();
        for (T item : items) {
            mapped.add(mapper.apply(item));
        }
        return new Linq<>(mapped);
    }

    public String join(String separator) {
        return TextUtils.join(separator, items);
    }
}
