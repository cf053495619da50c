/*
 * Main screen: it shows main_activity and starts an upgrade check through a MainPresenterIml bound
 * to this activity. startMainActivity opens it with the push payload in the "payload" extra.
 */
package com.ralsadex.tsales_android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;
import com.ralsadex.tsales_android.presenter.MainPresenterIml;

public class MainActivity extends AppCompatActivity {
    private NewAppVersionEntity newAppVersionEntity;

    /**
     * data is the push payload, passed as the "payload" extra like the push notification does.
     */
    public static void startMainActivity(Context context, String data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("payload", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // A new presenter is made on every onCreate, so a recreated activity starts the check
        // again.
        new MainPresenterIml(this).upgradeApp();
    }

    public void getNewAppVersionEntity(NewAppVersionEntity entity) {
        newAppVersionEntity = entity;
    }
}
