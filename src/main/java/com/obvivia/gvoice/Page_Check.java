/*
 * Gates entry to the main tabbed screen on runtime permissions. If RecMicToMp3 reports a recording
 * in progress, or the device is below API 23, it goes straight to startApp. Otherwise checkVerify
 * checks write storage, record audio and read storage; when any is missing it requests write
 * storage and record audio under request code 1. onRequestPermissionsResult starts the app once
 * two grants are counted, or shows a non-cancelable dialog on the first denial. onRestart repeats
 * the check, so coming back from the settings screen tries again.
 */
package com.obvivia.gvoice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class Page_Check extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_check);

        if(RecMicToMp3.mIsRecording){
            startApp();
        }
        else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                System.out.println("23이상~~~ 드러옴");
                checkVerify();
            } else {
                startApp();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are counted in result order, and startApp fires when the count reaches 2, which
        // for the two permissions requested means both were granted. For results {GRANTED, DENIED}
        // the count stops at 1 and the dialog is shown at the second entry instead.
        if(requestCode==1 && grantResults.length > 0){
            int cnt=0;
            for(int i =0 ;i<grantResults.length ;i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    cnt += 1;
                    if(cnt==2)
                    startApp();
                }

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    // The return after show stops the loop at the first denial, so one dialog at
                    // most is shown per result. The positive button labelled Cancel finishes this
                    // activity. The negative one labelled Set opens this app's details page in
                    // system settings; returning from it triggers onRestart and another
                    // checkVerify.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setTitle("Notice")
                            .setMessage("Set permissions")
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            )
                            .setNegativeButton("Set", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    startActivity(intent);

                                }
                            })
                            .setCancelable(false)
                            .show();
                    return;
                }
            }
        }
    }

    public void checkVerify() {

        int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordAudio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        // All three permissions must already be granted to skip the request.
        if (writeStorage == PackageManager.PERMISSION_GRANTED
                && recordAudio == PackageManager.PERMISSION_GRANTED && readStorage==PackageManager.PERMISSION_GRANTED) {
            startApp();
        } else {

            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO },  1);
        }
    }



    /**
     * Finishing after starting SampleTabsWithIcons keeps this screen out of the back stack.
     */
    void startApp(){
        Intent it=new Intent(this,SampleTabsWithIcons.class);
        startActivity(it);
        finish();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        checkVerify();
    }
}
