/*
 * Shows an upgrade prompt as a dialog-styled activity. The caller passes a NewAppVersionEntity as
 * a serializable extra. initDate reads its version text, note and update flag, fills the title and
 * notes, and sets up the buttons. The window is sized to 90% of the screen width. Back is blocked
 * and outside touches are ignored, so only the buttons act. Cancel appears only when the update is
 * optional. OK opens a fixed download address in another app through an ACTION_VIEW intent.
 */
package com.ralsadex.tsales_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;

public class UpgradeDialogActivity extends Activity implements View.OnClickListener{
    /**
     * The download target is fixed here and does not come from the entity's fields.
     */
    private String downloadUrl="https://www.pgyer.com/O8Co";

    private String versionCode;
    private String versionNote;
    private String isCompulsionPush;
    /**
     * The entity is carried as a Serializable extra and cast back in initDate, so
     * NewAppVersionEntity must stay Serializable.
     */
    public static void startUpgradeDialogActivity(Activity activity,NewAppVersionEntity entity){
        Intent intent=new Intent(activity,UpgradeDialogActivity.class);
        intent.putExtra("newAppVersionEntity",entity);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_appversion_dialog_layout);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        p.alpha = 0.95f;      //设置本身透明度
        getWindow().setAttributes(p);
        // Together with the empty onBackPressed, this leaves the two buttons as the only way out.
        setFinishOnTouchOutside(false);
        initDate();
    }
    public void initDate(){
        Intent it_getNewEntity=getIntent();
        NewAppVersionEntity entity=null;
        if(it_getNewEntity!=null){
            entity= (NewAppVersionEntity) it_getNewEntity.getSerializableExtra("newAppVersionEntity");
        }
        if(entity!=null){
            isCompulsionPush=entity.getIsupdate();
            versionCode=entity.getVersiontext();
            versionNote=entity.getNote();
            // Both ASCII and full-width semicolons become line breaks, so a note of "a;b；c" shows
            // as three lines.
            if(versionNote!=null && versionNote.contains(";")){
                versionNote=versionNote.replace(";","\n");
            }
            if(versionNote!=null && versionNote.contains("；")){
                versionNote=versionNote.replace("；","\n");

            }

        }
        setVerCode(versionCode);
        setUpdateDesc(versionNote);
        // A missing entity leaves the flag null. That is not "0", so the cancel button is hidden.
        setCancelBtnEnable(isCompulsionPush);
        Button btn_newVerOk = (Button) findViewById(R.id.btn_Ok);
        btn_newVerOk.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Cancel:
                //直接关闭窗口即可
                finish();
                break;
            case R.id.btn_Ok:
                downloadApk(downloadUrl) ;
                break;
        }
    }
    @Override
    public void onBackPressed() {
        //直接屏蔽手机上的实体返回键
    }
    /**
     * 动态设置"取消"按钮的可见性
     */
    void setCancelBtnEnable(String isCompulsionPush){
        Button btn_newVerCancel = (Button) findViewById(R.id.btn_Cancel);
        // Only "0" marks the update as optional and wires cancel. Any other value, including null,
        // removes the button, which makes the upgrade compulsory.
        if("0".equals(isCompulsionPush)){
            btn_newVerCancel.setOnClickListener(this);
        }else{
            btn_newVerCancel.setVisibility(View.GONE);
        }
    }
    /**
     * 动态设置更新说明显示
     */
    void setUpdateDesc(String desc){
        TextView tv_newVersionMsg = (TextView) findViewById(R.id.tv_newVersionMsg);
        tv_newVersionMsg.setText(desc);
    }
    /**
     * 动态设置显示新版本版本号
     */
    void setVerCode(String text){
        TextView tv_newVersionNum = (TextView) findViewById(R.id.tv_dialogTitle);
        tv_newVersionNum.setText("发现新版本"+text);
    }
    /**
     * 隐式意图，网络下载apk
     */
    void downloadApk(String downloadUrl){
        Uri uri = Uri.parse(downloadUrl);
        // The browser or whichever app handles the URL does the download. This dialog stays open
        // behind it, and a compulsory one cannot be closed.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
}
