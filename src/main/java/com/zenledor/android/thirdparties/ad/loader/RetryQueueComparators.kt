package com.zenledor.android.thirdparties.ad.loader

import com.zenledor.android.thirdparties.ad.AdConfig

/**
 * Retry order of the feed slots (FeedAdLoader): ascending by sort, as the other loaders order
 * theirs. The sort is stable, so equal values keep their list order.
 */
private val bySort: Comparator<AdConfig> = compareBy { it.sort }

class NewsFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class LotteryBottomFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class LotteryRewardFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class GglRewardFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class IdiomRewardFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class NewsDetailFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
class NewsDetailBottomFeedAdRetryQueueComparator : Comparator<AdConfig> by bySort
