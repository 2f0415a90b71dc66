/*
 * Drives the user profile screen. On every resume, and each time the fragment is shown again, it
 * posts a user-info request; the result is cached, displayed and used to set the app's ad-free end
 * time. The user's invite code is requested once per user. Invite codes also come from the
 * clipboard: a delayed check parses text with five '#'-separated parts and sends the second part
 * to the server for verification. Clicks open menu activities, copy the displayed code, or open
 * the code-entry dialog. A red dot follows XgloMineRedDot events while the fragment is between
 * onStart and onStop.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.peltedor.CollectionActivity;
import com.peltedor.HistoryActivity;
import com.peltedor.XgloDownloadActivity;
import com.peltedor.XgloFeedbackActivity;
import com.peltedor.XgloLoginActivity;
import com.peltedor.XgloSetActivity;
import com.peltedor.XgloShareRecordActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.XgloInviteCodeDg;
import com.event.XgloMineRedDot;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CheckCodeApi;
import com.http.api.MineInviteCodeApi;
import com.http.api.UserInfoApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.DateUtil;
import com.other.FunUtils;
import com.other.MLog;
import com.other.XgloAppUtils;
import com.other.XgloSpUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XgloMineFg extends BaseFg implements View.OnClickListener {


    /**
     * Last user object passed to handleUserInfo. It lets handleUserInfo notice a change of user
     * and lets onClick decide whether the header opens login. It stays null until the first
     * handled response.
     */
    private XgloUserInfo xglouserInfo;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any request callback writes to the view fields, because they are only
        // assigned in initClick.
        initClick(view);
    }

    /**
     * Registers this fragment as click listener for every tappable row and caches the views that
     * handleUserInfo, apiInviteCode and redDotEvent fill in later.
     */
    private void initClick(View xglov) {
        xglov.findViewById(R.id.rlhead).setOnClickListener(this);
        xglov.findViewById(R.id.tvInvite).setOnClickListener(this);
        xglov.findViewById(R.id.tvRecord).setOnClickListener(this);
        xglov.findViewById(R.id.tvCopy).setOnClickListener(this);
        xglov.findViewById(R.id.llCode).setOnClickListener(this);
        xglov.findViewById(R.id.llHistory).setOnClickListener(this);
        xglov.findViewById(R.id.llCollect).setOnClickListener(this);
        xglov.findViewById(R.id.llDownload).setOnClickListener(this);
        xglov.findViewById(R.id.llfeed).setOnClickListener(this);
        xglov.findViewById(R.id.llSet).setOnClickListener(this);

        tvLogin = xglov.findViewById(R.id.tvLogin);
        ivHead = xglov.findViewById(R.id.ivHead);
        tvId = xglov.findViewById(R.id.tvId);
        tvUserName = xglov.findViewById(R.id.tvUserName);
        tvInviteCount = xglov.findViewById(R.id.tvInviteCount);
        tvDays = xglov.findViewById(R.id.tvDays);
        tvRemainTip = xglov.findViewById(R.id.tvRemainTip);
        tvRemainDays = xglov.findViewById(R.id.tvRemainDays);
        viewDot = xglov.findViewById(R.id.viewDot);
        tvMineCode = xglov.findViewById(R.id.tvMineCode);
    }

    TextView tvLogin;
    ImageView ivHead;
    TextView tvId;
    TextView tvUserName;
    TextView tvInviteCount;
    TextView tvDays;
    TextView tvRemainTip;
    TextView tvRemainDays;
    View viewDot;
    TextView tvMineCode;

    /**
     * With show/hide fragment switching, onResume does not fire again, so becoming visible here
     * re-fetches the user info and, if still unloaded, the invite code.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            apiUserInfo();
            apiInviteCode();
        }
    }

    /**
     * Raw result of the latest user-info response. It is kept apart from xglouserInfo, which only
     * changes through handleUserInfo.
     */
    XgloUserInfo userInfo;

    private void apiUserInfo() {
        EasyHttp.post(this)
                .api(new UserInfoApi())
                .request(new HttpCallbackProxy<HttpData<XgloUserInfo>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<XgloUserInfo> result) {
                        // Branches on the response code. SUCCESS with is_show 3 ends the process
                        // through System.exit, and any other is_show is displayed. Code 10004
                        // clears the stored account and token. Any other code re-renders the
                        // previously handled user.
                        if (result.isRequestSuccess()) {
                            userInfo = result.getResult();
                            if (result.getCode() == HttpData.SUCCESS) {
                                if (userInfo.getIs_show() == 3) {
                                    System.exit(0);
                                } else {
                                    handleUserInfo(userInfo, false);
                                }
                            } else if (result.getCode() == 10004) {
                                SPUtils.getInstance().put(SPKey.account, "");
                                SPUtils.getInstance().put(SPKey.appToken, "");
                            } else {
                                handleUserInfo(xglouserInfo, false);
                            }
                            // Runs only when no token is stored, including right after the 10004
                            // branch cleared it. The token from this response is saved and added
                            // as the "token" header for later EasyHttp requests.
                            if (TextUtils.isEmpty(SPUtils.getInstance().getString(SPKey.appToken))) {
                                SPUtils.getInstance().put(SPKey.appToken, userInfo.getToken());
                                EasyConfig.getInstance().addHeader("token", userInfo.getToken());
                            }
                        }
                    }
                });
    }

    /**
     * Persists the user object, optionally saves its token, then fills the profile views; the
     * callers shown pass saveToken false. The user-id comparison must run before xglouserInfo is
     * overwritten, or a change of user could not be detected.
     */
    public void handleUserInfo(XgloUserInfo userInfo, boolean saveToken) {
        MLog.e("=========>>> handleUserInfo " + GsonUtils.toJson(userInfo));
        XgloSpUtils.putObject(BaseApp.getInstance(), userInfo);
        if (saveToken) {
            SPUtils.getInstance().put(SPKey.appToken, userInfo.getToken());
            EasyConfig.getInstance().addHeader("token", userInfo.getToken());
        }

        // A user id different from the last handled one resets the invite-code flag, so the new
        // user's code is fetched. The first call, while xglouserInfo is still null, does not
        // trigger this.
        if (xglouserInfo != null && xglouserInfo.getUser_id() != userInfo.getUser_id()) {
            inviteCodeLoaded = false;
            apiInviteCode();
        }
        this.xglouserInfo = userInfo;
        // login_type 1 counts as logged in and shows the nickname. Any other value shows the login
        // prompt instead, and it also makes a header tap open XgloLoginActivity.
        if (userInfo.getLogin_type() != 1) {
            tvLogin.setText("点击登录");
            tvLogin.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
        } else {
            tvLogin.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(userInfo.getNickname());
        }
        tvId.setText("用户ID:" + userInfo.getUser_id());
        SPUtils.getInstance().put(SPKey.userid, userInfo.getUser_id());
        tvInviteCount.setText(XgloAppUtils.getMineStyleText(userInfo.getInvite_num() + "人"));
        // Reward days come from xglogetVIPDay; zero or negative invite counts show 0 days.
        if (userInfo.getInvite_num() > 0) {
            tvDays.setText(XgloAppUtils.getMineStyleText(xglogetVIPDay(userInfo.getInvite_num()) + "天 "));
        } else tvDays.setText(XgloAppUtils.getMineStyleText(0 + "天"));
        // free_time is in seconds and is scaled to milliseconds before comparing with the clock;
        // 1,700,000,000 becomes 1,700,000,000,000 ms. A future time is shown and passed to
        // BaseApp, while an expired or zero time passes 0.
        if (userInfo.getFree_time() * 1000L > System.currentTimeMillis()) {
            tvRemainDays.setVisibility(View.VISIBLE);
            tvRemainDays.setText(DateUtil.formatDateTimeDetail(userInfo.getFree_time() * 1000L));
            tvRemainTip.setText("剩余免广告：");
            BaseApp.getInstance().setFreeTime(userInfo.getFree_time() * 1000L);
        } else {
            tvRemainTip.setText("邀请好友获得终身免广告特权");
            tvRemainDays.setVisibility(View.GONE);
            BaseApp.getInstance().setFreeTime(0);
        }
    }

    /**
     * Reward days for an invite count: 5 per invite, plus bonuses of 5 at 3 invites, 10 at 5 and
     * 30 at 10, which add up. For example, 4 invites give 20 + 5 = 25 days and 10 give 50 + 5 + 10
     * + 30 = 95. From 50 on, a fixed text is returned instead of a number.
     */
    String xglogetVIPDay(int count) {
        int day = 5 * count;
        if (count >= 3) day = day + 5;
        if (count >= 5) day = day + 10;
        if (count >= 10) day = day + 30;
        if (count >= 50) {
            return "永久";
        } else return day + "";
    }

    /**
     * Requests the invite code only until one request succeeds. After that the inviteCodeLoaded flag
     * skips every later call, until handleUserInfo sees another user.
     */
    public void apiInviteCode() {
        if (!inviteCodeLoaded) {
            EasyHttp.post(this)
                    .api(new MineInviteCodeApi())
                    .request(new HttpCallbackProxy<HttpData<MineInviteCodeApi.Bean>>(this) {

                        @Override
                        public void onHttpSuccess(HttpData<MineInviteCodeApi.Bean> result) {
                            if (result.isRequestSuccess()) {
                                // The flag is set only on a successful response, so a failed
                                // request is tried again on the next unhide or change of user.
                                inviteCodeLoaded = true;
                                tvMineCode.setText("我的邀请码：" + result.getResult().getCode());
                            }
                        }
                    });
        }
    }

    /**
     * No lifecycle method shown resets this flag; only handleUserInfo does, when the user changes.
     */
    boolean inviteCodeLoaded = false;

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so red-dot events posted while the fragment is stopped
        // are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiUserInfo();
        checkInviteCode();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redDotEvent(XgloMineRedDot event) {
        if (event.isShow()) {
            viewDot.setVisibility(View.VISIBLE);
        } else {
            viewDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlhead) {
            if (xglouserInfo != null && xglouserInfo.getLogin_type() != 1) {
                startActivity(XgloLoginActivity.class);
            }
        } else if (v.getId() == R.id.tvInvite) {
            startContainerActivity(XgloHomePushFg.class.getCanonicalName(), null);
        } else if (v.getId() == R.id.tvRecord) {
            startActivity(XgloShareRecordActivity.class);
        } else if (v.getId() == R.id.tvCopy) {
            // Recovers the bare code by stripping the same prefix apiInviteCode put on the label.
            // Before the code loads, whatever text the label holds is copied as it is.
            String code = tvMineCode.getText().toString().replace("我的邀请码：", "");
            ClipboardUtils.copyText(code);
            FunUtils.INSTANCE.clipboardText = code;
            ToastUtils.showLong("已复制到剪切板 ");
        } else if (v.getId() == R.id.llCode) {
            // The dialog opens only while nothing is stored under SPKey.inviteCode, which
            // apiCheckCode fills once the server accepts a code.
            if (TextUtils.isEmpty(SPUtils.getInstance().getString(SPKey.inviteCode))) {
                new XgloInviteCodeDg(this).show();
            } else ToastUtils.showLong("您已经输入过邀请码");
        } else if (v.getId() == R.id.llHistory) {
            startActivity(HistoryActivity.class);
        } else if (v.getId() == R.id.llCollect) {
            startActivity(CollectionActivity.class);
        } else if (v.getId() == R.id.llDownload) {
            startActivity(XgloDownloadActivity.class);
        } else if (v.getId() == R.id.llfeed) {
            startActivity(XgloFeedbackActivity.class);
        } else if (v.getId() == R.id.llSet) {
            startActivity(XgloSetActivity.class);
        }
    }

    /**
     * Waits 1.5 s, through the decor view's handler, before reading the clipboard. Text containing
     * "hotvod" that splits into exactly five parts on '#' has its second part sent to apiCheckCode
     * unless that part is "0". For example, "a#K7Q#b#c#hotvod" sends "K7Q". Either way the
     * clipboard is then cleared, so the same text is not handled on the next resume. Text with any
     * other part count stays on the clipboard.
     */
    private void checkInviteCode() {
        getActivity().getWindow().getDecorView().postDelayed(() -> {
            String clipText = ClipboardUtils.getText().toString();
            if (!TextUtils.isEmpty(clipText) && clipText.contains("hotvod")) {
                String[] split = clipText.split("#");
                if (split.length == 5) {
                    if (!Objects.equals(split[1], "0")) {
                        apiCheckCode(split[1]);
                    }
                    ClipboardUtils.copyText("");
                }
            }
        }, 1500);

    }

    /**
     * An accepted code is stored under SPKey.inviteCode. The server message is shown as a toast
     * whether the check succeeded or not.
     */
    public void apiCheckCode(String code) {
        EasyHttp.post(this)
                .api(new CheckCodeApi().setCode(code))
                .request(new HttpCallbackProxy<HttpData>(this) {

                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (result.isRequestSuccess()) {
                            SPUtils.getInstance().put(SPKey.inviteCode, code);
                            MLog.e("============>>>> " + GsonUtils.toJson(result));
                        }
                        ToastUtils.showLong(result.getMessage());
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        MLog.e("============>>>> " + throwable.getMessage());
                    }
                });
    }
}
