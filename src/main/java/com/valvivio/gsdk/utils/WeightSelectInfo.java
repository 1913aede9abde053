/*
 * One weighted choice for WeightSelector: the target and its relative weight.
 */
package com.valvivio.gsdk.utils;

public class WeightSelectInfo<T> {
    public int weight;
    public T target;
}
