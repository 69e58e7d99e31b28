package com.ralvitor.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.util.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps one startup image in ImageManager.START_IMAGE_PATH. saveBitmap clears the folder after a
 * complete download, so whatever is listed first is taken as the current image.
 */
public class StartManager{
	
	public Bitmap getBitmapForShow(){
		Bitmap bm = null;
		//如果不存在sd卡, 则显示默认图片
		//如果默认图片都未获取成功, 则返回null
		if(TextUtils.isEmpty(ImageManager.START_IMAGE_PATH)){
			bm = getBmFromAssent();
		}
		else{
			File f = new File(ImageManager.START_IMAGE_PATH);
			//如果sd卡上的文件都没有获取, 则显示默认图片
			if(!f.exists() || f.list().length==0){
				bm = getBmFromAssent();
			}
			else{
				File first = f.listFiles()[0];
				bm = BitmapFactory.decodeFile(first.getPath());
				//如果sd卡上的图片无法读取, 则显示默认图片, 并删除sd卡上的图片
				if(bm==null || bm.getWidth()==0){
					bm = getBmFromAssent();
					// Deleting the unreadable file stops later calls from picking it again as the
					// first entry.
					first.delete();
				}
			}
		}
		
		return bm;
	}
	
	public void saveBitmap(String startupImageUrl,String filename){
		String url = HttpConfig.getFullUrl(startupImageUrl);
		File f = new File(ImageManager.START_IMAGE_PATH+"/"+filename);
		// Rejects any filename whose canonical parent is not the startup folder itself. For
		// example, "../x.png" or "a/x.png" return without writing anything.
		if(!isInFolder(f, ImageManager.START_IMAGE_PATH)){
			return;
		}
		f.getParentFile().mkdirs();
		File tmp = new File(f.getPath()+".tmp");
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tmp);
			conn = (HttpURLConnection)new URL(url).openConnection();
			int retCode = conn.getResponseCode();
			// On any other response code, or an exception, the download is dropped and the saved
			// file stays.
			if(retCode == HttpURLConnection.HTTP_OK){
				InputStream is = conn.getInputStream();
				byte[] buff = new byte[512];
				int count = 0;
				while((count=is.read(buff))>0){
					fos.write(buff, 0, count);
				}
				fos.flush();
				fos.close();
				fos = null;
				// Every other file is then removed, so the folder holds only the new file. The
				// readers rely on this because they only look at entry [0].
				if(tmp.renameTo(f)){
					for(File fi : f.getParentFile().listFiles()){
						if(!fi.equals(f)){
							fi.delete();
						}
					}
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally{
			if(conn!=null){
				conn.disconnect();
			}
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			tmp.delete();
		}
	}
	/**
	 * 获取本地存储的启动图名称
	 */
	public String getSavedName(){
		String[] names = null;
		File f = new File(ImageManager.START_IMAGE_PATH);
		// If the folder exists, its listing is used even when it is empty. In that case this
		// returns null rather than the asset name.
		if(f.exists()){
			names = f.list();
		}
		else{
			try {
				names = MPApplication.appContext.getAssets().list("maapin_start");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(names==null || names.length==0){
			return null;
		}
		
		return names[0];
	}
	
	private static boolean isInFolder(File f, String base){
		try {
			File parent = f.getCanonicalFile().getParentFile();
			return parent!=null && parent.equals(new File(base+"/").getCanonicalFile());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private Bitmap getBmFromAssent(){
		Bitmap bm = null;
		try {
			String[] names = MPApplication.appContext.getAssets().list("maapin_start");
			if(names!=null && names.length!=0){
				InputStream in = MPApplication.appContext.getAssets().open("maapin_start/"+names[0]);
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
}
