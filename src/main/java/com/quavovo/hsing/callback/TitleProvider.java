/*
 * Supplies per-index titles and selection flags plus the total item count.
 */
package com.quavovo.hsing.callback;

public interface TitleProvider {

    CharSequence getTitle(int index);

    Boolean isSelected(int index);

    int getCount();
}
