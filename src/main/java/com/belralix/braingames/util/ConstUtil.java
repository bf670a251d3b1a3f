package com.belralix.braingames.util;

public class ConstUtil {

    /**
     * Cups for a session from its share of right answers: 90% or more gives 3, 70% or more 2,
     * 50% or more 1, and less, or no answer at all, 0.
     */
    public static int getCup(int right, int wrong) {
        if (right + wrong == 0) {
            return 0;
        }
        // Float division keeps the fraction; for example, 7 right and 3 wrong gives 0.7, so 2
        // cups.
        float share = right / (float) (right + wrong);
        if (share >= 0.9f) {
            return 3;
        } else if (share >= 0.7f) {
            return 2;
        } else if (share >= 0.5f) {
            return 1;
        }
        return 0;
    }
}
