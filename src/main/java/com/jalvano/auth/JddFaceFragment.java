/*
 * Handles the face-liveness step of the authentication flow hosted by JddAuthActivity. Tapping the
 * start or retry button checks the stored real name and ID number, then runs liveness through
 * AuthenticationUtil. A failed check shows the failure layout with its code and retry count. A
 * successful check decodes the returned base64 image, uploads it through OssUploadTaskImpl and
 * stores the object key in preferences. The next button posts the stored image keys and score to
 * the save endpoint and, on success, broadcasts a tab change over EventBus. setPageState switches
 * among three layouts and tells the host activity whether the failure layout is showing.
 */
package com.jalvano.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.auth.FaceAuthErrorCode;
import com.dradalio.duo.base.JddBaseFragment;
import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.thirdpart.oss.OssUploadListener;
import com.dradalio.duo.thirdpart.oss.OssUploadTaskImpl;
import com.dradalio.duo.updatetype.UpdateType;
import com.dradalio.duo.utils.ImageIntentUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.dradalio.duo.utils.StringUtils;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 人脸识别认证
 */

public class JddFaceFragment extends JddBaseFragment implements View.OnClickListener {
    LinearLayout mAuthFaceLayout;
    TextView mBtnAuthFace, mBtnAuthFaceNext;
    RelativeLayout mAuthFaceDoneLayout;
    TextView mTvAuthScore, mTvAuthFailTips, mTvAuthAgain;
    RelativeLayout mAuthFaceFailLayout;
    TextView mTvFaceDone;

    private JddLoadingDialog loadingDialog;
    /**
     * Cast from getActivity in initData; setPageState calls into it, so the fragment must be
     * hosted by a JddAuthActivity.
     */
    JddAuthActivity mActivity;
    /**
     * Parsed from the "jsonData" argument; it stays null if parsing fails.
     */
    private JSONObject mData;
    private MegLiveManager mMegLiveManager;

