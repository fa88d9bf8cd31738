/*
 * Minimal list wrapper for mapping and joining: of treats null as an empty list, so map yields an
 * empty Linq and join an empty string. For the list [1, 2], map(x -> x * 10).join(",") gives
 * "10,20".
 */
package com.quaneren.phonelocation.net.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Linq<T> {
    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list;
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list == null ? new ArrayList<>() : list);
    }

    public <R> Linq<R> map(Function<T, R> function) {
        List<R> result = new ArrayList<>();
        for (T item : list) {
            result.add(function.apply(item));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        return TextUtils.join(separator, list);
    }
}
