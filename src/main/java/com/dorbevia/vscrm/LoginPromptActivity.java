/*
 * Dialog that asks the user to register or log in. Both choices start their activity with request
 * code 1. A reply of RESULT_OK or 1 is merged into the launching intent and passed back with the
 * same code, and the dialog then closes. Cancel and touches outside the pop-up layout close it
 * without a result.
 */
package com.dorbevia.vscrm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Dialog，登录提示对话框
 */
public class LoginPromptActivity extends Activity implements
        View.OnClickListener {

    /**
     * The launching intent, reused as the reply to this dialog's caller.
     */
    private Intent intent;
    private Button btn_register_login, btn_login, btn_cancel;
    private LinearLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_prompt);
        intent = getIntent();
        btn_register_login = (Button) findViewById(R.id.btn_register_login);// 注册
        btn_login = (Button) findViewById(R.id.btn_login);// 登录
        btn_cancel = (Button) findViewById(R.id.btn_cancel);// 取消

        // Consumes taps on the pop-up's empty area, so they do not reach onTouchEvent and close
        // the dialog.
        layout_2 = (LinearLayout) findViewById(R.id.pop_layout);
        btn_cancel.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register_login.setOnClickListener(this);
        // 屏蔽空白区域
        // 如果直接finish()掉，点击窗口外部会将应用程序finish掉
        layout_2.setOnClickListener(new View.OnClickListener() {
            // 由于点中可操作部分设置了OnClickListener，所以事件可以拦截
            // 所以不会出现这里的“取消提示”
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消、点击窗口外部关闭窗口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a view reach here, so tapping outside the pop-up closes it
        // with no result.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回成功
        if (requestCode == 1
                && (resultCode ==Activity.RESULT_OK
                || 1 == resultCode )) {
            if (data.getExtras() != null)
                intent.putExtras(data.getExtras());
            if (data.getData() != null)
                intent.setData(data.getData());
            // 原样返回结果码
            setResult(resultCode, intent);
            // 结束当前界面返回
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_register_login) {
            try {
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.btn_login) {
            try {
                Intent intent = new Intent(this, LoginActivity.class);

                // Same request code as registration; onActivityResult tells the two apart only by
                // result code.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
            }
        } else if (i == R.id.btn_cancel) {
            finish();
        }
    }

}
