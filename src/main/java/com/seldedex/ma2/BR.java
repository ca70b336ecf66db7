/*
 * Gives each bindable property name a fixed integer id, numbered without gaps from 0 to 24 in
 * alphabetical order of name. InnerBrLookup in DataBinderMapperImpl maps these same numbers back
 * to the same names, so adding, removing or renumbering a field here must be matched there, or
 * convertBrIdToString returns the wrong name or null.
 */
package com.seldedex.ma2;

public class BR {
    /**
     * Id 0 belongs to _all rather than to a named property, so the property ids start at 1.
     */
    public static final int _all = 0;
    public static final int barcodeBitmap = 1;
    public static final int barcodeNumber = 2;
    public static final int cardImageResourceId = 3;
    public static final int cardTextColorWhite = 4;
    public static final int displayMemberInfo = 5;
    public static final int formDescription = 6;
    public static final int formMaxLength = 7;
    public static final int formName = 8;
    public static final int formText = 9;
    public static final int hasBatkanri = 10;
    public static final int hiddenMore = 11;
    public static final int hint = 12;
    public static final int inputType = 13;
    public static final int isExpiredOliroDate = 14;
    public static final int isVisibleCoupon = 15;
    public static final int lostPointMessage = 16;
    public static final int oliroDate = 17;
    public static final int onClicknForgottenLink = 18;
    public static final int onMoreClickListener = 19;
    public static final int passwordToggleEnabled = 20;
    public static final int point = 21;
    public static final int registeredShop = 22;
    public static final int titleText = 23;
    public static final int viewModel = 24;
}
