/*
 * Enumerates the app's navigation destinations, each paired with a path template string. Fixed
 * screens use a bare key such as "common_coupon". Screens that need an ID append colon-separated
 * placeholders; for example, "individual_active_coupon:${coupon_id}:${exchange_id}" carries two
 * values. The enum only stores these templates and has no code that fills the placeholders in.
 * Entries after TOP that are marked カスタム use a "custom_" prefix and take no placeholders.
 */
package com.seldedex.ma2.navigation

/**
 * Nautilusのアプリ内遷移名
 */
enum class CoreAppNavigation(val path: String) {
    /**
     * The backslash escapes the dollar sign, so the stored path is the literal text "${url}" and
     * not a Kotlin string template. Without the backslash this line would not compile, because no
     * variable named url is in scope here.
     */
    URL("\${url}"),
    /**
     * The same escaping applies here. The path is "web:" followed by the literal placeholder
     * "${redirect_key}", the same prefix:placeholder shape the other parameterised entries use.
     */
    REDIRECTOR("web:\${redirect_key}"),

    /**
     * クーポン一覧画面を開きます
     */
    COUPON_LIST("common_coupon"),

    /**
     * クーポン詳細画面
     * coupon_idにクーポンIDを指定して下さい
     */
    COUPON_DETAIL("common_coupon:\${coupon_id}"),

    /**
     * クーポン詳細画面
     * coupon_idにクーポンIDを指定して下さい
     */
    PERSONALIZED_COUPON_DETAIL("individual_coupon:\${coupon_id}"),

    /**
     * クーポン詳細画面
     * coupon_idにクーポンIDを指定して下さい
     */
    SHOP_COUPON_DETAIL("coupon_store:\${coupon_id}"),

    /**
     * クーポン詳細画面
     * coupon_idにクーポンIDを指定して下さい
     * exchange_idに使用されるcouponExchangeIdを指定して下さい
     */
    PRIZE_COUPON_DETAIL("individual_active_coupon:\${coupon_id}:\${exchange_id}"),

    /**
     * お気に入りクーポン一覧画面を開きます
     */
    FAVORITE_COUPON_LIST("favorite_coupon"),

    /**
     * ショップ検索画面を開きます
     */
    SHOP_SEARCH("shop_search"),

    /**
     * ショップ詳細画面を開きます
     * shop_idにショップIDを指定して下さい
     */
    SHOP_DETAIL("shop_detail:\${shop_id}"),

    /**
     * お気に入りショップ一覧画面を開きます
     */
    FAVORITE_SHOP("shop_favorite"),

    /**
     * This entry has no placeholder, so its path is the bare key "shop_list", which is distinct
     * from "shop_search" and "shop_favorite".
     */
    SHOP_LIST("shop_list"),

    /**
     * お知らせ一覧画面を開きます
     */
    CONTENT_LIST("content"),

    /**
     * お知らせ詳細画面
     * content_idにお知らせIDを指定して下さい
     */
    COMMON_CONTENT_DETAIL("content:\${content_id}"),

    /**
     * プライベートコンテンツ詳細画面
     * content_idにお知らせIDを指定して下さい
     */
    PERSONALIZED_CONTENT_DETAIL("private_content:\${content_id}"),

    /**
     * お気にいりコンテンツ詳細画面
     * content_idにお知らせIDを指定して下さい
     */
    SHOP_CONTENT_DETAIL("favorite_shop_content:\${content_id}"),

    /**
     * お気に入りコンテント一覧
     */
    FAVORITE_CONTENT_LIST("favorite_content"),

    /**
     * プッシュボックス（プッシュ履歴一覧）画面を開きます
     */
    NOTIFICATION_LIST("pushbox"),

    /**
     * あたる抽選 / はずれの当選報告一覧
     */
    LOTTERY_LIST("lottery"),

    /**
     * あたる抽選 / はずれくじのの当選報告詳細
     * lottery_idに抽選IDを指定して下さい。
     */
    LOTTERY_DETAIL("lottery:\${lottery_id}"),

    /**
     * スタンプカードの一覧
     */
    STAMP_LIST("stamp"),

    /**
     * 特定ショップのスタンプカード画面
     * stamp_idにスタンプカードのIDを指定して下さい
     */
    STAMP_DETAIL("stamp:\${stamp_id}"),

    /**
     * OSS一覧
     */
    OSS_LICENSES("oss_licenses"),

    /**
     * スタンプラリーの一覧
     */
    STAMP_RALLY_LIST("stamp_rally"),

    /**
     * スタンプラリー詳細
     * stamp_rally_idにスタンプラリーのIDを指定して下さい
     */
    STAMP_RALLY_DETAIL("stamp_rally:\${stamp_rally_id}"),
    /**
     * キャンペーン詳細
     */
    COMMON_CAMPAIGN("common_campaign:\${campaign_id}"),

    /**
     * アンケート詳細
     */
    ENQUETE("enquete:\${enquete_id}"),

    /**
     * Lアラートお知らせ詳細
     * push_idにLアラートのIDを指定してください
     */
    L_ALERT("lalert:\${push_id}"),

    /**
     * アプリのtopに遷移させます
     */
    TOP("top"),

    /**
     * カスタム
     * Webサイトの車検予約モードを表示させます
     */
    WEB_RESERVATION_WORK("custom_web_reserve_work"),


    /**
     * カスタム
     * マイカー情報登録画面を開きます
     */
    MY_CAR_INFO("custom_my_car_info"),

    /**
     * カスタム
     * Webサイトの店舗検索画面を表示させます
     */
    WEB_SEARCH_SHOP("custom_web_search_shop"),
}
