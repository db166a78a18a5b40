// Stand-in for the Play licensing library (LVL): the licence policy and its answer codes.
package com.google.android.vending.licensing;

/**
 * Answer codes of a licence check.
 */
public interface Policy {

    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
