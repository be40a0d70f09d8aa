package com.futuremind.recyclerviewfastscroll;

/** Stand-in for the recyclerviewfastscroll library: gives FastScroller's bubble its text. */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
