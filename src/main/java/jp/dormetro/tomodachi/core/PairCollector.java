/*
 * Collects string-and-flag pairs in a list that starts empty, keeping the order of add calls.
 */
package jp.dormetro.tomodachi.core;

import android.util.Pair;

import com.google.common.collect.Lists;

import java.util.List;

public final class PairCollector {
    List<Pair<String, Boolean>> pairs;

    {
        pairs = Lists.newArrayList();
    }

    public void add(Pair<String, Boolean> pair) {
        pairs.add(pair);
    }
}
