/*
 * Uploads one file in the background to the static requestURL together with the member id stored
 * in the "login" preferences, then acts on the UI thread. If the upload succeeds while
 * BasicInformation.pic is set, it clears that flag, switches requestURL to BasicInformation.second
 * and starts a second task for the back photo. Any other success finishes the activity, first
 * opening the home page if PersonalInformationActivity.isFrist was set. Any other result shows a
 * toast. Because doInBackground reads requestURL, the caller must set it before execute.
 */
package com.welrato.utils;

import activity.HomePageActivity;
import activity.PersonalInformationActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import config.BasicInformation;

import java.io.File;

/**
 * 文件上传异步任务类
 *
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {
	
	private Activity context = null;
	
	public static String requestURL = null;
	private String memberId;
	private String path;

	public UploadFileTask(Activity activity) {
	}
	
	public UploadFileTask(Activity activity,String path) {
		this.context = activity;
		this.path = path;
		SharedPreferences preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
	}

	/**
	 * 上传后执行的操作
	 */
	@Override
	protected void onPostExecute(String result) {
		if(UploadUtils.SUCCESS.equalsIgnoreCase(result)){
			/**
			 * 证件照上传后
			 */
			if(BasicInformation.pic){
				BasicInformation.pic = false ;
				System.out.println("上传成功22222222");
				requestURL = BasicInformation.second ;
				UploadFileTask fileTask = new UploadFileTask(context,BasicInformation.picPath_back);
				fileTask.execute(BasicInformation.picPath_back);
			}else{
				
				/**
				 * 如果是注册页面跳转过来的，则往主页跳转
				 */
				if(PersonalInformationActivity.isFrist){
					PersonalInformationActivity.isFrist = false ;
					Intent intent = new Intent(context,HomePageActivity.class);
					context.startActivity(intent);
					context.finish();
				}else{
					/**
					 * 别的方式进入个人信息页面直接finish()
					 */
					context.finish();
				}
			}
		}else{
			Toast.makeText(context, "上传失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
	}

	/**
	 * 后台执行上传任务
	 */
	@Override
	protected String doInBackground(String... paths) {
		
		// Only the first path argument is uploaded; any further arguments are ignored.
		File file = new File(paths[0]);
		
		/**
		 * 执行上传操作,将上传返回的字符串进行返回
		 */
		return UploadUtils.uploadFile(file, requestURL,memberId);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
