/*
 * Orders and filters task lists for display and maintains three shared-preference string sets.
 * "my_tasks" holds package names of activated app tasks, while "complete_tasks" and
 * "shown_complete_task" hold serialized TaskReward objects. handleAppsTaskList runs the app-list
 * steps in a fixed order: group entries by kind, lift cached tasks to the top while pruning
 * uninstalled packages from the cache, then drop repeated entries. insertTaskCache and
 * removeTaskCache feed the "my_tasks" set that the lifting step reads. recordCompleteTask queues a
 * reward in "complete_tasks" unless it is in "shown_complete_task", and removeCompleteTaskRecord
 * takes it off the queue and makes it the only shown entry.
 */
package com.zenledor.android.mm.business.utils

import com.blankj.utilcode.util.AppUtils
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

object TaskUtil {

    /**
     * Mutates data in place. Sorting runs first because it rebuilds the whole list. Lifting cached
     * tasks afterwards keeps them at the top. Deduplication runs last and keeps the first copy of
     * each item, so a lifted task survives over any later repeat of it.
     */
    fun handleAppsTaskList(data: MutableList<BaseMultiItemEntity>, isHome: Boolean) {
        appsTaskSort(data)
        addAndRemoveLocalAppsList(data, isHome)
        removeDuplicate(data)
    }

    /**
     *  将本地任务或者本地历史任务添加到列表首行，并在此过程中移除本地已卸载的应用
     */
    private fun addAndRemoveLocalAppsList(data: MutableList<BaseMultiItemEntity>, isHome: Boolean) {
        val localList = SharedPreUtil.getStringSet("my_tasks").toMutableSet()
        // The set is a mutable copy so removals can be made on it and written back in one put; an
        // empty cache returns early and leaves data untouched.
        if (localList.isEmpty()) {
            return
        }
        // 以集合的方式一次性移除使用set.remove(str)会有并发修改异常
        val uninstallApps: MutableList<String> = ArrayList()
        for (s in localList) {
            if (!AppUtils.isAppInstalled(s)) {
                uninstallApps.add(s)
            }
        }
        // The cache is rewritten only when at least one package is no longer installed, so later
        // calls no longer check those packages.
        if (uninstallApps.isNotEmpty()) {
            localList.removeAll(uninstallApps)
            SharedPreUtil.putStringSet("my_tasks", localList)
        }

        // 同上
        val localTasks: MutableList<BaseMultiItemEntity> = ArrayList()
        // Only AppTaskInfo entries whose package is still cached are collected, and they keep
        // their relative order.
        for (e in data) {
            if (e is AppTaskInfo && localList.contains(e.appPkgName)) {
                localTasks.add(e)
            }
        }

        data.removeAll(localTasks)
        // On the home list, index 1 keeps the first entry in place and inserts the cached tasks
        // after it; otherwise they go to the very top. Example: isHome with [H, X, L] where only L
        // is cached gives [H, L, X].
        data.addAll(if (isHome) 1 else 0, localTasks)
    }

    /**
     * Stable partition: items with adtype -99 go first, then items with adtype -98, then the rest,
     * each group in its original order. Example: [A(0), B(-98), C(-99), D(-99)] becomes [C, D, B,
     * A].
     */
    fun gameTaskSort(data: MutableList<GameItem>) {
        val enterTasks: MutableList<GameItem> = ArrayList()
        val completeTask: MutableList<GameItem> = ArrayList()
        for (item in data) {
            if (item.adtype == -99) {
                enterTasks.add(item)
            }
            if (item.adtype == -98) {
                completeTask.add(item)
            }
        }
        if (enterTasks.isNotEmpty()) {
            data.removeAll(enterTasks)
        }
        if (completeTask.isNotEmpty()) {
            data.removeAll(completeTask)
        }
        data.addAll(0, enterTasks)
        // Inserting at enterTasks.size places the second group directly after the first group,
        // which was just added at index 0.
        data.addAll(enterTasks.size, completeTask)
    }

    /**
     * Rebuilds data with all non-AppTaskInfo entries first, followed by the AppTaskInfo groups.
     * AppTaskInfo entries whose adData is null are dropped from the list. The first token of the
     * comma-separated cpaSeq setting decides group order, and "md" puts the adData group first.
     * The !! throws if cpaSeq, or the config or market holding it, is null.
     */
    private fun appsTaskSort(data: MutableList<BaseMultiItemEntity>) {
        val cpaSeq = BusinessConstants.config?.market?.cpaSeq!!.split(",")
        val zhTasks: MutableList<BaseMultiItemEntity> = ArrayList()
        val mdTasks: MutableList<BaseMultiItemEntity> = ArrayList()
        val netTasks: MutableList<BaseMultiItemEntity> = ArrayList()

        for (e in data) {
            if (e is AppTaskInfo) {
                if (e.adData != null) {
                    mdTasks.add(e)
                }
            } else {
                netTasks.add(e)
            }
        }
        // Clearing first works because every entry to keep is already held in one of the lists
        // above.
        data.clear()
        data.addAll(netTasks)

        if (cpaSeq.isNotEmpty()) {
            if (cpaSeq[0] == "md") {
                data.addAll(mdTasks)
                data.addAll(zhTasks)
            } else {
                data.addAll(zhTasks)
                data.addAll(mdTasks)
            }
        } else {
            data.addAll(mdTasks)
            data.addAll(zhTasks)
        }
    }

