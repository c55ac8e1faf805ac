/*
 * Collects a real name and an ID card number, checks only that each is non-blank after trimming,
 * and saves them to PreferManager under realName and idCardNum before closing.
 */
package com.jalvano.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dradalio.duo.R;
import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AnimUtils;
import com.dradalio.duo.utils.StringUtils;

/**
 * @description 完善身份信息：姓名、身份证号
 */
public class JddPerfectIDCardActivity extends JddBaseActivity {
    private EditText mEtRealName, mEtIdCardNum;

    public static void startCompleteIdentityAuth(Activity activity) {
        AnimUtils.toLeftAnim(activity, new Intent(activity, JddPerfectIDCardActivity.class));
    }

    @Override
    protected boolean isOpenTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.jdd_activity_perfect_id_card;
    }

    @Override
    protected void initView() {
        mEtRealName = $(R.id.et_real_name);
        mEtIdCardNum = $(R.id.et_id_card_num);
        // The click is handled by this Activity itself, in onClick.
        findViewById(R.id.btn_id_card_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        backWithTitle(getString(R.string.jdd_perfect_id_card_title));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_id_card_submit) {
            // Trimming first means input made only of spaces is rejected as empty.
            String realName = mEtRealName.getText().toString().trim();
            String idCardNum = mEtIdCardNum.getText().toString().trim();
            if (StringUtils.isEmpty(realName)) {
                showToast("请输入真实姓名");
                return;
            }
            // Checked after the name, so only one message shows per tap; the format of the number
            // is not checked.
            if (StringUtils.isEmpty(idCardNum)) {
                showToast("请输入身份证号码");
                return;
            }
            PreferManager.setString("realName", realName);
            PreferManager.setString("idCardNum", idCardNum);
            // Closes without returning a result. Readers pick up the saved values from
            // PreferManager later, e.g. JddAuthActivity on its next initData.
            finish();
        }
    }
}
