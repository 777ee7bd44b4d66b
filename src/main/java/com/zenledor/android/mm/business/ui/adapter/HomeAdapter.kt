/*
 * Binds a mixed home-screen list of task-type headers, app task rows, news rows and ad rows, each
 * chosen by the item's view type. The init block maps each type id to a layout, the base adapter
 * inflates that layout per row, and convert routes each bind to a handler that checks the item's
 * concrete class before touching any view. News handlers fill titles, times and cover images from
 * either feedData or newsData, task handlers fill app name and price, and ad handlers place an
 * SDK-supplied ad view inside the row's fl_ad_container. destroy releases the native express views
 * held by ad items still in the data list.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsFeedAdEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.TaskTypeEntity
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.showGdtAdWithAdContainer

class HomeAdapter(data: ArrayList<BaseMultiItemEntity>?) : BaseMultiItemQuickAdapter<BaseMultiItemEntity, BaseViewHolder>(data) {

  companion object {

    private const val TAG = "HomeAdapter"

    /**
     * Each entity reports one of these ids as its item type; the same id selects both the layout
     * registered in init and the handler in convert.
     */
    const val ITEM_TYPE_TASK_TYPE = 0
    const val ITEM_TYPE_NORMAL_TASK = 1
    const val ITEM_TYPE_GAME_TASK = 2
    const val ITEM_TYPE_WECHAT_TASK = 3
    const val ITEM_TYPE_HIGH_TASK = 4
    const val ITEM_TYPE_MG_TASK = 5

    const val ITEM_TYPE_SMALL_IMG = 6
    const val ITEM_TYPE_GROUP_IMG = 7
    const val ITEM_TYPE_BIG_IMG = 8

    const val ITEM_TYPE_BIG_IMG_AD = 9
    const val ITEM_TYPE_SMALL_IMG_AD = 10
    const val ITEM_TYPE_GROUP_IMG_AD = 11
    const val ITEM_TYPE_VIDEO_AD = 12
    const val ITEM_TYPE_CONTAINER_AD = 13

    /**
     * Has the value 13, the same as ITEM_TYPE_CONTAINER_AD, so an item reporting it gets the
     * container layout and is bound by handleContainerAdItem.
     */
    const val ITEM_TYPE_GAME_ITEM = 13 // 游戏

    private val ITEM_LAYOUT_SMALL_IMG = R.layout.layout_news_item_small_img
    private val ITEM_LAYOUT_GROUP_IMG = R.layout.layout_news_item_group_img
    private val ITEM_LAYOUT_BIG_IMG = R.layout.layout_news_item_big_img
    private val ITEM_LAYOUT_SMALL_IMG_AD = R.layout.layout_news_ad_small_img
    private val ITEM_LAYOUT_BIG_IMG_AD = R.layout.layout_news_ad_big_img
    private val ITEM_LAYOUT_GROUP_IMG_AD = R.layout.layout_news_ad_group_img
    private val ITEM_LAYOUT_VIDEO_AD = R.layout.layout_news_ad_video
    private val ITEM_LAYOUT_CONTAINER = R.layout.layout_news_ad_container

    private val LAYOUT_TASK_TYPE = R.layout.layout_home_task_type
    private val LAYOUT_NORMAL_TASK = R.layout.layout_home_normal_task
    private val LAYOUT_GAME_TASK = R.layout.layout_home_game_task
    private val LAYOUT_WECHAT_TASK = R.layout.layout_home_wechat_task
  }

  /**
   * Every type that convert can bind needs a layout registered here, because the base adapter
   * inflates the row from this map before convert runs.
   */
  init {
    addItemType(ITEM_TYPE_TASK_TYPE, LAYOUT_TASK_TYPE)
    addItemType(ITEM_TYPE_NORMAL_TASK, LAYOUT_NORMAL_TASK)
    addItemType(ITEM_TYPE_GAME_TASK, LAYOUT_GAME_TASK)
    addItemType(ITEM_TYPE_WECHAT_TASK, LAYOUT_WECHAT_TASK)

    addItemType(ITEM_TYPE_CONTAINER_AD, ITEM_LAYOUT_CONTAINER)


    addItemType(ITEM_TYPE_SMALL_IMG, ITEM_LAYOUT_SMALL_IMG)
    addItemType(ITEM_TYPE_GROUP_IMG, ITEM_LAYOUT_GROUP_IMG)
    addItemType(ITEM_TYPE_BIG_IMG, ITEM_LAYOUT_BIG_IMG)
    addItemType(ITEM_TYPE_BIG_IMG_AD, ITEM_LAYOUT_BIG_IMG_AD)
    addItemType(ITEM_TYPE_SMALL_IMG_AD, ITEM_LAYOUT_SMALL_IMG_AD)
    addItemType(ITEM_TYPE_GROUP_IMG_AD, ITEM_LAYOUT_GROUP_IMG_AD)
    addItemType(ITEM_TYPE_VIDEO_AD, ITEM_LAYOUT_VIDEO_AD)
    addItemType(ITEM_TYPE_CONTAINER_AD, ITEM_LAYOUT_CONTAINER)
  }

  /**
   * A null helper matches no branch in the when, so nothing is bound. Each handler also checks the
   * item's class itself, so an item whose type id does not match its class leaves the row's views
   * as they were.
   */
  override fun convert(helper: BaseViewHolder?, item: BaseMultiItemEntity?) {
    when (helper?.itemViewType) {
      ITEM_TYPE_TASK_TYPE -> handleTaskType(helper, item)
      ITEM_TYPE_NORMAL_TASK -> handleNormalTaskType(helper, item)
      ITEM_TYPE_GAME_TASK -> handleGameTaskType(helper, item)
      ITEM_TYPE_CONTAINER_AD -> handleContainerAdItem(helper, item)
      ITEM_TYPE_WECHAT_TASK -> handleWeChatTaskType(helper, item)
      ITEM_TYPE_SMALL_IMG -> handleSmallImgNewsItem(helper, item)
      ITEM_TYPE_GROUP_IMG -> handleGroupImgNewsItem(helper, item)
      // Big-image news rows go through the small-image handler, so their layout must provide the
      // same ids: iv_cover, tv_news_title, tv_news_source and tv_news_time.
      ITEM_TYPE_BIG_IMG -> handleSmallImgNewsItem(helper, item)
      ITEM_TYPE_BIG_IMG_AD -> handleLargeAdItem(helper, item)
      ITEM_TYPE_SMALL_IMG_AD -> handleSmallAdItem(helper, item)
      ITEM_TYPE_GROUP_IMG_AD -> handleGroupAdItem(helper, item)
      ITEM_TYPE_VIDEO_AD -> handleVideoAdItem(helper, item)
      ITEM_TYPE_CONTAINER_AD -> handleContainerAdItem(helper, item)
    }
  }

  /**
   * The container is cleared even when the item has no express view, so a recycled row never keeps
   * the previous ad in that case.
   */
  private fun handleContainerAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {

    if (item is NewsFeedAdEntity) {
      val adContainer = helper.getView<FrameLayout>(R.id.fl_ad_container)
      adContainer.setBackgroundColor(Color.TRANSPARENT)
      adContainer.removeAllViews()

      // The empty string is passed through unchanged to showGdtAdWithAdContainer, which does the
      // actual attaching.
      item.nativeExpressADView?.let { adViewGDT ->

        showGdtAdWithAdContainer(adViewGDT, adContainer, "")

      }
    }

  }

  private fun handleVideoAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {

    if (item is NewsFeedAdEntity) {
      item.ttFeedAd?.let { csjFeedAd ->

        csjFeedAd.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {
          override fun onVideoLoad() {
          }

          override fun onVideoError(errorCode: Int, extraCode: Int) {
          }

          override fun onClickRetry() {
          }

          override fun onVideoAdStartPlay() {
          }

          override fun onVideoAdPaused() {
          }

          override fun onVideoAdContinuePlay() {
          }

          override fun onProgressUpdate(current: Long, duration: Long) {
          }

          override fun onVideoAdComplete() {
          }
        })

        // 绑定容器
        val adContainer = helper.getView<FrameLayout>(R.id.fl_ad_container)
        // Recycled holders may still contain the previous ad's view, so the container is emptied
        // before adding. A view can have only one parent, so expressAdView is first detached from
        // any other container.
        (csjFeedAd.expressAdView.parent as? ViewGroup)?.removeView(csjFeedAd.expressAdView)
        adContainer.removeAllViews()
        adContainer.addView(csjFeedAd.expressAdView, 0)

      }
    }
  }

  private fun handleGroupAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is NewsFeedAdEntity) {
    }
  }

  /**
   * Fills the icon, title and source from a feed ad, logs a show event, and registers the whole
   * item view as both the click target and the creative-click target. It also passes the current
   * top activity so that ad-driven app downloads have an activity to start from.
   */
  private fun bindCsjAdData(helper: BaseViewHolder, feedAd: TTFeedAd) {

    //广告图标显示
    helper.setImageBitmap(R.id.iv_icon, feedAd.adLogo)
    helper.setText(R.id.tv_ad_title, feedAd.description)
            .setText(R.id.tv_ad_source, feedAd.source)

    // The event is tagged with ad_channel set to csj, so analytics can tell these shows apart from
    // other ad sources.
    MobclickAgent.onEventObject(helper.itemView.context, "100901", mapOf(Pair("ad_channel", "csj")))

    // item绑定用以注册View，参数clickViews用于设置可以点击的View。
    feedAd.registerViewForInteraction(helper.itemView as ViewGroup, listOf(helper.itemView), listOf(helper.itemView), object : TTNativeAd.AdInteractionListener {
      override fun onAdClicked(view: View?, ad: TTNativeAd?) {
      }

      override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
      }

      override fun onAdShow(ad: TTNativeAd?) {
      }
    })
    // 绑定download app的activity(打开自身的activity)
    feedAd.setActivityForDownloadApp(ActivityUtils.getTopActivity())

  }

  private fun handleSmallAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is NewsFeedAdEntity) {
    }
  }

  private fun handleLargeAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is NewsFeedAdEntity) {
    }

  }

  /**
   * Needs at least three images in whichever source is present, because indexes 0, 1 and 2 are
   * read without a size check. With only two images, reading index 2 throws.
   */
  private fun handleGroupImgNewsItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {

      item.feedData?.let { feedData ->

        ImageLoader.loadImage(feedData.images[0], helper.getView(R.id.iv_cover_left), R.drawable.place_holder)
        ImageLoader.loadImage(feedData.images[1], helper.getView(R.id.iv_cover_mid), R.drawable.place_holder)
        ImageLoader.loadImage(feedData.images[2], helper.getView(R.id.iv_cover_right), R.drawable.place_holder)

        // A read item's title uses color_999999 and an unread one uses color_333333. A recycled
        // row is therefore recolored on every bind.
        helper
                .setText(R.id.tv_news_title, feedData.title)
                .setText(R.id.tv_news_source, feedData.source)
                .setText(R.id.tv_news_time, ConvertUtil.formatBDNewsTime(feedData.createTime))
                .setTextColor(R.id.tv_news_title, CommonApp.getContext().resources.getColor(if (item.isRead) R.color.color_999999 else R.color.color_333333))

      }

      // If an item carries both feedData and newsData, this block runs second and overwrites the
      // feed values. Source then comes from category, and time from formatNewsTime(publishTime)
      // instead of formatBDNewsTime(createTime).
      item.newsData?.let { newsBean ->

        ImageLoader.loadImage(newsBean.imageList[0], helper.getView(R.id.iv_cover_left), R.drawable.place_holder)
        ImageLoader.loadImage(newsBean.imageList[1], helper.getView(R.id.iv_cover_mid), R.drawable.place_holder)
        ImageLoader.loadImage(newsBean.imageList[2], helper.getView(R.id.iv_cover_right), R.drawable.place_holder)

        helper
                .setText(R.id.tv_news_title, newsBean.title)
                .setText(R.id.tv_news_source, newsBean.category)
                .setText(R.id.tv_news_time, ConvertUtil.formatNewsTime(newsBean.publishTime))
                .setTextColor(R.id.tv_news_title, CommonApp.getContext().resources.getColor(if (item.isRead) R.color.color_999999 else R.color.color_333333))

      }
    }
  }


  /**
   * Binds one cover from the first image, plus the title, source, time and read color. As with
   * group rows, newsData takes precedence when both sources are set.
   */
  private fun handleSmallImgNewsItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {

      item.feedData?.let { feedData ->

        ImageLoader.loadImage(feedData.images[0], helper.getView(R.id.iv_cover), R.drawable.place_holder)

        helper
                .setText(R.id.tv_news_title, feedData.title)
                .setText(R.id.tv_news_source, feedData.source)
                .setText(R.id.tv_news_time, ConvertUtil.formatBDNewsTime(feedData.createTime))
                .setTextColor(R.id.tv_news_title, CommonApp.getContext().resources.getColor(if (item.isRead) R.color.color_999999 else R.color.color_333333))

      }

      item.newsData?.let { newsBean ->

        ImageLoader.loadImage(newsBean.imageList[0], helper.getView(R.id.iv_cover), R.drawable.place_holder)

        helper
                .setText(R.id.tv_news_title, newsBean.title)
                .setText(R.id.tv_news_source, newsBean.category)
                .setText(R.id.tv_news_time, ConvertUtil.formatNewsTime(newsBean.publishTime))
                .setTextColor(R.id.tv_news_title, CommonApp.getContext().resources.getColor(if (item.isRead) R.color.color_999999 else R.color.color_333333))
      }

    }
  }


  /**
   * The price is shown with the yuan suffix, so a price of 2 is displayed as "2元".
   */
  private fun handleWeChatTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(item.appLogoUrl, helper.getView(R.id.iv_app_icon), 10)
      helper
              .setText(R.id.tv_app_name, item.appName)
              .setText(R.id.tv_task_money, "${item.price}元")
    }
  }


  /**
   * Unlike the normal and WeChat task rows, the price is shown as the bare number, so a price of 2
   * is displayed as "2".
   */
  private fun handleGameTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(item.appLogoUrl, helper.getView(R.id.iv_app_icon), 10)
      helper
              .setText(R.id.tv_app_name, item.appName)
              .setText(R.id.tv_task_money, "${item.price}")
    }
  }


  /**
   * Same binding as the WeChat task row: a rounded logo, the app name, and the price followed by
   * 元.
   */
  private fun handleNormalTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(item.appLogoUrl, helper.getView(R.id.iv_app_icon), 10)
      helper
              .setText(R.id.tv_app_name, item.appName)
              .setText(R.id.tv_task_money, "${item.price}元")
    }
  }


  /**
   * Binds a section header. Its description text, the visibility of the "more" link and the coin
   * count all depend on the fixed taskType labels.
   */
  private fun handleTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is TaskTypeEntity) {
      val taskTypeTextView = helper.getView<TextView>(R.id.tv_type)
      SpanUtils()
      taskTypeTextView.text = item.taskTypeDesc
      // 只有新闻的时候，耿不可见
      helper.setGone(R.id.tv_more, item.taskType == "普通任务" || item.taskType == "微信任务" || item.taskType == "游戏试玩")
      // In this adapter library, a true argument to setGone keeps the view visible and false sets
      // it to GONE. The tv_more link therefore shows only for the three listed task labels, and
      // tv_coins shows only when taskType equals the single label tested here.
      helper.setGone(R.id.tv_coins, item.taskType == "新闻赚")
      // The coin text is set whether or not tv_coins is visible, so a recycled header never shows
      // a stale count once it is made visible again.
      helper.setText(R.id.tv_coins, item.coins.toString())
      // Registers tv_more as a child-click view, so taps on it reach the adapter's item-child
      // click listener rather than the row click.
      helper.addOnClickListener(R.id.tv_more)
    }
  }

  /**
   * Walks every item in the current data and calls destroy on each non-null nativeExpressADView of
   * a NewsFeedAdEntity. Ad items removed from the list before this call are not reached, and the
   * tt feed ads are not touched here.
   */
  fun destroy() {
    data.map { item ->
      if (item is NewsFeedAdEntity) {
        item.nativeExpressADView?.destroy()
      }
    }
  }

}
