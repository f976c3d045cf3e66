package com.ralvono.infinite_viewpager2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentAdapter constructor(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    private val items: MutableList<Fragment> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    // The pager asks again for a page whose fragment it destroyed, so each call makes a new one.
    override fun createFragment(position: Int): Fragment {
        return items[position].javaClass.newInstance()
    }

    fun updateList(list: List<Class<out Fragment>>) {
        // Replaces the pages, so every call leaves n+3 pages.
        this.items.clear()
        this.items.addAll(withFakeItems(list))
        notifyDataSetChanged()
    }

    // Instantiates the pages starting two items before the first one and wrapping around past the end.
    private fun withFakeItems(list: List<Class<out Fragment>>): List<Fragment> {
        val limit = list.size
        // Throws IllegalStateException when fewer than two classes are given.
        check(limit >= 2) { "Size of the list ${list} must be at least 2" }
        val first = 0
        val addFakeFirst = 0
        val addFakeLast = 2
        val res = mutableListOf<Fragment>()
        // The inclusive range yields n+3 pages for n classes.
        for (index in first..(limit + addFakeFirst + addFakeLast)) {
            // Shifting by two makes page 0 list[n-2]. For n=3 the pages are 1,2,0,1,2,0.
            val nextFragment = list[(index + limit - addFakeLast) % limit]
            // Each class needs a public no-argument constructor.
            res.add(nextFragment.newInstance())
        }
        return res
    }
}
