/*
 * Runs the app-version check for the main screen. upgradeApp asks AppModel for the latest version,
 * passes a result that has version text to MainActivity, and then calls onCheckNewVersionCallBack.
 * That method decides between a "latest version" toast and opening UpgradeDialogActivity. The
 * AppSharedPreferences instance is created here but is not used in the code shown.
 */
package com.ralsadex.tsales_android.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.ralsadex.tsales_android.app.AppSharedPreferences;
import com.ralsadex.tsales_android.callback.RequestCallBack;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;
import com.ralsadex.tsales_android.model.AppModel;
import com.ralsadex.tsales_android.ui.MainActivity;
import com.ralsadex.tsales_android.ui.UpgradeDialogActivity;
import com.ralsadex.tsales_android.utils.AppInfoUtil;
import com.ralsadex.tsales_android.utils.LogUtils;

public class MainPresenterIml extends BasePresenter{
    private AppModel mAppModel;
    private MainActivity mMainActivity;
    AppSharedPreferences appSharedPreferences;

    public MainPresenterIml(MainActivity mainActivity) {
        mContext=mainActivity;
        mAppModel=new AppModel(mainActivity);
        mMainActivity=mainActivity;
        appSharedPreferences=new AppSharedPreferences(mContext);
    }

    public void upgradeApp(){

        mAppModel.requestAppUpdateMsg(new RequestCallBack() {
            @Override
            public <T> void callback(T t) {
                NewAppVersionEntity newAppVersionEntity= (NewAppVersionEntity) t;
                // A response without version text is ignored completely. This also keeps the
                // replace calls in onCheckNewVersionCallBack away from a null string.
                if(newAppVersionEntity.getVersiontext()!=null){
                    mMainActivity.getNewAppVersionEntity(newAppVersionEntity);
                    onCheckNewVersionCallBack(mMainActivity,newAppVersionEntity);

                }

            }
        });
    }

    public  void onCheckNewVersionCallBack(Activity activity, NewAppVersionEntity entity){
        if(entity!=null && !"".equals(entity)){
            LogUtils.e("","无值==>"+entity);
            // Both "V" and "v" are stripped, so a server value of "V1.2.0 " becomes "1.2.0". It is
            // then compared by plain string equality with the trimmed installed version name, so
            // any difference, newer or older, opens the dialog.
            String verFromSvr=entity.getVersiontext().replace("V","").replace("v","").trim();
            String inVerCode= AppInfoUtil.getVersionName(activity);
            LogUtils.e("","判断更新==>"+verFromSvr + inVerCode);
            // An ispublic value of "0" shows the toast and never the dialog, whatever the version
            // numbers are.
            if(("0").equals(entity.getIspublic())){
                Toast.makeText(activity,"已是最新版本",Toast.LENGTH_SHORT).show();
            }else if(!verFromSvr.equals(inVerCode.trim())){
                UpgradeDialogActivity.startUpgradeDialogActivity(activity,entity);
            }
        }
    }
}
