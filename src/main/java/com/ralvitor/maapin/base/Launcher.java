/*
 * Entry screen that starts the message and location services and has MPApplication start and load
 * the user's info. When needed it runs STReceiver once directly to set up push polling, then opens
 * the main screen and finishes itself.
 */
package com.ralvitor.maapin.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ralvitor.application.MPApplication;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.message.RtMessageService;
import com.ralvitor.maapin.personal.PersonalMainAct;
import com.ralvitor.service.MPLocationService;

public class Launcher extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent inte = new Intent(this,RtMessageService.class);
        startService(inte);
        MPApplication.appContext.onStart();
        MPApplication.appContext.getMyInfo();
//push消息
        if (!"NULL".equals("bradavio")&&!"3".equals("0")) {
            // The literal comparisons above always hold, so this check always runs. STReceiver
            // gets a null intent when no push key is stored or the version changed, which makes it
            // skip the notification and start polling.
            if (!PushLogic.hasKey() || PushLogic.versionChanged()) {
                new STReceiver().onReceive(this.getApplicationContext(), null);
            }
        }
        
// 启动定位服务
        Intent intent = new Intent(this, MPLocationService.class);
        startService(intent);
// 判断进入的是哪个产品
        if ("0".equals("0")) {
            // The product check compares fixed literals and "0" equals "0", so this screen is
            // always the one opened.
            startActivity(new Intent(this, MaapinLauncherNew.class));
        } else if ("1".equals("0")) {
            startActivity(new Intent(this, LaunchFamousBuildingAct.class));
        } else if ("2".equals("0")) {
            startActivity(new Intent(this, LaunchFamousStoreAct.class));
        } else if ("3".equals("0")) {
            startActivity(new Intent(this, PersonalMainAct.class));
          }else{
            startActivity(new Intent(this, MapinGroundAct.class));
        }
        // Finishing removes this screen, so back from the main screen does not return here.
        finish();
        
    }
    
    /**
     * Left empty so the back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    
}
