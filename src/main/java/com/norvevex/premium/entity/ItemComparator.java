package com.norvevex.premium.entity;

import java.util.Comparator;

import com.norvevex.premium.bean.DownloadTask;

/*
comparator class used to sort download tasks
 */
public class ItemComparator implements Comparator {

    /**
     * Sorts ascending by sort index. The subtraction assumes the two indexes differ by an amount
     * that fits in an int.
     */
    @Override
    public int compare(Object o1, Object o2) {

        //cast as DownloadTask classes
        DownloadTask p1 = (DownloadTask) o1;
        DownloadTask p2 = (DownloadTask) o2;

        //compares items by their sort index
        return ( p1.getSortIndex() - p2.getSortIndex() );
    }
}
