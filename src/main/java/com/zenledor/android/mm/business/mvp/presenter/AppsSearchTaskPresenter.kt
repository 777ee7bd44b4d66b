/*
 * Fetches tasks from the shared API data helper and builds the list shown for a keyword search,
 * with any task the user is currently applying for placed at the front. When the helper is not
 * set, nothing is requested and the view gets no callback. An in-progress task is also stored in
 * mSearchGoingBean. Other tasks are kept only when their shown money is at least 0.5.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.fendasz.moku.planet.entity.APIDataCallBack
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AppsSearchTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import java.util.ArrayList

/**
 * 根据关键字搜索任务
 */
class AppsSearchTaskPresenter : BasePresenter<AppsSearchTaskContract.View?>(), AppsSearchTaskContract.Presenter {
    override fun loadMgTaskList() {
        checkViewAttach()
        val result = ArrayList<AppTaskInfo>()
        // 加载任务列表
        if (BusinessConstants.mApiDataHelper != null) {
            BusinessConstants.mApiDataHelper?.getTaskList(object : APIDataCallBack<List<ClientSampleTaskData>>() {
                override fun error(code: Int, msg: String?) {
                    mRootView?.onMgFailed(msg.toString())
                }

                override fun success(code: Int, responeTaskData: List<ClientSampleTaskData>?) {
                    // A null list on success throws here; an empty list gives an empty result,
                    // which is still reported as success.
                    val taskList = responeTaskData!!
                    for (i in taskList.indices) {
                        val task = taskList[i]
                        // 进行中的任务放在列表最前面
                        if (task.taskDataApplyRecord != null && task.taskDataApplyRecord?.status == TaskDataApplyRecord.STATUS_OF_APPLYING) {
                            // Inserting at index 0 puts a later in-progress task ahead of an
                            // earlier one, and mSearchGoingBean ends up holding the last one
                            // found.
                            result.add(0, AppTaskInfo(task))
                            BusinessConstants.mSearchGoingBean = task
                        } else if (task.showMoney!!.toFloat() >= 0.5f) {
                            // The threshold is inclusive, so a shown money of 0.5 is kept and 0.49
                            // is dropped; a null showMoney throws through the !!.
                            result.add(AppTaskInfo(task))
                        }
                    }
                    mRootView?.onLoadMgTaskListSuccess(result)
                }
            })
        }
    }
}
