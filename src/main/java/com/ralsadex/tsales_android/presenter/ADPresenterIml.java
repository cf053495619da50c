/*
 * Connects the splash screen to the ad request. It asks AppModel for ad data and passes any
 * non-null AdEntity back to the same WelcomeActivity through getAdEntity.
 */
package com.ralsadex.tsales_android.presenter;

import com.ralsadex.tsales_android.callback.RequestCallBack;
import com.ralsadex.tsales_android.entity.AdEntity;
import com.ralsadex.tsales_android.model.AppModel;
import com.ralsadex.tsales_android.ui.WelcomeActivity;

public class ADPresenterIml extends BasePresenter {
    private AppModel mAppModel;
    private WelcomeActivity mWelcomeActivity;

    /**
     * The same WelcomeActivity serves as the context, as the model's context and as the receiver of
     * the ad result.
     */
    public ADPresenterIml(WelcomeActivity welcomeActivity) {
        mContext = welcomeActivity;
        mAppModel = new AppModel(welcomeActivity);
        mWelcomeActivity = welcomeActivity;
    }
    public void requestAdMsg(){
        mAppModel.requestAdMsg(new RequestCallBack() {
            @Override
            public <T> void callback(T t) {
                // A null result is dropped, so the activity is called only when an ad arrived. The
                // cast assumes the model delivers an AdEntity to this callback.
                AdEntity adEntity= (AdEntity) t;
                if(adEntity !=null){
                    mWelcomeActivity.getAdEntity(adEntity);
                }
            }
        });
    }

}
