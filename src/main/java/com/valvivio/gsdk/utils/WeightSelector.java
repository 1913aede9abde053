package com.valvivio.gsdk.utils;

import java.util.List;
import java.util.Random;

public class WeightSelector<T> {
    private final Random random = new Random();

    /**
     * Picks one target at random in proportion to its weight; entries of weight 0 or less are
     * never picked. Null for an empty list or when no weight is positive.
     */
    public T weightSelect(List<WeightSelectInfo<T>> list) {
        int total = 0;
        for (WeightSelectInfo<T> info : list) {
            total += Math.max(info.weight, 0);
        }
        if (total <= 0) {
            return null;
        }
        int point = random.nextInt(total);
        for (WeightSelectInfo<T> info : list) {
            point -= Math.max(info.weight, 0);
            if (point < 0) {
                return info.target;
            }
        }
        return null;
    }
}
