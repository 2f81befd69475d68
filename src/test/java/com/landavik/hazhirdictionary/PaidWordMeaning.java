package com.landavik.hazhirdictionary;

/** The word screen of a user who has paid: only test code answers the purchase check so. */
public class PaidWordMeaning extends word_meaning {
    @Override
    public boolean gck() {
        return true;
    }
}
