package com.zenledor.android.mm.business.core

/**
 * 为了在页面跳转时传递参数，新定义了该辅助类来存储页面传递的临时参数key
 */
object PageParamConstants {
    // -------------------------------------------- 网页界面参数传递名称 ---------------------------------------------

    /**
     * 在网页界面展示时，用来标识显示不同界面显示的Key
     */
    const val WEB_ACTIVITY_TYPE_KEY = "web_activity_type_key"

    /**
     * 【值】表示网页界面用来展示新闻【固定】
     */
    const val WEB_ACTIVITY_TYPE_NEWS = "web_activity_type_news"

    /**
     * 新闻界面的新闻唯一标识【随机】
     */
    const val WEB_ACTIVITY_NEWS_ID = "web_activity_news_id"

    // -------------------------------------------- 新闻界面参数传递名称 ---------------------------------------------

    /**
     * 新闻界面的新闻内容传递参数名称
     */
    const val NEWS_ACTIVITY_BEAN = "news_activity_bean"


    // -------------------------------------------- 悬赏详情参数传递名称 ---------------------------------------------
    /**
     * 悬赏详情请求参数
     */
    const val TASK_DETAIL_IN_PARAM = "task_detail_in_param_key"

    // -------------------------------------------- 精打细算详情参数传递名称 ---------------------------------------------
    /**
     * 精打细算详情请求参数
     */
    const val GGL_DETAIL_IN_PARAM = "ggl_detail_in_param_key"

    // -------------------------------------------- 全面征召界面参数传递名称 ---------------------------------------------
    /**
     * 全面征召界面请求参数
     */
    const val MILITARY_PARAM = "military_in_param_key"

    // --------------------------------------------- 网页界面标识传值名称-------------------------------------------
    /**
     * 网页界面展示的地址
     */
    const val WEB_FRAGMENT_URL_KEY = "web_fragment_url_key"
}
