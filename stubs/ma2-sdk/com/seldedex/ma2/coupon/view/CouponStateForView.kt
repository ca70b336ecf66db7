// Stand-in for the MA2 ("Nautilus") SDK: the display states of a coupon.
package com.seldedex.ma2.coupon.view

enum class CouponStateForView { BEFORE, USED, USED_LIMITED, LIMITED, SOLD_OUT, AVAILABLE, HEADER }