    /**
     * Sent as the score in saveFaceStatusInfo; it is set only by a successful liveness callback
     * and stays zero until then.
     */
    private double mFaceConfidence;

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_fragment_face;
    }

    @Override
    protected void initView(View rootView) {
        mAuthFaceLayout = rootView.findViewById(R.id.auth_face_layout);
        mBtnAuthFaceNext = rootView.findViewById(R.id.btn_auth_face_next);
        mAuthFaceDoneLayout = rootView.findViewById(R.id.auth_face_done_layout);
        mTvAuthScore = rootView.findViewById(R.id.tv_face_auth_result);
        mTvAuthFailTips = rootView.findViewById(R.id.tv_face_auth_result_tips);
        mTvAuthAgain = rootView.findViewById(R.id.btn_auth_face_again);
        mAuthFaceFailLayout = rootView.findViewById(R.id.auth_face_fail_layout);
        mTvFaceDone = rootView.findViewById(R.id.tv_face_done);
        mBtnAuthFace = rootView.findViewById(R.id.btn_auth_face);

        mBtnAuthFace.setOnClickListener(this);
        mBtnAuthFaceNext.setOnClickListener(this);
        mTvAuthAgain.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initFaceAuthInfo();
        loadingDialog = new JddLoadingDialog(jzContext);
        mActivity = (JddAuthActivity) getActivity();
        Bundle arguments = this.getArguments();
        try {
            mData = new JSONObject(arguments.getString("jsonData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any non-null parsed data is treated as already verified: the done layout shows with the
        // next button hidden. A parse failure leaves mData null and the page as laid out.
        initUserData(mData);
    }

    private void initFaceAuthInfo() {
        mMegLiveManager = MegLiveManager.getInstance();
    }

    private void initUserData(JSONObject data) {
        if (data == null) return;
        setPageHaveAuth();
    }

    /**
     * 人脸保存状态初始化
     */
    private void setPageHaveAuth() {
        // State 1 also tells the host activity that this is not the failure page.
        setPageState(1);
        mTvFaceDone.setText("已认证");
        mBtnAuthFaceNext.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_auth_face || vId == R.id.btn_auth_face_again) {
            openToFaceAuth();
        } else if (vId == R.id.btn_auth_face_next) {
            // The button stays disabled after a successful save; only a failed save re-enables it.
            setCommitClickable(false);
            saveFaceStatusInfo();
        }
    }

    /**
     * 参数说明：
     * livingImage1:活体信息图片1Url
     * livingImage2:活体信息图片2Url
     * productLine：产品线，固定为auth
     * type:约定固定值，1
     * score:活体检测总分
     */
    private void saveFaceStatusInfo() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // These keys are written by the upload step in dealFaceJudgeResult; if no upload has
        // happened, empty strings are sent.
        params.put("livingImage1", PreferManager.getString("action_img_url1", ""));
        params.put("livingImage2", PreferManager.getString("action_img_url2", ""));
        params.put("productLine", "auth");
        params.put("type", 1);
        params.put("score", mFaceConfidence);
        params.put("faceStatus", 1);
        params.put("faceSource", 1);
        requestData("juziAuth/authSave/saveFaceDetail", "验证中，请稍后..."
                , JddJsonUtil.getParams(params).toString(), new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject json, String message, boolean success) {
                        if (success) {
                            // The button is left disabled here; subscribers to
                            // SPEED_AUTH_TAB_CHANGE react to the completed step.
                            EventBus.getDefault().post(UpdateType.SPEED_AUTH_TAB_CHANGE);
                        } else {
                            setCommitClickable(true);
                            showToast(message);
                        }
                    }
                });
    }

    private void setCommitClickable(boolean clickable) {
        if (mBtnAuthFaceNext != null) {
            mBtnAuthFaceNext.setClickable(clickable);
        }
    }

    /**
     * 打开人脸识别，获取人脸照片
     */
    private void openToFaceAuth() {
        String realName = PreferManager.getString("realName");
        String idNum = PreferManager.getString("idCardNum");
        // Both values must already be in preferences; otherwise nothing is launched and no dialog
        // is shown.
        if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(idNum)) {
            showToast("身份信息错误，请重试");
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.showDialog("正在打开人脸识别，请稍后...");
        }

        AuthenticationUtil.getFaceAuthToken(loadingDialog, jzContext, mMegLiveManager, realName, idNum, new AuthenticationUtil.AuthenticationFaceListener() {
            @Override
            public void AuthenticationFaceSuccess(boolean isSuccess, int errorCode, int retryCount, String bestImage) {
                // On failure, bestImage is looked up as a FaceAuthErrorCode for the toast text,
                // and errorCode and retryCount fill the failure layout.
                if (!isSuccess) {
                    showToast(FaceAuthErrorCode.getType(bestImage).getText());
                    setPageState(2);
                    setAuthFailDatas(errorCode, retryCount);
                } else {
                    // On success, the errorCode argument carries the value kept as the score, and
                    // bestImage carries the base64 photo.
                    mFaceConfidence = errorCode;
                    dealFaceJudgeResult(bestImage);
                }
            }

            @Override
            public void AuthenticationGetFaceInfoFail(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 将base64人脸图片解码成文件并上传
     */
    private void dealFaceJudgeResult(String base64) {
        if (loadingDialog != null) {
            loadingDialog.showDialog("正在上传，请稍后...");
        }
        // The decoded file's path is the single entry in the upload list.
        File file = ImageIntentUtils.decoderBase64File(jzContext, base64);
        LinkedList<String> imgPaths = new LinkedList<>();
        imgPaths.add(file.getAbsolutePath());
        OssUploadTaskImpl ossUploadTask = new OssUploadTaskImpl(jzContext, PreferManager.getString("jzsdk_user_id"), imgPaths);
        ossUploadTask.onStart();

        ossUploadTask.setOssUploadListener(new OssUploadListener() {
            @Override
            public void onSuccess(final ArrayList<String> objKeys) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                PreferManager.setString("action_img_url1", objKeys.get(0));
                PreferManager.setString("action_img_url2", objKeys.get(0));
                // Only a successful upload switches to the done layout; saving still waits for a
                // tap on the next button.
                setPageState(1);
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The page state is left unchanged, so the user can start liveness again.
                showToast("人脸图片上传失败，请重试");
            }
        });
    }

    private void setAuthFailDatas(int errorCode, int retryCount) {
        // The score text on the failure layout shows the raw error code.
        mTvAuthScore.setText(String.valueOf(errorCode));
        // retryCount fills the placeholder in the result-tips template.
        mTvAuthFailTips.setText(String.format(jzContext.getResources().getString(R.string.jdd_face_auth_result_tips), retryCount));
    }

    /**
     * @param state 0：未认证页面1：已认证2：认证不通过
     */
    public void setPageState(int state) {
        // Returns without effect until initView has bound the layouts.
        if (mAuthFaceLayout == null) return;
        switch (state) {
            case 0:
                mAuthFaceLayout.setVisibility(View.VISIBLE);
                mAuthFaceDoneLayout.setVisibility(View.GONE);
                mAuthFaceFailLayout.setVisibility(View.GONE);
                // The host is told false for states 0 and 1 and true only for state 2; any other
                // value changes nothing.
                mActivity.initPageResultOrAuthDatas(false);
                break;
            case 1:
                mAuthFaceLayout.setVisibility(View.GONE);
                mAuthFaceDoneLayout.setVisibility(View.VISIBLE);
                mAuthFaceFailLayout.setVisibility(View.GONE);
                mActivity.initPageResultOrAuthDatas(false);
                break;
            case 2:
                mAuthFaceLayout.setVisibility(View.GONE);
                mAuthFaceDoneLayout.setVisibility(View.GONE);
                mAuthFaceFailLayout.setVisibility(View.VISIBLE);
                mActivity.initPageResultOrAuthDatas(true);
                break;
        }
    }

    public boolean isAuthFailPager() {
        // Reflects the most recent setPageState call, since it reads the failure layout's
        // visibility directly.
        return mAuthFaceFailLayout.getVisibility() == View.VISIBLE;
    }
}
