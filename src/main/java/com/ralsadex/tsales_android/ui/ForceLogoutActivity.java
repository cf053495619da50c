/*
 * Shows a modal notice that the user has been logged out. startForceLogoutActivity puts the title,
 * content and data message into the intent. The screen cannot be left by back or by touching
 * outside. Only the confirm button leaves: it opens MainActivity with the data message, stores
 * that message in MyApplication and finishes.
 */
package com.ralsadex.tsales_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.utils.StringUtils;

public class ForceLogoutActivity extends Activity implements View.OnClickListener {
    private String title;
    private String msgType;
    private String content;

    public static void startForceLogoutActivity(Context context, String title, String msgType, String content, String msg) {
        Intent intent = new Intent(context, ForceLogoutActivity.class);
        // NEW_TASK lets this start from a non-Activity context such as the application. CLEAR_TOP
        // reuses an existing instance instead of stacking a second notice.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title);
        intent.putExtra("msgType", msgType);
        intent.putExtra("content", content);
        // The msg argument travels under the key "data", which onClick reads back. The msgType
        // extra is not read in the code shown.
        intent.putExtra("data", msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_logout_activity);
        initView();
        setFinishOnTouchOutside(false);
    }

    private void initView() {
        TextView mTitleTv = (TextView) findViewById(R.id.tv_dialog_title);
        TextView mContentTv = (TextView) findViewById(R.id.tv_dialog_content);

        findViewById(R.id.tv_logout_sure).setOnClickListener(this);

        // An empty or missing title or content leaves the layout's default text in place.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleTv.setText(getIntent().getStringExtra("title"));
        }

        if (!StringUtils.isEmpty(getIntent().getStringExtra("content"))) {
            mContentTv.setText(getIntent().getStringExtra("content"));
        }
    }


    /**
     * Empty on purpose, so the back key cannot dismiss the notice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_logout_sure:
                // The same data message is both passed to MainActivity and stored on the
                // application before this screen finishes.
                MainActivity.startMainActivity(this,getIntent().getStringExtra("data"));
                MyApplication mTsaleApplication = MyApplication.getInstance();
                mTsaleApplication.setMsg(getIntent().getStringExtra("data"));
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
