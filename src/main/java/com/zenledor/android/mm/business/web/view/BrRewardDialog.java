/*
 * Shows a full-screen reward dialog: a fill method writes a reward amount and unit from a bean
 * into the title and description views, and the matching Double method later rewrites it at twice
 * the amount and hides the doubling button and its animation. onCreate must run first (show()
 * triggers it), because the views are looked up there, and each Double method reuses the bean
 * stored by its fill method. show() also starts the Lottie animations, picks one ad config by
 * weight and loads a feed ad whose exposure reveals the feed views and posts a record. Button
 * clicks reach an optional BrRewardDialogListener as button text.
 */
package com.zenledor.android.mm.business.web.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.web.bean.BrLotteryBean;
import com.zenledor.android.mm.business.web.bean.BrPhoneBean;
import com.zenledor.android.mm.business.web.bean.BrScratchBean;
import com.zenledor.android.mm.business.web.bean.BrWalkBean;
import com.zenledor.android.mm.business.web.common.BrFeedListener;
import com.zenledor.android.mm.business.web.common.BrFeedManager;
import com.zenledor.android.mm.business.web.request.BrRequest;
import com.zenledor.android.thirdparties.ad.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BrRewardDialog extends Dialog implements View.OnClickListener {
    private LottieAnimationView mBorderView;
    private LottieAnimationView mCoinView;
    private LottieAnimationView mDoubleView;
    /**
     * Host Activity: used for finishing checks, UI-thread posting, Glide requests, the ad manager
     * and the report request.
     */
    private Activity mContext;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mDoubleTv;
    private ImageView mOkIv;
    private ImageView mPicIv;
    private BrLotteryBean mLotteryBean;
    private BrScratchBean mScratchBean;
    private BrPhoneBean mPhoneBean;
    private BrWalkBean mWalkBean;
    private FrameLayout mAdRl;
    private RelativeLayout mFeedRl;

    public void setListener(BrRewardDialogListener mListener) {
        this.mListener = mListener;
    }

    private BrRewardDialogListener mListener;

    /**
     * Receives the label of the pressed button: the doubling button's current text, or a fixed
     * label from the ok button.
     */
    public interface BrRewardDialogListener {
        void onRewardClickListener(String buttonName);
    }

    public BrRewardDialog(Context context) {
        super(context, R.style.dialog_transparent);
        // The context must be an Activity, or this cast throws ClassCastException.
        mContext = (Activity) context;
    }

    public BrRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = (Activity) context;
    }

    protected BrRewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling with back dismisses without calling mListener; only the ok and doubling
        // buttons report to it.
        setCancelable(true);
        setContentView(R.layout.br_layout_reward_dialog);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        mCoinView = findViewById(R.id.lottie_coin); //标题大奖币币的动画
        mDoubleView = findViewById(R.id.lottie_double);//双倍动画
        mBorderView = findViewById(R.id.lottie_border);//边框动画
        mTitleTv = findViewById(R.id.tv_title);//标题
        mDescTv = findViewById(R.id.tv_desc);//内容
        mDoubleTv = findViewById(R.id.tv_double);//双倍按钮
        mOkIv = findViewById(R.id.iv_ok);//确定按钮
        mPicIv = findViewById(R.id.iv_pic);//图片
        mAdRl = findViewById(R.id.rl_ad);//广告布局
        mFeedRl = findViewById(R.id.rl_feed);//广告布局
        mOkIv.setOnClickListener(this);
        mDoubleTv.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        mPicIv2 = findViewById(R.id.iv_pic2);  //碎片
        mCoinView2 = findViewById(R.id.lottie_coin2);    //碎片2背景
        mNumberTv = findViewById(R.id.tv_number); //碎片数字
        mNumberTv2 = findViewById(R.id.tv_number2); //碎片2数字
        mIvLike = findViewById(R.id.iv_like);
        // Animations load from asset JSON files; the phone fill methods later swap mCoinView to
        // br_bg.json.
        mCoinView.setAnimation("lottie/br_coin.json");
        mCoinView.setImageAssetsFolder("lottie/");
        //碎片2背景动画
        mCoinView2.setAnimation("lottie/br_bg.json");
        mCoinView2.setImageAssetsFolder("lottie/");
        // imageAssetsFolder：动画引用的图片从assets下的该目录查找
        mBorderView.setAnimation("lottie/ggl_line.json");
        mBorderView.setImageAssetsFolder("lottie/");
        mDoubleView.setAnimation("lottie/br_double.json");
        mDoubleView.setImageAssetsFolder("lottie/");
    }

    private ImageView mIvLike;
    private ImageView mPicIv2;
    private LottieAnimationView mCoinView2;
    private TextView mNumberTv2;
    private TextView mNumberTv;
    private BrPhoneBean mPhoneBean2;

    @Override
    public void show() {
        // A finishing Activity returns before super.show(), so no animation starts and no ad is
        // requested.
        if (mContext.isFinishing()) {
            return;
        }
        super.show();
        //开启动画
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCoinView.playAnimation();
                mCoinView2.playAnimation();
                mDoubleView.playAnimation();
                mBorderView.playAnimation();
            }
        });
        List<AdConfig> brFeedList = new ArrayList<>();
        // Keeps every config whose location equals 127, in list order, which decides which range
        // of the weighted pick each config owns.
        for (int i = 0; i < BusinessConstants.INSTANCE.getAdsense().size(); i++) {
            AdConfig adConfig = BusinessConstants.INSTANCE.getAdsense().get(i);
            if (adConfig.getLocation() == 127) {
                brFeedList.add(adConfig);
            }
        }
        // With no matching config no ad loads and the feed views keep their layout visibility.
        if (brFeedList.size() > 0) {
            final AdConfig loadConfig = getThisLoadAdConfig(brFeedList);
            BrFeedListener brFeedListener = new BrFeedListener() {
                @Override
                public void brFeedExpose(String adType) {
                    // The feed container and like icon become visible only on exposure, then a
                    // record with the chosen config's adid is posted; a JSONException just leaves
                    // data partly filled, and it is still sent.
                    mFeedRl.setVisibility(View.VISIBLE);
                    mIvLike.setVisibility(View.VISIBLE);
                    // 上报广告展示记录
                    JSONObject data = new JSONObject();
                    try {
                        data.put("codeId", loadConfig.getAdid());
                        data.put("localId", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BrRequest.sendRequest("POST", "AdsenseMediaRecords/loadAdsense.json", data, null, mContext);
                }

                @Override
                public void brFeedFailed(String msg) {
                }
            };
            BrFeedManager brFeedManager = new BrFeedManager(mContext, loadConfig.getAdid(), loadConfig.getBrand(), brFeedListener);
            brFeedManager.loadFeedAd(mAdRl);
        }
    }

    /**
     * Weighted random pick: with ratios 3, 1 and 6, sumRatio is 10 and random is 0 to 9; random 5
     * becomes 2 after the first config, 1 after the second and -5 after the third, so the third
     * wins. Values 0–2, 3 and 4–9 pick the three configs, 30%, 10% and 60% of the time.
     */
    private AdConfig getThisLoadAdConfig(List<AdConfig> brFeedList) {
        AdConfig definedConfig = new AdConfig();
        int sumRatio = 0;
        for (int j = 0; j < brFeedList.size(); j++) {
            sumRatio += brFeedList.get(j).getRatio();
        }

        // nextInt needs a positive bound and throws otherwise, so a zero total skips the draw and
        // returns the empty AdConfig created above.
        if (sumRatio > 0) {
            int random = new Random().nextInt(sumRatio);
            for (int j = 0; j < brFeedList.size(); j++) {
                AdConfig brFeedPojo = brFeedList.get(j);
                random -= brFeedPojo.getRatio();
                if (random < 0) {
                    definedConfig = brFeedPojo;
                    return definedConfig;
                }
            }
            return definedConfig;
        } else {
            return definedConfig;
        }
    }

    /**
     * 展示刮刮卡数据
     *
     * @param bean Scratch
     */
    public void fillScratchData(BrScratchBean bean) {
        // The bean is kept before the finishing check so fillScratchDouble can still read it.
        this.mScratchBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mTitleTv.setText("恭喜刮中" + bean.getWin() + "个图案");
        mDescTv.setText("+" + bean.getAmount() + bean.getUnit());
    }

    public void fillScratchDouble() {
        // Unlike the other Double methods, the text is rewritten before the finishing check.
        // Amount 1.5 doubles to 3.0, whose text "3.0" subZeroAndDot trims to "3".
        mDescTv.setText("+" + subZeroAndDot(String.valueOf(Double.valueOf(mScratchBean.getAmount()) * 2)) + mScratchBean.getUnit());
        if (mContext.isFinishing()) {
            return;
        }
        mDoubleView.setVisibility(View.GONE);
        mDoubleTv.setVisibility(View.GONE);
    }

    /**
     * 展示抽奖数据
     *
     * @param bean Lottery
     */
    public void fillLotteryData(BrLotteryBean bean) {
        mLotteryBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mTitleTv.setText("恭喜获得");
        mDescTv.setText("+" + mLotteryBean.getAmount() + bean.getUnit());
    }

    public void fillLotteryDouble() {
        mDescTv.setText("+" + subZeroAndDot(String.valueOf(Double.valueOf(mLotteryBean.getAmount()) * 2)) + mLotteryBean.getUnit());
        if (mContext.isFinishing()) {
            return;
        }
        mDoubleView.setVisibility(View.GONE);
        mDoubleTv.setVisibility(View.GONE);
    }

    /**
     * 展示碎片数据
     *
     * @param bean Phone
     */
    public void fillPhoneData(BrPhoneBean bean) {
        this.mPhoneBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mCoinView.setAnimation("lottie/br_bg.json");
        mPicIv.setVisibility(View.VISIBLE);
        // Glide loads the image asynchronously, so mPicIv may fill in after the dialog is visible.
        Glide.with(mContext).load(bean.getFragmentogram()).into(mPicIv);
        mTitleTv.setText("恭喜获得");
        // Currency 1 uses the bean's unit and a trimmed decimal count; any other currency uses a
        // fixed unit literal and an integer count, shown after the bean title and that literal, so
        // title T and number 3 give T, the literal, then x3.
        String unit = bean.getCurrency() == 1 ? bean.getUnit() : "碎片";
        String title = bean.getCurrency() == 1 ? "" : bean.getTitle() + unit;
        String num = mPhoneBean.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean.getNumber()))) : String.valueOf(Integer.valueOf(mPhoneBean.getNumber()));
        if (unit.equals("碎片")) {
            mDescTv.setText(title + "x" + num);
        } else {
            mDescTv.setText("x" + num + bean.getUnit());
        }
    }

    public void fillPhoneDouble() {
        if (mContext.isFinishing()) {
            return;
        }
        String unit = mPhoneBean.getCurrency() == 1 ? mPhoneBean.getUnit() : "碎片";
        String title = mPhoneBean.getCurrency() == 1 ? "" : mPhoneBean.getTitle() + unit;
        // Both branches double the count: an integer 3 shows as x6, a decimal 1.50 as x3; the unit
        // is appended only for currency 1.
        String num = mPhoneBean.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean.getNumber()) * 2)) : String.valueOf(Integer.valueOf(mPhoneBean.getNumber()) * 2);
        mDescTv.setText(title + "x" + num + (mPhoneBean.getCurrency() == 1 ? unit : ""));
        mDoubleView.setVisibility(View.GONE);
        mDoubleTv.setVisibility(View.GONE);
    }

    public void fillPhoneDataNoDouble(BrPhoneBean bean) {
        this.mPhoneBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mCoinView.setAnimation("lottie/br_bg.json");
        mPicIv.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(bean.getFragmentogram()).into(mPicIv);
        mTitleTv.setText("恭喜获得");
        String unit = bean.getCurrency() == 1 ? mPhoneBean.getUnit() : "碎片";
        // Unlike fillPhoneData, currency 1 puts the unit before the count, so unit g and number
        // 2.0 show as gx2, and no doubling is offered.
        String title = bean.getCurrency() == 1 ? mPhoneBean.getUnit() : bean.getTitle() + unit;
        String num = mPhoneBean.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean.getNumber()))) : String.valueOf(Integer.valueOf(mPhoneBean.getNumber()));
        mDescTv.setText(title + "x" + num);
        mDoubleTv.setVisibility(View.GONE);
        mDoubleView.setVisibility(View.GONE);
    }

    public void fillPhoneTwoData(BrPhoneBean bean1, BrPhoneBean bean2) {
        this.mPhoneBean = bean1;
        if (mContext.isFinishing()) {
            return;
        }
        mCoinView.setAnimation("lottie/br_bg.json");
        mCoinView.setVisibility(View.VISIBLE);
        mPicIv.setVisibility(View.VISIBLE);
        mNumberTv.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(bean1.getFragmentogram()).into(mPicIv);
        mTitleTv.setText("恭喜获得以上奖励");
        String num = this.mPhoneBean.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean.getNumber()))) : String.valueOf(Integer.valueOf(mPhoneBean.getNumber()));
        mNumberTv.setText("x" + num);
        // The single description is hidden; each reward shows its count in its own number view,
        // and bean2 is kept in mPhoneBean2 for fillPhoneTwoDouble.
        mDescTv.setVisibility(View.GONE);

        mPhoneBean2 = bean2;
        mCoinView2.setAnimation("lottie/br_bg.json");
        mCoinView2.setVisibility(View.VISIBLE);
        mNumberTv2.setVisibility(View.VISIBLE);
        mPicIv2.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(bean2.getFragmentogram()).into(mPicIv2);
        String num2 = mPhoneBean2.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean2.getNumber()))) : String.valueOf(Integer.valueOf(mPhoneBean2.getNumber()));
        mNumberTv2.setText("x" + num2);
    }

    public void fillPhoneTwoDouble() {
        if (mContext.isFinishing()) {
            return;
        }
        mCoinView.setAnimation("lottie/br_bg.json");
        // Doubles both counts independently, each by its own currency rule; mDescTv stays hidden.
        String num = mPhoneBean.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean.getNumber()) * 2)) : String.valueOf(Integer.valueOf(mPhoneBean.getNumber()) * 2);
        mNumberTv.setText("x" + num);
        String num2 = mPhoneBean2.getCurrency() == 1 ? subZeroAndDot(String.valueOf(Double.valueOf(mPhoneBean2.getNumber()) * 2)) : String.valueOf(Integer.valueOf(mPhoneBean2.getNumber()) * 2);
        mNumberTv2.setText("x" + num2);
        mDoubleView.setVisibility(View.GONE);
        mDoubleTv.setVisibility(View.GONE);
    }

    /**
     * 展示走路数据
     *
     * @param bean
     */
    public void fillWalkData(BrWalkBean bean) {
        this.mWalkBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mTitleTv.setText("恭喜获得");
        mDescTv.setText("+" + mWalkBean.getAmount() + mWalkBean.getUnit());
    }

    public void fillWalkDataNoDouble(BrWalkBean bean) {
        this.mWalkBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        mTitleTv.setText("恭喜获得");
        mDescTv.setText("+" + mWalkBean.getAmount() + mWalkBean.getUnit());
        mDoubleTv.setVisibility(View.GONE);
        mDoubleView.setVisibility(View.GONE);
    }

    public void fillWalkDouble() {
        if (mContext.isFinishing()) {
            return;
        }
        // Amount 2.5 shows as +5, since subZeroAndDot trims 5.0.
        mDescTv.setText("+" + subZeroAndDot(String.valueOf(Double.valueOf(mWalkBean.getAmount()) * 2)) + mWalkBean.getUnit());
        mDoubleTv.setVisibility(View.GONE);
        mDoubleView.setVisibility(View.GONE);
    }

    public void fillWalkDataVideo(BrWalkBean bean) {
        this.mWalkBean = bean;
        if (mContext.isFinishing()) {
            return;
        }
        // The title is hidden and the description cleared; the doubling button now carries a
        // prompt with the amount, and onClick forwards that exact text to the listener.
        mTitleTv.setVisibility(View.GONE);
        mDescTv.setText("");
        mDoubleTv.setText("看视频领取" + mWalkBean.getAmount() + mWalkBean.getUnit());
        mDoubleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Close dismisses without notifying; the doubling button only notifies and leaves the
        // dialog open for the listener to act on; ok notifies with a fixed label, then dismisses.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_double) {
            if (mListener != null) {
                mListener.onRewardClickListener(mDoubleTv.getText().toString());
            }
        } else if (id == R.id.iv_ok) {
            if (mListener != null) {
                mListener.onRewardClickListener("关闭");
            }
            dismiss();
        }
    }

    public static String subZeroAndDot(String s) {
        // indexOf > 0 requires a dot after the first character, so integers like 100 keep their
        // zeros. The anchored pattern removes every trailing zero despite the lazy quantifier:
        // 3.50 becomes 3.5, and 3.0 becomes 3. and then 3.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
