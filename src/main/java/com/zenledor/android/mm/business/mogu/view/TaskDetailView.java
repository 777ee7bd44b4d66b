/*
 * Builds the task-detail screen for a MoguTaskDetailActivity: fixed controls once, then a stack of
 * sections generated from one ClientDetailTaskData. initStaticView must run first, because it sets
 * the container that initDynamicView clears and refills. initDynamicView stores the task data and
 * four caller-owned lists, then appends the basic-info, description, step and submission sections
 * in that order, and finally passes the comment and search-term views back to the activity. The
 * task's classify value ("keyword", "comment" or "hp") decides which steps appear. Each screenshot
 * slot and form field created along the way is appended to those lists in build order.
 */
package com.zenledor.android.mm.business.mogu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendasz.moku.planet.constants.MokuConstants;
import com.fendasz.moku.planet.source.bean.ClientDetailTaskData;
import com.fendasz.moku.planet.source.bean.ClientTaskDataSubmitFormModel;
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord;
import com.fendasz.moku.planet.source.bean.TaskDataStep;
import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.mogu.activity.BaseActivity;
import com.zenledor.android.mm.business.mogu.activity.MoguTaskDetailActivity;
import com.zenledor.android.mm.business.mogu.utils.PhoneScreenUtils;
import com.zenledor.android.mm.business.mogu.utils.ScreenAdaptationUtils;
import com.zenledor.android.mm.business.mogu.utils.StyleUtils;
import com.zenledor.android.mm.business.utils.ConvertUtil;
import com.zenledor.android.mm.business.widgets.dialogs.PicSaveDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Has no state of its own beyond the references below; the widgets it creates live in
 * mContentView's hierarchy.
 */
public class TaskDetailView {
    /**
     * Cast to Activity, BaseActivity and MoguTaskDetailActivity in different places, so it must be
     * a MoguTaskDetailActivity instance or a ClassCastException follows.
     */
    private Context mContext;
    /**
     * Root layout; every fixed widget is looked up by id inside it.
     */
    private LinearLayout mContentView;
    /**
     * Null until initStaticView runs; all generated sections are added here and removed again at
     * the start of each initDynamicView.
     */
    private LinearLayout mLlTaskContainer;
    /**
     * Read by every section builder and by the upload click listeners, so those listeners see
     * whatever data the latest initDynamicView stored.
     */
    private ClientDetailTaskData mClientDetailTaskData;
    /**
     * Gets one null entry per screenshot slot, in the same order as ivUploadImageList.
     */
    private List<File> fileUploadImageList;
    /**
     * Gets the upload ImageView of each screenshot slot; position k belongs to screenshot k+1 when
     * the list starts empty.
     */
    private List<ImageView> ivUploadImageList;
    /**
     * Gets one EditText per non-empty form entry, appended in the same step as the matching entry
     * in formDatas.
     */
    private List<EditText> etFormList;
    /**
     * Gets one model per form entry, keyed by the entry text, in the same order as etFormList.
     */
    private List<ClientTaskDataSubmitFormModel> formDatas;
    /**
     * Assigned only when a comment task has the specified comment type; otherwise it keeps its
     * earlier value, which is null before any such assignment.
     */
    private TextView mTvCommentContent;
    private TextView mTvBtnCommentCopy;
    /**
     * Assigned only in the keyword branch of initTaskFlowView, together with mTvSearchTerms.
     */
    private RelativeLayout mRlSearchTerms;
    private TextView mTvSearchTerms;
    /**
     * Supplies every text size used here, so all fonts scale through one object.
     */
    private PhoneScreenUtils mPhoneScreenUtils;

    /**
     * Only stores references; no view is touched until initStaticView.
     */
    public TaskDetailView(Context context, LinearLayout mContentView, PhoneScreenUtils mPhoneScreenUtils) {
        this.mContext = context;
        this.mContentView = mContentView;
        this.mPhoneScreenUtils = mPhoneScreenUtils;
    }

