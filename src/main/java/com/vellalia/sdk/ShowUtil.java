package com.vellalia.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vjnfz.gjnea.vehq.Cfg;
import com.vjnfz.gjnea.vehq.M;

public class ShowUtil 
{
	private static Activity mActivity = null;
	private static ShowUtil show = null;

	public static void Init(Activity activity)
	{
		if(show == null)
		{
			mActivity = activity;
			show = new ShowUtil();
		}
	}
	
	private ShowUtil()
	{
    	//渠道号取自meta-data中的yos_ChannelID，默认为"0"
    	Cfg cfg = new Cfg();
    	cfg.mChannelID = "0";
    	try {
			ApplicationInfo ainfo = mActivity.getBaseContext()
					.getPackageManager()
					.getApplicationInfo(
							mActivity.getBaseContext().getPackageName(),
							PackageManager.GET_META_DATA);
			cfg.mChannelID = ainfo.metaData.getString("yos_ChannelID", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	M.c(mActivity, cfg);
    	
    	M.ism(mActivity, "YOUR_APP_ID", "YOUR_APP_SECRET");
	}
	
	public static void AdShow(final String AdId)
	{

		mActivity.runOnUiThread( new Runnable()
		{
    		
    		public void run()
    		{
    			if(AdId != null && !"".equals(AdId))
    			{
    				Log.e("LCAO", "----展示阿里云旗下其他广告");
    			}else
    			{
    				Log.e("LCAO", "----进来广告,广告参数为空");
    			}
    		}
    	} );
	}


}
