package com.selreria.theme.ui.widgets

import java.util.LinkedList

/**
 * A list that holds at most [maxSize] items, such as the "recently used" lists whose newest
 * entry goes first. Inserting at an index or adding a batch drops items from the end; appending
 * one item drops the first.
 */
class FixSizeLinkedList<T>(private val maxSize: Int) : LinkedList<T>() {

    override fun add(element: T): Boolean {
        super.add(element)
        while (size > maxSize) removeFirst()
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        while (size > maxSize) removeLast()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val changed = super.addAll(elements)
        while (size > maxSize) removeLast()
        return changed
    }
}
