// Stand-in for the Play licensing library (LVL): the policy that allows only a LICENSED answer.
package com.google.android.vending.licensing;

/**
 * The strict policy; the stand-in's checker never answers LICENSED.
 */
public class StrictPolicy implements Policy {
}