    /**
     * Sets up the title, status bar, background and bottom bar, and stores the task container
     * needed by initDynamicView.
     */
    public void initStaticView() {
        // Needs mContext to be an Activity because the status bar belongs to its window.
        StyleUtils.setStatusBarColor((Activity) mContext, R.color.color_ffffff);
        ((BaseActivity) mContext).initTitle(true);
        ((BaseActivity) mContext).setTitleText("任务详情");

        //背景
        LinearLayout mLlTopBackground = (LinearLayout) mContentView.findViewById(R.id.ll_background);
        // The top background and the bottom bar get their heights through ScreenAdaptationUtils
        // rather than from the layout file.
        ScreenAdaptationUtils.setHeight(mContext, mLlTopBackground, 200);

        //底部
        LinearLayout mLlTaskBottomView = (LinearLayout) mContentView.findViewById(R.id.ll_bottom);
        ScreenAdaptationUtils.setHeight(mContext, mLlTaskBottomView, 150);
        // The bottom-bar views are only looked up and sized here; the activity's own
        // initStaticView receives them and decides what they show and do.
        LinearLayout mLLOnTask = (LinearLayout) mContentView.findViewById(R.id.ll_on_task);
        Button mBtnStartTask = (Button) mContentView.findViewById(R.id.btn_start_task);
        RelativeLayout mRlDownload = (RelativeLayout) mContentView.findViewById(R.id.rl_download);
        TextView mTvCancelTask = (TextView) mContentView.findViewById(R.id.tv_cancel_task);
        mTvCancelTask.setTextSize(mPhoneScreenUtils.getBigTextSize());
        TextView mTvDownload = (TextView) mContentView.findViewById(R.id.tv_download);
        mTvDownload.setTextSize(mPhoneScreenUtils.getMiddleTextSize());
        ProgressBar mPbDownload = (ProgressBar) mContentView.findViewById(R.id.pb_download);

        //中间
        mLlTaskContainer = (LinearLayout) mContentView.findViewById(R.id.ll_task_container);
        ((MoguTaskDetailActivity) mContext).initStaticView(mLLOnTask,
                mRlDownload, mTvDownload, mBtnStartTask, mTvCancelTask, mPbDownload);
    }

    /**
     * Rebuilds the middle of the screen for one task; safe to call again, since the container is
     * emptied first, but the passed lists are only appended to, never cleared here.
     */
    public void initDynamicView(ClientDetailTaskData clientDetailTaskData,
                                List<File> fileUploadImageList,
                                List<ImageView> ivUploadImageList,
                                List<EditText> etFormList,
                                List<ClientTaskDataSubmitFormModel> formDatas) {
        this.mClientDetailTaskData = clientDetailTaskData;
        this.fileUploadImageList = fileUploadImageList;
        this.ivUploadImageList = ivUploadImageList;
        this.etFormList = etFormList;
        // Kept as fields because the section builders and the upload click listeners read them
        // after this method returns.
        this.formDatas = formDatas;
        //中间
        mLlTaskContainer.removeAllViews();
        //app图标、名称、奖励信息
        initBasicInfoView();
        //任务说明
        initTaskDescView();
        //任务步骤
        initTaskFlowView();
        //任务提交
        initTaskSubmitView();

        // 评论文案、复制 引用传值给activity处理
        ((MoguTaskDetailActivity) mContext).initDynamicView(mTvCommentContent, mTvBtnCommentCopy, mRlSearchTerms, mTvSearchTerms);
    }

