/*
 * Maps Android layout resource ids and root-view tags to binding classes for ten layouts.
 * getDataBinder first turns a layout id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then switches on that number and checks the root view's tag before
 * constructing the matching binding. getLayoutId goes the other way, from a tag string to a layout
 * id through InnerLayoutIdLookup, and convertBrIdToString turns BR ids into property names. The
 * three lookup tables are filled in static initializers and only read afterwards, and each layout
 * must appear consistently in every table that lists it.
 */
package com.seldedex.ma2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.databinding.ActivityLoginBindingImpl;
import com.seldedex.ma2.databinding.CustomFormBindingImpl;
import com.seldedex.ma2.databinding.CustomMembershipCardBindingImpl;
import com.seldedex.ma2.databinding.CustomMyCarInfoCardBindingImpl;
import com.seldedex.ma2.databinding.CustomRowdataTopContentBindingImpl;
import com.seldedex.ma2.databinding.CustomTopContentHorizontalBindingImpl;
import com.seldedex.ma2.databinding.CustomTopLoginBindingImpl;
import com.seldedex.ma2.databinding.CustomTopMemberCardBindingImpl;
import com.seldedex.ma2.databinding.FragmentLoginBindingImpl;
import com.seldedex.ma2.databinding.FragmentTopBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local numbers begin at 1 because SparseIntArray.get returns 0 for an unknown key; both
     * getDataBinder methods rely on this and treat a result of 0 as a layout they do not handle.
     */
    private static final int LAYOUT_ACTIVITYLOGIN = 1;
    private static final int LAYOUT_CUSTOMFORM = 2;
    private static final int LAYOUT_CUSTOMMEMBERSHIPCARD = 3;
    private static final int LAYOUT_CUSTOMROWDATATOPCONTENT = 4;
    private static final int LAYOUT_CUSTOMTOPCONTENTHORIZONTAL = 5;
    private static final int LAYOUT_CUSTOMTOPLOGIN = 6;
    private static final int LAYOUT_CUSTOMTOPMEMBERCARD = 7;
    private static final int LAYOUT_FRAGMENTLOGIN = 8;
    private static final int LAYOUT_FRAGMENTTOP = 9;
    private static final int LAYOUT_CUSTOMMYCARINFOCARD = 10;
    /**
     * A capacity of 10 matches the ten layouts registered in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_form, LAYOUT_CUSTOMFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_membership_card, LAYOUT_CUSTOMMEMBERSHIPCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_rowdata_top_content, LAYOUT_CUSTOMROWDATATOPCONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_top_content_horizontal, LAYOUT_CUSTOMTOPCONTENTHORIZONTAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_top_login, LAYOUT_CUSTOMTOPLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_top_member_card, LAYOUT_CUSTOMTOPMEMBERCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_top, LAYOUT_FRAGMENTTOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_my_car_info_card, LAYOUT_CUSTOMMYCARINFOCARD);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layout id yields 0, which skips the tag check and the switch and falls
        // through to the null return at the end.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Each case below accepts only the exact string "layout/<name>_0" for its own layout;
            // a missing tag fails here with RuntimeException, so no case ever compares against
            // null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For R.layout.fragment_top the lookup gives 9, so the LAYOUT_FRAGMENTTOP case runs. A
            // root tagged "layout/fragment_top_0" gets a new FragmentTopBindingImpl, while any
            // other tag, such as "layout/fragment_login_0", raises IllegalArgumentException naming
            // the tag received. A fresh binding object is built on every call.
            switch (localizedLayoutId) {
                case  LAYOUT_ACTIVITYLOGIN: {
                    if ("layout/activity_login_0".equals(tag)) {
                        return new ActivityLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMFORM: {
                    if ("layout/custom_form_0".equals(tag)) {
                        return new CustomFormBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_form is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMMEMBERSHIPCARD: {
                    if ("layout/custom_membership_card_0".equals(tag)) {
                        return new CustomMembershipCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_membership_card is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMROWDATATOPCONTENT: {
                    if ("layout/custom_rowdata_top_content_0".equals(tag)) {
                        return new CustomRowdataTopContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_rowdata_top_content is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMTOPCONTENTHORIZONTAL: {
                    if ("layout/custom_top_content_horizontal_0".equals(tag)) {
                        return new CustomTopContentHorizontalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_top_content_horizontal is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMTOPLOGIN: {
                    if ("layout/custom_top_login_0".equals(tag)) {
                        return new CustomTopLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_top_login is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMTOPMEMBERCARD: {
                    if ("layout/custom_top_member_card_0".equals(tag)) {
                        return new CustomTopMemberCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_top_member_card is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOGIN: {
                    if ("layout/fragment_login_0".equals(tag)) {
                        return new FragmentLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTOP: {
                    if ("layout/fragment_top_0".equals(tag)) {
                        return new FragmentTopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_top is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMMYCARINFOCARD: {
                    if ("layout/custom_my_car_info_card_0".equals(tag)) {
                        return new CustomMyCarInfoCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_my_car_info_card is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids outside the ten registered ones, since every case above
        // either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked; for a registered layout a missing tag throws,
            // and otherwise the call returns null, the same as for an unregistered layout.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map, and an unknown tag also returns 0 because
        // the map gives null and the ternary replaces it. For example, "layout/custom_form_0"
        // returns R.layout.custom_form, while "layout/custom_form_1" returns 0.
        if (tag == null) {
            return 0;
        }
        // InnerLayoutIdLookup is a nested holder class, so its map is built on the first use of
        // this method rather than when DataBinderMapperImpl itself is loaded.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns the property name for a BR id: 24 gives "viewModel" and 0 gives "_all", while an
        // id with no entry, such as 25 or a negative number, gives null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a new one-element list holding a new instance of the base adapters
        // library's mapper, which is the only dependency this mapper reports.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Keys 0 to 24 match the constants in BR one for one, and the capacity of 25 fits that
         * count.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(25);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "barcodeBitmap");
            sKeys.put(2, "barcodeNumber");
            sKeys.put(3, "cardImageResourceId");
            sKeys.put(4, "cardTextColorWhite");
            sKeys.put(5, "displayMemberInfo");
            sKeys.put(6, "formDescription");
            sKeys.put(7, "formMaxLength");
            sKeys.put(8, "formName");
            sKeys.put(9, "formText");
            sKeys.put(10, "hasBatkanri");
            sKeys.put(11, "hiddenMore");
            sKeys.put(12, "hint");
            sKeys.put(13, "inputType");
            sKeys.put(14, "isExpiredOliroDate");
            sKeys.put(15, "isVisibleCoupon");
            sKeys.put(16, "lostPointMessage");
            sKeys.put(17, "oliroDate");
            sKeys.put(18, "onClicknForgottenLink");
            sKeys.put(19, "onMoreClickListener");
            sKeys.put(20, "passwordToggleEnabled");
            sKeys.put(21, "point");
            sKeys.put(22, "registeredShop");
            sKeys.put(23, "titleText");
            sKeys.put(24, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keys are the same "layout/<name>_0" strings that getDataBinder accepts. Values are the
         * R.layout ids that also key INTERNAL_LAYOUT_ID_LOOKUP, so a layout id resolved here can
         * be passed straight to getDataBinder.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

        static {
            sKeys.put("layout/activity_login_0", R.layout.activity_login);
            sKeys.put("layout/custom_form_0", R.layout.custom_form);
            sKeys.put("layout/custom_membership_card_0", R.layout.custom_membership_card);
            sKeys.put("layout/custom_rowdata_top_content_0", R.layout.custom_rowdata_top_content);
            sKeys.put("layout/custom_top_content_horizontal_0", R.layout.custom_top_content_horizontal);
            sKeys.put("layout/custom_top_login_0", R.layout.custom_top_login);
            sKeys.put("layout/custom_top_member_card_0", R.layout.custom_top_member_card);
            sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
            sKeys.put("layout/fragment_top_0", R.layout.fragment_top);
            sKeys.put("layout/custom_my_car_info_card_0", R.layout.custom_my_car_info_card);
        }
    }
}
