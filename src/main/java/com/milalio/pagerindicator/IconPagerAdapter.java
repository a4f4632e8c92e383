/*
 * Adapter contract giving an icon resource id for each page index, plus the page count.
 */
package com.milalio.pagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
