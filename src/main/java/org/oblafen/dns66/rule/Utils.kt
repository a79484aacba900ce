/*
 * Splits items into those matching pred and the rest, keeping order; for 1..4 with an even test it
 * gives ([2, 4], [1, 3]).
 */
package org.oblafen.dns66.rule

/**
 * 1. 符合匹配的划分为一个区域
 * 2. 不符合匹配的划分为一个区域
 */
fun <T> splitData(iterable: Iterable<T>, pred: (T) -> Boolean): Pair<List<T>, List<T>> {
    val matchedList = mutableListOf<T>()
    val unmatchedList = mutableListOf<T>()

    for (item in iterable) {
        if (pred(item)) {
            matchedList.add(item)
        } else {
            unmatchedList.add(item)
        }
    }

    return Pair(matchedList, unmatchedList)
}