    /**
     * 移除列表中的重复项
     */
    fun <T> removeDuplicate(srcData: MutableList<T>) {
        LogUtil.i("removeDuplicate ---- src size: " + srcData.size)
        val result: MutableList<T> = ArrayList()
        for (item in srcData) {
            if (!result.contains(item)) {
                result.add(item)
            }
        }
        LogUtil.i("removeDuplicate ---- result size: " + result.size + ", " + (srcData.size - result.size) + " duplicate items was removed")
        srcData.clear()
        srcData.addAll(result)
    }

    /**
     * 移除第二个集合中与第一个集合重复的数据及其自身的重复项
     */
    fun <T> removeDuplicate(srcData: MutableList<T>, newData: MutableList<T>) {
        LogUtil.i("removeDuplicate ---- src size: " + newData.size)
        val result: MutableList<T> = ArrayList()
        for (item in newData) {
            if (!srcData.contains(item) and !result.contains(item)) {
                result.add(item)
            }
        }
        LogUtil.i("removeDuplicate ---- result size: " + result.size + ", " + (newData.size - result.size) + " duplicate items was removed")
        newData.clear()
        newData.addAll(result)
    }

    /**
     * 将激活的任务包名缓存起来
     */
    fun insertTaskCache(appPackageName: String) {
        // Adds the package to the "my_tasks" set that addAndRemoveLocalAppsList reads; a package
        // already present causes no write.
        val obtainedTask = SharedPreUtil.getStringSet("my_tasks").toMutableSet()
        if (!obtainedTask.contains(appPackageName)) {
            obtainedTask.add(appPackageName)
            SharedPreUtil.putStringSet("my_tasks", obtainedTask)
        }
    }

    /**
     * 移除缓存的任务包名记录
     */
    fun removeTaskCache(appPackageName: String) {
        // An empty package name returns without touching preferences; otherwise the set is written
        // only when the name was present.
        if (appPackageName.isEmpty()) {
            return
        }
        val obtainedTask = SharedPreUtil.getStringSet("my_tasks").toMutableSet()
        if (obtainedTask.contains(appPackageName)) {
            obtainedTask.remove(appPackageName)
            SharedPreUtil.putStringSet("my_tasks", obtainedTask)
        }
    }

    /**
     * 记录没有弹出过的新的完成任务提示
     */
    fun recordCompleteTask(taskReward: TaskReward): Boolean {
        // Returns true only when the reward is newly queued. It must not equal any entry
        // deserialized from "shown_complete_task", which is compared as objects via equals. Its
        // serialized string must also not already be in "complete_tasks", which is compared as
        // strings.
        val shownTaskSet = SharedPreUtil.getStringSet("shown_complete_task")
        val s = ObjectUtil.object2String(taskReward)
        var flag = true
        for (`object` in shownTaskSet) {
            if (taskReward == ObjectUtil.string2Object(`object`)) {
                flag = false
                break
            }
        }
        if (flag) {
            val completeList = SharedPreUtil.getStringSet("complete_tasks").toMutableSet()
            if (!completeList.contains(s)) {
                completeList.add(s)
                SharedPreUtil.putStringSet("complete_tasks", completeList)
                return true
            }
        }
        return false
    }

    /**
     * 移除已见/可见过的完成任务记录
     */
    fun removeCompleteTaskRecord(taskRewards: TaskReward) {
        // Deserializes the queue and skips entries that are not TaskReward. If the given reward is
        // present, the rest are re-serialized and written back, and "shown_complete_task" is
        // replaced by a set holding only this reward, so recordCompleteTask will not queue it
        // again. Any exception is swallowed.
        try {
            val completeList: Set<String> = SharedPreUtil.getStringSet("complete_tasks")
            val taskRewardsList: MutableList<TaskReward> = completeList.mapNotNull { ObjectUtil.string2Object(it) as? TaskReward }.toMutableList()
            if (taskRewardsList.contains(taskRewards)) {
                val SingleSet = mutableSetOf(ObjectUtil.object2String(taskRewards))
                taskRewardsList.remove(taskRewards)
                val taskRewardsStr: Set<String> = taskRewardsList.map { ObjectUtil.object2String(it) }.toSet()
                SharedPreUtil.putStringSet("complete_tasks", taskRewardsStr)
                SharedPreUtil.putStringSet("shown_complete_task", SingleSet)
            }
        } catch (ignored: Exception) {
        }
    }
}
