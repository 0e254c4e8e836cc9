/*
 * Shows a pop-up menu for adding a card, with scan-barcode, take-photo and cancel buttons. The
 * scan and photo buttons each start a child activity for a result. A successful result is merged
 * into the intent that opened this menu, returned with result code 1, and the menu closes. Touches
 * that fall outside the pop-up layout close the menu without a result.
 */
package com.dorbevia.vscrm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Dialog，添加名片菜单对话框
 */
public class AddCardMenuPopupWindow extends BaseActivity implements
        View.OnClickListener {

    /**
     * The intent that launched this menu, reused as the reply, so extras from the caller go back
     * together with the child's extras.
     */
    private Intent intent;
    private Button btn_barcode, btn_take_photo, btn_cancel;
    private LinearLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_menu);
        intent = getIntent();
        btn_barcode = (Button) findViewById(R.id.btn_barcode);// 扫描条码
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);// 拍照
        btn_cancel = (Button) findViewById(R.id.btn_cancel);// 取消

        // The pop-up layout's own click listener consumes taps on its empty parts, so they never
        // reach onTouchEvent, which would close the menu.
        layout_2 = (LinearLayout) findViewById(R.id.pop_layout);
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_barcode.setOnClickListener(this);

        // 屏蔽空白区域
        // 如果直接finish()掉，点击窗口外部会将应用程序finish掉
        layout_2.setOnClickListener(new View.OnClickListener() {
            // 由于点中可操作部分设置了OnClickListener，所以事件可以拦截
            // 所以不会出现这里的“取消提示”
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",Toast.LENGTH_SHORT).show();
            }
        });

        // Runs on every opening of the menu, after BaseActivity.onCreate has set app.
        app.GlobalParas.InitAddCard();
    }

    /**
     * 取消、点击窗口外部关闭窗口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed arrive here, which in practice means touches outside
        // the pop-up; the menu closes with no result set.
        finish();
        return true;
    }

    /**
     * Request codes 1 (scan) and 2 (photo) are handled alike; only the result code is checked, so
     * a cancelled child leaves the menu open. When the result is OK, data is assumed to be
     * non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回成功
        if (resultCode == RESULT_OK) {
            if (data.getExtras() != null)
                intent.putExtras(data.getExtras());
            if (data.getData() != null)
                intent.setData(data.getData());
            // 设置返回状态为1
            setResult(1, intent);
            // 结束当前界面返回
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_barcode) {
            try {
                Intent scanIntent = new Intent(this,
                        BarcodeScanActivity.class);
                // Request code 1; onActivityResult does not tell it apart from the photo request.
                startActivityForResult(scanIntent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.btn_take_photo) {
            try {
                //跳转到拍照界面
                Intent intent = new Intent(this, CapturePictureActivity.class);
                // Sets the TakeInvoicePhoto extra to false; the photo reply comes back with
                // request code 2.
                intent.putExtra("TakeInvoicePhoto", false);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
            }
        } else if (i == R.id.btn_cancel) {
            finish();
        }
    }

}
