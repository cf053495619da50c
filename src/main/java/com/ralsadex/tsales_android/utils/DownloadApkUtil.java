/*
 * Downloads an APK in the background while a progress dialog is shown, then opens the system
 * installer. downLoadApk shows the dialog on the calling thread and starts a worker thread that
 * fetches the file through DownLoadManager. The worker posts a message to handler with arg1 1001
 * and the dialog as obj, and it attaches the file path only when a file came back. handler
 * dismisses the dialog and then either installs the file or shows a failure toast.
 */
package com.ralsadex.tsales_android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.io.File;

public class DownloadApkUtil {

	/**
	 * The Activity owns the dialog, the toast and the install intent.
	 */
	private Activity activity;
	
	public DownloadApkUtil(Activity context) {
		activity = context;
	}
	
	public void downLoadApk(final String downLoadUrl, final String isForceUpgrade) {
		final ProgressDialog pd = showProgressDialog(activity, isForceUpgrade); // 进度条对话框
		Runnable runnable = new Runnable() {  
	        
            @Override
            public void run() {
                try {  
                    // This runs on the worker thread, and the dialog is handed to the download
                    // call.
                    File file = new DownLoadManager().getFileFromServer(downLoadUrl, pd);  
                    Message message = handler.obtainMessage();
                    message.obj = pd;
                    message.arg1 = 1001;
                    // A null file leaves the message without data, which handler treats as a
                    // failure.
                    if (file != null) {  
                    	CommonLog.infoLog("下载后的地址:"+file.getAbsolutePath());
                    	Bundle bundle = new Bundle();
                    	bundle.putString("file", String.valueOf(file));
                    	message.setData(bundle);
                    }
                    handler.sendMessage(message);
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                    // what 0, arg1 1001, the dialog as obj and no data: this reaches the same
                    // failure branch, so the dialog is still dismissed.
                    handler.sendMessage(handler.obtainMessage(0, 1001, 0, pd));
                } catch (Exception e) {  
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0, 1001, 0, pd));
                }  
            }  
        };  

        Thread thread = new Thread(runnable);  
        thread.start();
	}
	
	public ProgressDialog showProgressDialog(Context context, final String isForceUpgrade) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条的样式
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);//触摸其他位置不消失
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
        	@Override
        	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        		// With isForceUpgrade equal to "1", every key is consumed, so Back cannot close
        		// the dialog. Otherwise Back dismisses it and other keys pass through.
        		if("1".equals(isForceUpgrade)){// 强制升级，拦截所有按键
        			return true;
        		}else{// 非强制升级
        			if(keyCode == KeyEvent.KEYCODE_BACK){
        				if (pd != null && pd.isShowing()){      
                		pd.dismiss();// 隐藏对话框              
        				}
        				return true;
        			}else{
        				return false;
        			}
        		}
        	}
        });
        pd.show();
        return pd;
	}
	
	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructs
	 * DownloadApkUtil, which must have a Looper.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.arg1) {  
            case 1001:{
            	ProgressDialog progressDialog = (ProgressDialog) msg.obj;
            	if(progressDialog != null){
	            	progressDialog.dismiss();
            	}
            	
            	// peekData returns null when no Bundle was set, which happens on each failure
            	// path.
            	Bundle bundle = msg.peekData();
            	if(bundle!=null){
	            	String fileName = bundle.getString("file");
	            	if(fileName != null){
	            		File file = new File(fileName);
	                	if (file != null) {
	                	    installApk(activity, file);
	                	}
	            	}
            	}else{
            		ToastUtils.makeText(activity, "下载失败,请重试!");
            	}
            	break;
            }
            }
        }
	};
	
	protected void installApk(Activity activity, File file) {
		Intent intent = new Intent();
		//执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Request code 1001. The new-task flag lets the installer start in its own task.
		activity.startActivityForResult(intent, 1001);
	}
	
}
