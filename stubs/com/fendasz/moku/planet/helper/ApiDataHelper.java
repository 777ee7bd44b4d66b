// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.helper;

import android.os.Handler;
import android.os.Looper;
import com.fendasz.moku.planet.entity.APIDataCallBack;
import com.fendasz.moku.planet.source.bean.ClientDetailTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.fendasz.moku.planet.source.bean.ClientTaskDataSubmitFormModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** With no task server the task list comes back empty, and every task call reports that the task is unknown. */
public class ApiDataHelper {
    public void getTaskList(APIDataCallBack<List<ClientSampleTaskData>> callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.success(0, new ArrayList<>()));
    }

    public void getTaskDetail(int taskDataId, String userId, APIDataCallBack<ClientDetailTaskData> callBack) { unknown(callBack); }

    public void applyTask(int taskDataId, String userId, APIDataCallBack<ClientDetailTaskData> callBack) { unknown(callBack); }

    public void abandonTask(int taskDataId, String userId, APIDataCallBack<Object> callBack) { unknown(callBack); }

    public void submitTask(int taskDataId, String userId, List<File> pictures, List<ClientTaskDataSubmitFormModel> forms, APIDataCallBack<Object> callBack) { unknown(callBack); }

    private static void unknown(APIDataCallBack<?> callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.error(404, "task not found"));
    }
}