    /**
     * app图标、名称、奖励信息
     */
    @SuppressLint("SetTextI18n")
    private void initBasicInfoView() {
        // Inflated with a null parent and then added, so the container supplies the layout params
        // before the margin is set.
        LinearLayout mLlMgBasicInfomation = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_basic_infomation, null);
        mLlTaskContainer.addView(mLlMgBasicInfomation);//添加到LinearLayout
        ScreenAdaptationUtils.setMarginBottom(mContext, mLlMgBasicInfomation, 30);
        ImageView mIvIcon = (ImageView) mLlMgBasicInfomation.findViewById(R.id.iv_icon);
        //app图标
        Glide.with(mContext).load(mClientDetailTaskData.getIcon()).into(mIvIcon);
        ScreenAdaptationUtils.setSize(mContext, mIvIcon, 120, 120);
        TextView mTvAppName = (TextView) mLlMgBasicInfomation.findViewById(R.id.tv_task_name);
        mTvAppName.setText(mClientDetailTaskData.getShowName());
        mTvAppName.setTextSize(mPhoneScreenUtils.getNormalTextSize());
        TextView tvSafeCertificate = (TextView) mLlMgBasicInfomation.findViewById(R.id.tv_safe_certificate);
        tvSafeCertificate.setTextSize(mPhoneScreenUtils.getTipsTextSize());
        TextView tvOfficialCertificate = (TextView) mLlMgBasicInfomation.findViewById(R.id.tv_official_certificate);
        tvOfficialCertificate.setTextSize(mPhoneScreenUtils.getTipsTextSize());
        // Reward is the task's showMoney times the user's mushroom CPA ratio, parsed from a
        // string; for example showMoney 2.0 and ratio "0.5" give 1.0. A ratio string that isn't a
        // number makes Double.parseDouble throw NumberFormatException.
        double rewardPerUnit = mClientDetailTaskData.getShowMoney().doubleValue() *
                Double.parseDouble(BusinessConstants.INSTANCE.getMUser().getRatio().getCpa().getMushroom());
        double moneyAward = ConvertUtil.INSTANCE.getMoneyAlpha(rewardPerUnit);
        //任务奖励
        TextView mTvAward = (TextView) mLlMgBasicInfomation.findViewById(R.id.tv_award);
        // The double is joined as text, so a value of 1.5 shows as "+1.5元".
        mTvAward.setText("+" + moneyAward + "元");
        mTvAward.setTextSize(mPhoneScreenUtils.getNormalTextSize());
        TextView tvFlow = (TextView) mLlMgBasicInfomation.findViewById(R.id.tv_flow);
        tvFlow.setTextSize(mPhoneScreenUtils.getMiddleTextSize());
    }

    /**
     * Adds a "任务说明" section only when the task has a key point; a null or empty key point adds
     * nothing.
     */
    public void initTaskDescView() {
        String keyPoint = mClientDetailTaskData.getKeyPoint();
        if (!TextUtils.isEmpty(keyPoint)) {
            RelativeLayout mLlMgProcess = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_process_module, null);
            mLlTaskContainer.addView(mLlMgProcess);
            ScreenAdaptationUtils.setMarginBottom(mContext, mLlMgProcess, 30);
            TextView mTvProcessLabel = (TextView) mLlMgProcess.findViewById(R.id.tv_process_label);
            mTvProcessLabel.setText("任务说明");
            LinearLayout llChildProcess = (LinearLayout) mLlMgProcess.findViewById(R.id.ll_child_process);
            //子步骤内容
            LinearLayout mLlChildProcessContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_content, null);
            //文案
            TextView textView = new TextView(mContext);
            // The key point is shown as plain text, unlike step descriptions, which go through
            // Html.fromHtml.
            textView.setText(keyPoint);
            textView.setTextSize(mPhoneScreenUtils.getNormalTextSize());
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLlChildProcessContent.addView(textView);
            llChildProcess.addView(mLlChildProcessContent);
        }
    }

    /**
     * 步骤1、2、3、4...
     */
    public void initTaskFlowView() {
        // The "任务步骤" header is always added; its contents depend on classify, and a classify other
        // than the three handled values leaves only the header. classify must not be null, since
        // equals is called on it.
        RelativeLayout mLlMgProcess = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_process_module, null);
        mLlTaskContainer.addView(mLlMgProcess);
        ScreenAdaptationUtils.setMarginBottom(mContext, mLlMgProcess, 30);
        TextView mTvProcessLabel = (TextView) mLlMgProcess.findViewById(R.id.tv_process_label);
        mTvProcessLabel.setText("任务步骤");
        //关键字
        if (mClientDetailTaskData.getClassify().equals("keyword")) {
            // Keyword task: step 1 names the app store and keyword in red, then comes the app icon
            // and its rank, step 2 is the warning, and last is the search-term box.
            LinearLayout llChildProcess = (LinearLayout) mLlMgProcess.findViewById(R.id.ll_child_process);
            // Raw HTML string; setChildProcessDesc turns the font tags into red text.
            String processStr1 = "打开 "
                    + "<font color=\"#ff0000\">" + mClientDetailTaskData.getAppGalleryName() + "</font> "
                    + "搜索 <font color=\"#ff0000\">" + mClientDetailTaskData.getKeyword() + "</font> "
                    + "找到该图标软件";
            // Step numbers here are fixed at 1 and 2 because this branch always has exactly two
            // described steps.
            setChildProcessDesc(llChildProcess, 1, processStr1);
            LinearLayout mLlChildProcessContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_content, null);
            llChildProcess.addView(mLlChildProcessContent);
            ImageView imageView = new ImageView(mContext);
            mLlChildProcessContent.addView(imageView);
            ScreenAdaptationUtils.setMarginTop(mContext, imageView, 30);
            ScreenAdaptationUtils.setSize(mContext, imageView, 200, 200);
            String imageUrl = mClientDetailTaskData.getIconUrl();
            Glide.with(mContext).load(imageUrl).into(imageView);
            TextView rankTv = new TextView(mContext);
            mLlChildProcessContent.addView(rankTv);
            rankTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ScreenAdaptationUtils.setMarginTop(mContext, rankTv, 30);
            rankTv.setTextSize(mPhoneScreenUtils.getNormalTextSize());
            // The rank line is parsed as HTML directly rather than through setChildProcessDesc, so
            // it gets no step number.
            rankTv.setText(Html.fromHtml("【软件排在第 <font color=\"#ff0000\">" + mClientDetailTaskData.getRank() + "</font> 位】"));
            rankTv.setTextColor(Color.GRAY);
            String processStr2 = "必须使用下方搜索词搜索，否则无奖励";
            setChildProcessDesc(llChildProcess, 2, processStr2);
            //搜索词
            mRlSearchTerms = new RelativeLayout(mContext);
            // A new box and keyword TextView are created on every rebuild; both are stored in
            // fields and handed to the activity at the end of initDynamicView.
            llChildProcess.addView(mRlSearchTerms);
            ScreenAdaptationUtils.setMargin(mContext, mRlSearchTerms, 30, 60, null, 30);
            ScreenAdaptationUtils.setHeight(mContext, mRlSearchTerms, 180);
            mRlSearchTerms.setBackgroundResource(R.drawable.gray_border_rectangle_shape);
            mTvSearchTerms = new TextView(mContext);
            // Adding the TextView to the RelativeLayout first gives it
            // RelativeLayout.LayoutParams, which the cast on the next line needs.
            mRlSearchTerms.addView(mTvSearchTerms);
            ((RelativeLayout.LayoutParams) (mTvSearchTerms.getLayoutParams())).addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvSearchTerms.setText(mClientDetailTaskData.getKeyword());
            mTvSearchTerms.setTextSize(mPhoneScreenUtils.getBigTextSize());
            mTvSearchTerms.setTextColor(Color.RED);
            // The copy label is a local view with no click listener set here; only the surrounding
            // box and the keyword text reach the activity.
            TextView mTvBtnCopySearchTerms = new TextView(mContext);
            mRlSearchTerms.addView(mTvBtnCopySearchTerms);
            ScreenAdaptationUtils.setSize(mContext, mTvBtnCopySearchTerms, 180, 180);
            RelativeLayout.LayoutParams bnLayoutParams = (RelativeLayout.LayoutParams) mTvBtnCopySearchTerms.getLayoutParams();
            //靠父控件右边
            bnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //垂直居中
            bnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mTvBtnCopySearchTerms.setGravity(Gravity.CENTER);
            mTvBtnCopySearchTerms.setText("点击\n复制");
            mTvBtnCopySearchTerms.setTextColor(Color.WHITE);
            mTvBtnCopySearchTerms.setTextSize(mPhoneScreenUtils.getBigTextSize());
            mTvBtnCopySearchTerms.setBackgroundResource(R.drawable.gray_rectangle_shape);
        }
        //评论
        if (mClientDetailTaskData.getClassify().equals("comment")) {
            // Comment task: same step 1 and icon as the keyword branch, then step 2 asks for a
            // review with the task's star count.
            LinearLayout llChildProcess = (LinearLayout) mLlMgProcess.findViewById(R.id.ll_child_process);
            String processStr1 = "打开 "
                    + "<font color=\"#ff0000\">" + mClientDetailTaskData.getAppGalleryName() + "</font> "
                    + "搜索 <font color=\"#ff0000\">" + mClientDetailTaskData.getKeyword() + "</font> "
                    + "找到该图标软件";
            setChildProcessDesc(llChildProcess, 1, processStr1);
            LinearLayout mLlChildProcessContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_content, null);
            llChildProcess.addView(mLlChildProcessContent);
            ImageView imageView = new ImageView(mContext);
            mLlChildProcessContent.addView(imageView);
            ScreenAdaptationUtils.setMarginTop(mContext, imageView, 30);
            ScreenAdaptationUtils.setSize(mContext, imageView, 200, 200);
            String imageUrl = mClientDetailTaskData.getIconUrl();
            Glide.with(mContext).load(imageUrl).into(imageView);
            TextView rankTv = new TextView(mContext);
            mLlChildProcessContent.addView(rankTv);
            rankTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ScreenAdaptationUtils.setMarginTop(mContext, rankTv, 30);
            rankTv.setTextSize(mPhoneScreenUtils.getNormalTextSize());
            rankTv.setText("【请下载对应软件，否则无法提交】");
            rankTv.setTextColor(Color.GRAY);
            String processStr2 = "下载安装软件后，使用下方评论内容 <font color=\"#ff0000\">" + mClientDetailTaskData.getCommentStar() + "</font> 星评论";
            setChildProcessDesc(llChildProcess, 2, processStr2);
            // Without a comment type, nothing follows step 2.
            if (mClientDetailTaskData.getCommentType() != null){
                // Specified type: the comment text and its copy button are shown, but stay
                // disabled until the task has been started.
                if (mClientDetailTaskData.getCommentType().equals(MokuConstants.COMMENTTYPE_SPECIFIED)) {
                    LinearLayout mLlCommentContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_comment_copy_item, null);
                    llChildProcess.addView(mLlCommentContent);
                    ScreenAdaptationUtils.setMarginTop(mContext, mLlCommentContent, 30);
                    mTvCommentContent = (TextView) mLlCommentContent.findViewById(R.id.tv_comment_content);
                    mTvBtnCommentCopy = (TextView) mLlCommentContent.findViewById(R.id.tv_comment_copy);
                    // "Started" means the apply record exists and its status equals
                    // STATUS_OF_APPLYING; any other status, or no record, shows the placeholder
                    // and disables both views.
                    if (null == mClientDetailTaskData || null == mClientDetailTaskData.getTaskDataApplyRecord() ||
                            !mClientDetailTaskData.getTaskDataApplyRecord().getStatus().equals(TaskDataApplyRecord.STATUS_OF_APPLYING)) {
                        mTvCommentContent.setEnabled(false);
                        mTvCommentContent.setText("请先开始任务");
                        mTvCommentContent.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                        mTvBtnCommentCopy.setEnabled(false);
                        mTvBtnCommentCopy.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                    } else {
                        mTvCommentContent.setEnabled(true);
                        // An empty or null comment from the apply record is shown as an empty
                        // string.
                        String comment = TextUtils.isEmpty(mClientDetailTaskData.getTaskDataApplyRecord().getTaskDataCommentData().getTaskDataCommentData()) ? "" :
                                mClientDetailTaskData.getTaskDataApplyRecord().getTaskDataCommentData().getTaskDataCommentData();
                        mTvCommentContent.setText(comment);
                        mTvCommentContent.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                        mTvBtnCommentCopy.setEnabled(true);
                        mTvBtnCommentCopy.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                    }
                } else if (mClientDetailTaskData.getCommentType().equals(MokuConstants.COMMENTTYPE_FREE)) {
                    // Free and keyword comment types add a third described step in place of the
                    // copyable comment.
                    String processStr3 = "评论内容自由发挥 （字数10-15字左右）";
                    setChildProcessDesc(llChildProcess, 3, processStr3);
                } else if (mClientDetailTaskData.getCommentType().equals(MokuConstants.COMMENTTYPE_KEYWORD)) {
                    String processStr3 = "评论内容必须包括 <font color=\"#ff0000\">" + mClientDetailTaskData.getCommentKeyword() + "</font> 这些关键字 （字数10-15字左右）";
                    setChildProcessDesc(llChildProcess, 3, processStr3);
                }
            }
        }
        // "hp" task: steps come from the task's step map, followed by the form inputs, all
        // numbered in one sequence.
        if (mClientDetailTaskData.getClassify().equals("hp")) {
            Map<Integer, List<TaskDataStep>> integerListMap = mClientDetailTaskData.getIntegerListMap();
            // index numbers the described steps and indexSample numbers the screenshot slots; the
            // two run independently.
            int index = 0;
            int indexSample = 0;
            LinearLayout llChildProcess = (LinearLayout) mLlMgProcess.findViewById(R.id.ll_child_process);
            if (null != integerListMap) {
                // Keys are looked up as 1..size, not read from the map; for keys {1, 2, 4} the
                // loop asks for 1, 2 and 3, so key 4 is never shown and the missing key 3 is
                // skipped.
                for (int i = 0; i < integerListMap.size(); i++) {
                    int currentVal = i + 1;
                    List<TaskDataStep> stepList = integerListMap.get(currentVal);
                    if (null != stepList && stepList.size() > 0) {
                        // Only non-empty groups advance the number, so missing or empty groups
                        // leave no gap in the visible numbering.
                        index++;
                        TaskDataStep step = stepList.get(0);
                        // The whole group is described by its first step's custom text.
                        setChildProcessDesc(llChildProcess, index, step.getTaskDataCustomDesc());
                        for (int n = 0; n < stepList.size(); n++) {
                            step = stepList.get(n);
                            // Example-picture steps with a non-blank sample URL get a numbered
                            // screenshot slot with an upload area; blank URLs add nothing.
                            if (step.isExamplePicStep()) {
                                if (!TextUtils.isEmpty(step.getTaskDataSampleScreenshotUrl().trim())) {
                                    indexSample++;
                                    setImageCommitView(llChildProcess, step.getTaskDataSampleScreenshotUrl(), indexSample);
                                }
                            } else if (step.getType() == 2) {
                                if (!TextUtils.isEmpty(step.getTaskDataSampleScreenshotUrl().trim())) {
                                    LinearLayout mLlChildProcessContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_content, null);
                                    llChildProcess.addView(mLlChildProcessContent);
                                    ImageView imageView = new ImageView(mContext);
                                    mLlChildProcessContent.addView(imageView);
                                    ScreenAdaptationUtils.setMarginTop(mContext, imageView, 30);
                                    ScreenAdaptationUtils.setSize(mContext, imageView, 300, 300);
                                    imageView.setBackgroundResource(R.color.transparent);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    Glide.with(mContext).load(step.getTaskDataSampleScreenshotUrl()).into(imageView);
                                }
                            }
                        }
                    }
                }
            }

            // Form entries continue the step numbering; with three step groups the first form
            // entry becomes step 4.
            List<String> formList = mClientDetailTaskData.getFormList();
            String formStr = "";
            if (formList != null) {
                for (int i = 0; i < formList.size(); i++) {
                    formStr = formList.get(i);
                    if (!TextUtils.isEmpty(formStr)) {
                        // Empty entries are skipped and do not advance index.
                        index++;
                        String commitFormStr = "请提交 <font color=\"#ff0000\">" + formStr + "</font>";
                        setChildProcessDesc(llChildProcess, index, commitFormStr);
                        LinearLayout mLlInputwordDesc = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_input_item, null);
                        llChildProcess.addView(mLlInputwordDesc);
                        ScreenAdaptationUtils.setMarginTop(mContext, mLlInputwordDesc, 30);
                        ScreenAdaptationUtils.setHeight(mContext, mLlInputwordDesc, 130);
                        EditText etInput = (EditText) mLlInputwordDesc.findViewById(R.id.et_input);
                        etInput.setHint(formStr);
                        etInput.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                        // The input is created disabled; nothing in this class enables it.
                        etInput.setEnabled(false);
                        // etFormList and formDatas are appended together, so position k in one
                        // matches position k in the other as long as both start the same length.
                        etFormList.add(etInput);
                        ClientTaskDataSubmitFormModel formModel = new ClientTaskDataSubmitFormModel();
                        formModel.setKey(formStr);
                        formDatas.add(formModel);
                    }
                }
            }
        }
    }

    /**
     * 提交
     */
    private void initTaskSubmitView() {
        // "hp" tasks get no separate submission section, because their screenshot slots and forms
        // are already built in initTaskFlowView.
        if (mClientDetailTaskData.getClassify().equals("hp")) {
            return;
        }
        //提交
        RelativeLayout mLlMgProcess = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_process_module, null);
        // Any classify other than "hp" gets the "任务提交" header; only keyword and comment tasks fill
        // it.
        mLlTaskContainer.addView(mLlMgProcess);
        ScreenAdaptationUtils.setMarginBottom(mContext, mLlMgProcess, 30);
        TextView mTvProcessLabel = (TextView) mLlMgProcess.findViewById(R.id.tv_process_label);
        mTvProcessLabel.setText("任务提交");
        LinearLayout llChildProcess = (LinearLayout) mLlMgProcess.findViewById(R.id.ll_child_process);
        // Numbering restarts at 1 here, separate from the step section above.
        if (mClientDetailTaskData.getClassify().equals("keyword") ||
                mClientDetailTaskData.getClassify().equals("comment")) {
            Map<Integer, List<TaskDataStep>> integerListMap = mClientDetailTaskData.getIntegerListMap();
            int index = 0;
            int indexSample = 0;
            if (null != integerListMap) {
                // When the task uses custom descriptions, groups are rendered the same way as in
                // the "hp" branch: first step's text, then sample images and screenshot slots.
                if (mClientDetailTaskData.getIsCustomDesc().equals(MokuConstants.CUSTOM_DESC)) {
                    for (int i = 0; i < integerListMap.size(); i++) {
                        int currentVal = i + 1;
                        List<TaskDataStep> stepList = integerListMap.get(currentVal);
                        if (null != stepList && stepList.size() > 0) {
                            index++;
                            TaskDataStep step = stepList.get(0);
                            setChildProcessDesc(llChildProcess, index, step.getTaskDataCustomDesc());
                            for (int n = 0; n < stepList.size(); n++) {
                                step = stepList.get(n);
                                if (step.isExamplePicStep()) {
                                    if (!TextUtils.isEmpty(step.getTaskDataSampleScreenshotUrl().trim())) {
                                        indexSample++;
                                        setImageCommitView(llChildProcess, step.getTaskDataSampleScreenshotUrl(), indexSample);
                                    }
                                } else if (step.getType() == 2) {
                                    if (!TextUtils.isEmpty(step.getTaskDataSampleScreenshotUrl().trim())) {
                                        LinearLayout mLlChildProcessContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_content, null);
                                        llChildProcess.addView(mLlChildProcessContent);
                                        ImageView imageView = new ImageView(mContext);
                                        mLlChildProcessContent.addView(imageView);
                                        ScreenAdaptationUtils.setMarginTop(mContext, imageView, 30);
                                        ScreenAdaptationUtils.setSize(mContext, imageView, 300, 300);
                                        imageView.setBackgroundResource(R.color.transparent);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        Glide.with(mContext).load(step.getTaskDataSampleScreenshotUrl()).into(imageView);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise the text for each group comes from its position, and only the
                    // first step of each group can add a screenshot slot.
                    for (int i = 0; i < integerListMap.size(); i++) {
                        int currentVal = i + 1;
                        List<TaskDataStep> stepList = integerListMap.get(currentVal);
                        if (null != stepList && stepList.size() > 0) {
                            TaskDataStep step = stepList.get(0);
                            index++;
                            // Group 1 always asks for a download-in-progress screenshot.
                            if (index == 1) {
                                String processStr1 = "复制搜索词，市场搜索下载，截取 <font color=\"#ff0000\">下载中截图</font>";
                                setChildProcessDesc(llChildProcess, index, processStr1);
                            }
                            // For keyword tasks group 2 asks for a trial of listenerTime seconds,
                            // 20 when the task gives none; groups after 2 get no description.
                            if (mClientDetailTaskData.getClassify().equals("keyword") && index == 2) {
                                Integer keywordTime = 20;
                                if (null != mClientDetailTaskData.getListenerTime()) {
                                    keywordTime = mClientDetailTaskData.getListenerTime();
                                }
                                String processStr2 = "打开软件 <font color=\"#ff0000\">试玩" + keywordTime + "秒</font> 以上，试玩过程中截图";
                                setChildProcessDesc(llChildProcess, index, processStr2);
                            }
                            // For comment tasks groups 2, 3 and 4 ask for the edit, success and
                            // trial screenshots; for example 4 groups with a listenerTime of 30
                            // make step 4 read 试玩30秒.
                            if (mClientDetailTaskData.getClassify().equals("comment")) {
                                if (index == 2) {
                                    String processStr2 = "评论编辑截图";
                                    setChildProcessDesc(llChildProcess, index, processStr2);
                                }
                                if (index == 3) {
                                    String processStr2 = "评论成功截图";
                                    setChildProcessDesc(llChildProcess, index, processStr2);
                                }
                                if (index == 4) {
                                    Integer commentTime = 20;
                                    if (null != mClientDetailTaskData.getListenerTime()) {
                                        commentTime = mClientDetailTaskData.getListenerTime();
                                    }
                                    String processStr2 = "打开软件 <font color=\"#ff0000\">试玩" + commentTime + "秒</font> 以上，试玩过程中截图";
                                    setChildProcessDesc(llChildProcess, index, processStr2);
                                }
                            }
                            // The slot is added even for groups that received no description, so a
                            // keyword task with 3 groups can show 截图3 without a step 3 label.
                            if (step.isExamplePicStep() && !TextUtils.isEmpty(step.getTaskDataSampleScreenshotUrl().trim())) {
                                indexSample++;
                                setImageCommitView(llChildProcess, step.getTaskDataSampleScreenshotUrl(), indexSample);
                            }
                        }
                    }
                }
            }

            // Form entries continue the numbering of this section and feed etFormList and
            // formDatas the same way as in the "hp" branch.
            List<String> formList = mClientDetailTaskData.getFormList();
            String formStr = "";
            if (formList != null) {
                for (int i = 0; i < formList.size(); i++) {
                    formStr = formList.get(i);
                    if (!TextUtils.isEmpty(formStr)) {
                        index++;
                        String commitFormStr = "请提交 <font color=\"#ff0000\">" + formStr + "</font>";
                        setChildProcessDesc(llChildProcess, index, commitFormStr);
                        LinearLayout mLlInputwordDesc = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_input_item, null);
                        llChildProcess.addView(mLlInputwordDesc);
                        ScreenAdaptationUtils.setMarginTop(mContext, mLlInputwordDesc, 30);
                        ScreenAdaptationUtils.setHeight(mContext, mLlInputwordDesc, 130);
                        EditText etInput = (EditText) mLlInputwordDesc.findViewById(R.id.et_input);
                        etInput.setHint(formStr);
                        etInput.setTextSize(mPhoneScreenUtils.getNormalTextSize());
                        etInput.setEnabled(false);
                        etFormList.add(etInput);
                        ClientTaskDataSubmitFormModel formModel = new ClientTaskDataSubmitFormModel();
                        formModel.setKey(formStr);
                        formDatas.add(formModel);
                    }
                }
            }
        }
    }

    /**
     * 添加带序号的子步骤说明，说明文字按HTML显示
     */
    private void setChildProcessDesc(LinearLayout llChildProcess, int index, String str) {
        // Adds a numbered line of HTML text to the step list; the number is shown as given, so
        // callers own the numbering.
        LinearLayout mLLChildProcessDesc = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_child_process_desc, null);
        llChildProcess.addView(mLLChildProcessDesc);
        // The first step sits flush with the section top; every later one gets a 30-unit gap.
        if (index > 1) {
            ScreenAdaptationUtils.setMarginTop(mContext, mLLChildProcessDesc, 30);
        }
        TextView mTvChildProcessIndex = (TextView) mLLChildProcessDesc.findViewById(R.id.tv_child_process_index);
        mTvChildProcessIndex.setText(String.valueOf(index));
        mTvChildProcessIndex.setTextSize(mPhoneScreenUtils.getMiddleTextSize());
        TextView mTvChildProcessDesc = (TextView) mLLChildProcessDesc.findViewById(R.id.tv_child_process_desc);
        // From Android N the compact mode is used, which drops the extra blank lines between block
        // elements; older versions fall back to the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvChildProcessDesc.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
        } else {
            mTvChildProcessDesc.setText(Html.fromHtml(str));
        }
        // Lets any links in the HTML respond to taps; without it they would render but not be
        // clickable.
        mTvChildProcessDesc.setMovementMethod(LinkMovementMethod.getInstance());
        mTvChildProcessDesc.setTextSize(mPhoneScreenUtils.getMiddleTextSize());
    }

    /**
     * 设置图片提交布局
     */
    private void setImageCommitView(LinearLayout llChildProcess, final String src, final int index) {
        // Adds one screenshot slot: a label, an optional sample image that opens a save dialog,
        // and an upload area that launches an image picker.
        LinearLayout mLLScreenshotSubmit = ((LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mg_screenshot_submit, null));
        llChildProcess.addView(mLLScreenshotSubmit);
        ScreenAdaptationUtils.setMarginTop(mContext, mLLScreenshotSubmit, 30);
        TextView mTvScreenshotLabel = (TextView) mLLScreenshotSubmit.findViewById(R.id.tv_screenshot_label);
        // The label uses the running screenshot number, so the first slot reads 截图1.
        mTvScreenshotLabel.setText("截图" + index);
        // With an empty src the sample view gets no image and no click listener.
        if (!TextUtils.isEmpty(src)) {
            ImageView mIvSample = (ImageView) mLLScreenshotSubmit.findViewById(R.id.iv_sample);
            Glide.with(mContext).load(src).into(mIvSample);
            mIvSample.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is shown before fillData receives the image URL.
                    PicSaveDialog saveDialog = new PicSaveDialog(mContext);
                    saveDialog.show();
                    saveDialog.fillData(src);
                }
            });
        }
        RelativeLayout mRlUploadImage = (RelativeLayout) mLLScreenshotSubmit.findViewById(R.id.rl_upload_image);
        ImageView mIvUploadImage = (ImageView) mLLScreenshotSubmit.findViewById(R.id.iv_upload_image);
        // The upload ImageView and a null file are appended together, keeping the two lists the
        // same length so position k refers to the same slot in both.
        ivUploadImageList.add(mIvUploadImage);
        fileUploadImageList.add(null);
        final int fi = index;

        mRlUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is refused until the task has been started, using the same status check
                // that gates the comment text.
                if (null == mClientDetailTaskData || null == mClientDetailTaskData.getTaskDataApplyRecord() ||
                        !mClientDetailTaskData.getTaskDataApplyRecord().getStatus().equals(TaskDataApplyRecord.STATUS_OF_APPLYING)) {
                    Toast.makeText(mContext, "请先开始任务", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intentToGallery = new Intent();
                // Below API 19 the plain content chooser is used; from 19 the document picker,
                // which needs CATEGORY_OPENABLE so only streamable images are offered.
                if (Build.VERSION.SDK_INT < 19) {
                    intentToGallery.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intentToGallery.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                // The request code is the zero-based screenshot number (截图1 gives 0), which
                // matches the slot's position in ivUploadImageList and fileUploadImageList when
                // those lists start empty; the activity receives the pick under that code.
                intentToGallery.setType("image/*");
                intentToGallery.addCategory(Intent.CATEGORY_OPENABLE);
                ((MoguTaskDetailActivity) mContext).startActivityForResult(
                        intentToGallery, (fi - 1));
            }
        });
    }

}
