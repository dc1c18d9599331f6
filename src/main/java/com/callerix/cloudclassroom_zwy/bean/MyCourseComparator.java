/*
 * Orders TCourse objects by ascending sort value. It uses explicit comparisons, which avoid
 * overflow. For example, sort 3 comes before 5, and equal values tie with 0.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.Comparator;

public class MyCourseComparator implements Comparator<TCourse> {

    @Override
    public int compare(TCourse s1, TCourse s2) {
        if (s1.getSort() > s2.getSort()) {
            return 1;
        } else if (s1.getSort() < s2.getSort()) {
            return -1;
        } else {
            return 0;
        }
    }
}
