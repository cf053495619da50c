/*
 * Picks the advertisement image that best suits the device screen, and adds small helpers: a
 * camera-availability probe, a fixed sample image list and a ratio formatter. selectAdjustAdImg
 * splits the given images by how close each width/height ratio is to the screen's. It passes the
 * close-ratio group, or if that is empty the remaining images, to filterClosestUrl, which chooses
 * by nearest width and breaks ties by nearest height. The result is an image URL, or an empty
 * string when nothing qualifies.
 */
package com.ralsadex.tsales_android.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.ralsadex.tsales_android.entity.AdImgEntity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

	private final static String TAG = "CommonUtil";
	
	/**
	 * 判断摄像头是否被占用
	 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;  
		Camera mCamera = null;  
		try {   
			// Opening the default camera throws when it cannot be opened, which gives false. A
			// null return still counts as usable.
			mCamera = Camera.open();    
		} catch (Exception e) {   
			canUse = false;   
		}  
		if (canUse) {   
			if (mCamera != null)   
				mCamera.release();  
			mCamera = null;   
		}  
		return canUse;
	}
	
	/**
	 * Six hard-coded entries whose width and height are numeric strings, in the form
	 * selectAdjustAdImg parses.
	 */
	public static List<AdImgEntity> fakeImgData(){
		
		List<AdImgEntity> ret = new ArrayList<AdImgEntity>();
		AdImgEntity adImgEntity1 = new AdImgEntity();
		adImgEntity1.setImgWidth("1080");
		adImgEntity1.setImgHeight("1700");
		adImgEntity1.setImgUrl("www.baidu.com#img?param=1");
		ret.add(adImgEntity1);
		
		AdImgEntity adImgEntity2 = new AdImgEntity();
		adImgEntity2.setImgWidth("1080");
		adImgEntity2.setImgHeight("1770");
		adImgEntity2.setImgUrl("www.baidu.com#img?param=2");
		ret.add(adImgEntity2);
		
		AdImgEntity adImgEntity3 = new AdImgEntity();
		adImgEntity3.setImgWidth("720");
		adImgEntity3.setImgHeight("1280");
		adImgEntity3.setImgUrl("www.baidu.com#img?param=3");
		ret.add(adImgEntity3);
		
		AdImgEntity adImgEntity4 = new AdImgEntity();
		adImgEntity4.setImgWidth("480");
		adImgEntity4.setImgHeight("800");
		adImgEntity4.setImgUrl("www.baidu.com#img?param=4");
		ret.add(adImgEntity4);
		
		AdImgEntity adImgEntity5 = new AdImgEntity();
		adImgEntity5.setImgWidth("900");
		adImgEntity5.setImgHeight("1600");
		adImgEntity5.setImgUrl("www.baidu.com#img?param=5");
		ret.add(adImgEntity5);
		
		AdImgEntity adImgEntity6 = new AdImgEntity();
		adImgEntity6.setImgWidth("1080");
		adImgEntity6.setImgHeight("2200");
		adImgEntity6.setImgUrl("www.baidu.com#img?param=6");
		ret.add(adImgEntity6);
		
		return ret;
	}
	
	/**
	 * 在所有的图片集合中选择出合适屏幕尺寸的图片
	 */
	public static String selectAdjustAdImg(Context context, List<AdImgEntity> adImgEntityList){
		
		List<AdImgEntity> adImgEntityListAll = new ArrayList<AdImgEntity>();
		List<AdImgEntity> adImgEntityListFit = new ArrayList<AdImgEntity>();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// For example, a 1080x1920 screen gives 0.5625.
		float screenScale = (float)screenWidth / (float)screenHeight;
		LogUtils.d(TAG, "=======>当前手机的屏幕的宽度:" + screenWidth + ", 高度:" + screenHeight + ", 宽高比:" + screenScale);
		
		// 经过两轮筛选得到最合适的广告页图片的链接
		if(adImgEntityList != null){
			AdImgEntity adImgEntity;
			for (int i = 0; i < adImgEntityList.size(); i++) {
				adImgEntity = adImgEntityList.get(i); 
				String widthStr = adImgEntity.getImgWidth();
				String heightStr = adImgEntity.getImgHeight();
				
				// A null or unparseable string leaves the value at 0, and the check below then
				// drops the entry from both lists.
				float tempWidth = 0;
				float tempHeight = 0;
				try {
					tempWidth = Integer.valueOf(widthStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					tempHeight = Float.valueOf(heightStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(tempHeight != 0 && tempWidth != 0){
					float tempScale = tempWidth / tempHeight;
					
					LogUtils.d(TAG, "------->本张图片的宽:" + widthStr + ", 高:" + heightStr + ", 宽高比:" + tempScale +
							", 当前手机屏幕的宽高比:" + screenScale + ", imgUrl:" + adImgEntity.getImgUrl());
					
					// 这里可以根据实际情况调整宽高比的范围，目前设定为：手机的宽高比 - 0.04 <= 图片宽高比 <= 手机的宽高比 + 0.04
					float chazhi = Math.abs(screenScale - tempScale);
					// Differences up to about 0.04 count as fitting. On a 0.5625 screen, 480x800
					// (ratio 0.6, difference 0.0375) fits, while 1080x1770 (ratio 0.610,
					// difference 0.048) goes to the other list.
					if(chazhi <= 0.039999999){
						adImgEntityListFit.add(adImgEntity);
					}else {
						adImgEntityListAll.add(adImgEntity);
					}
					
				}
				
			}
		}
		
		/**
		 * 分析筛选出来的结果，如果找到合适比例的图片集合，那么就从里面搞
		 * 如果没有找到合适比例的图片，那么就从所有图片集合中拿到图片集合，并拿到距离手机宽度最小的那个
		 */
		String ret = "";
		// With the sample data on a 1080x1920 screen, the fit list is 720x1280, 480x800 and
		// 900x1600, and filterClosestUrl picks 900x1600 (width gap 180). A null or empty input
		// leaves both lists empty and yields an empty string.
		if(adImgEntityListFit.size() > 0){
			LogUtils.d(TAG, "找到合适比例的图片合集，合适的张数：" + adImgEntityListFit.size());
			ret = filterClosestUrl(screenWidth, screenHeight, adImgEntityListFit);
		}else {
			ret = filterClosestUrl(screenWidth, screenHeight, adImgEntityListAll );
			LogUtils.d(TAG, "没有找到合适比例的图片，需要从所以图片集合中拿到等宽的图片链接：" + adImgEntityListAll.size());
		}
		LogUtils.d(TAG, "最终拿到的图片的url为：" + ret);
		return ret;
	}


	/**
	 * 从已经筛选好了的图片集合中拿到距离手机宽度最小的那个
	 */
	private static String filterClosestUrl(double screenWidth, double screenHeight,
			List<AdImgEntity> adImgEntityListFit) {
		String ret = "";
		// This is the starting gap, so an image whose width differs from the screen by more than
		// 10000 px is never chosen.
		float closestWidth = 10000;
		AdImgEntity retAdImgEntity = null;
		AdImgEntity adImgEntity;
		for (int i = 0; i < adImgEntityListFit.size(); i++) {
			adImgEntity = adImgEntityListFit.get(i);
			float tempWidth = 0;
			try {
				tempWidth = Float.valueOf(adImgEntity.getImgWidth());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Entries whose width is missing or unparseable stay at 0 and are skipped.
			if(0 != tempWidth){
				float absVal = (float)Math.abs(tempWidth - screenWidth);
				LogUtils.d(TAG, "filterClosestUrl(), 当前图片宽度:" + tempWidth + ", 屏幕宽度:" + screenWidth + ", 绝对值大小:" + absVal);
				
				// 1， 如果图片的宽度和手机屏幕的宽度的差值比上一个小，那么肯定需要采用新的图片
				// 2， 如果图片的宽度和手机屏幕的宽度的差值和上一个一样大，那么就需要看图片的高度
				// 3， 如果图片的高度和比上一个小，那么就用新的图片
				if(absVal < closestWidth){
					closestWidth = absVal;
					retAdImgEntity = adImgEntity;
				}
				else if(absVal == closestWidth){
					// 当本次的图片宽度和上一次的图片宽度和手机的宽度的差值相同时，
					// 应该再对比一下新的图片和上一次的图片在高度上的差值
					float closeestImgHeight = 0;
					if(retAdImgEntity != null){
						closeestImgHeight = Float.valueOf(retAdImgEntity.getImgHeight());
					}
					
					float curImgHeight = Float.valueOf(adImgEntity.getImgHeight());
					
					float closestImgAbsVal = (float)Math.abs(closeestImgHeight - screenHeight);
					float curImgAbsVal = (float)Math.abs(curImgHeight - screenHeight);
					
					LogUtils.d(TAG, "---->>目前最合适的图片的高度和手机的高度的差值：" + closestImgAbsVal + ", 新的图片的高度和手机的高度为：" + curImgAbsVal);
					
					if(curImgAbsVal < closestImgAbsVal){
						retAdImgEntity = adImgEntity;
					}
				}
			}
		}
		
		// The result is empty when no entry had a usable width.
		if(retAdImgEntity != null){
			ret = retAdImgEntity.getImgUrl();
		}else {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Formats num/total with at most scale fraction digits, rounding half up, in the default
	 * locale's number format. For example, (1, 3, 2) gives 0.33 where the locale uses a dot. A
	 * zero total produces Infinity or NaN from double division, not an exception.
	 */
	public static String accuracy(double num, double total, int scale){
		DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
		//可以设置精确几位小数  
		df.setMaximumFractionDigits(scale);
		//模式 例如四舍五入  
		df.setRoundingMode(RoundingMode.HALF_UP);
        double accuracy_num = num / total;
		return df.format(accuracy_num);
	}
	
}
