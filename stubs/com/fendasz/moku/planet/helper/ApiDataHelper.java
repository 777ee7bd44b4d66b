// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.helper;

import android.os.Handler;
import android.os.Looper;
import com.fendasz.moku.planet.entity.APIDataCallBack;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import java.util.ArrayList;
import java.util.List;

/** With no task server the task list comes back empty. */
public class ApiDataHelper {
    public void getTaskList(APIDataCallBack<List<ClientSampleTaskData>> callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.success(0, new ArrayList<>()));
    }
}
