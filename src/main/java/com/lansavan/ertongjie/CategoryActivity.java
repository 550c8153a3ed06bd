/*
 * Runs the wallpaper browser screen: a grid of categories that opens into a paged, pull-to-refresh
 * grid of picture thumbnails. Two worker threads do the network work. categoryThread fetches the
 * ad key and category list, and mDownImageThread fetches one category's pictures. Each thread
 * caches the response in the "jsonArray" SharedPreferences and falls back to that cache when the
 * fetch returns nothing. Parsed results go into static arrays on Constants, and the threads then
 * post codes 0–4 to mHandler, which swaps the visible views and builds adapters on the UI thread.
 * Back presses and a reset broadcast walk the screen back to the category grid.
 */
package com.lansavan.ertongjie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.ui.MyGridView;
import com.lansavan.ertongjie.ui.PicGridView;
import com.lansavan.ertongjie.util.HttpDownloader;
import com.stay.pull.lib.PullToRefreshBase;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class CategoryActivity extends Activity{
	
	/**
	 * A single shared loader instance; onCreate must call init on it before any adapter asks it to
	 * display an image.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Display options shared by both adapters: a stub image while loading, with images cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions mOptions;
	ImageAdapter cateAdapter;
	PicAdapter picAdapter;
	private ImageView loadingPic;
	private ImageView NetErr;
	private TextView refresh;
	public static TextView mTitleList;
	private MyGridView cateGridView;
	private GridView mPicGridView;
	private PicGridView mGetPicGv;
	private RefreshListen mRefreshListen;
	private SharedPreferences shared;
	private ResetReceiver resetReceiver;
	private TextView  refreshText;
	private AdView adView;
	/**
	 * Holds the running category loader so that RefreshListen can stop it before starting a fresh
	 * one.
	 */
	categoryThread refreshThread;
	
	private void adview(){
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		if (adLayout!=null) {
			adView = new AdView(this, AdSize.SMART_BANNER,Constants.adkey);
			adLayout.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}
	
	/**
	 * Registers the reset receiver, sets up the banner and image loader, and then picks a start
	 * state. If Constants.CATENAME is already filled, the category grid is shown at once.
	 * Otherwise the error/refresh views are shown, a categoryThread starts, and RefreshListen is
	 * attached for retries.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		resetReceiver = new ResetReceiver();
		IntentFilter it = new IntentFilter();
		it.addAction("com.paper.intent.action.RESET_BROADCAST");
		CategoryActivity.this.registerReceiver(resetReceiver, it);
		
		adview();
		
		NetErr = (ImageView) findViewById(R.id.neterror);
		loadingPic = (ImageView) findViewById(R.id.imageloading);
		mTitleList = (TextView)findViewById(R.id.title_list);
		refreshText = (TextView)findViewById(R.id.refreshtext);
		
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		mRefreshListen = new RefreshListen();
		cateGridView = (MyGridView) findViewById(R.id.category);
		mGetPicGv = (PicGridView) findViewById(R.id.netgridView);
		mPicGridView = mGetPicGv.getRefreshableView();
		refresh = (TextView)findViewById(R.id.refresh);
		cateAdapter = new ImageAdapter(this);
		// ImageAdapter.getCount reads Constants.CATENAME.length, so the adapter is only attached
		// once that array exists; otherwise handler case 3 attaches it after parsing.
		if ( Constants.CATENAME!=null) {
			cateGridView.setAdapter(cateAdapter);
		}
		else{
			refresh.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.VISIBLE);
			NetErr.setVisibility(View.VISIBLE);
			refreshThread = new categoryThread();
			refreshThread.start();
			refresh.setOnClickListener(mRefreshListen);
			refreshText.setOnClickListener(mRefreshListen);
			NetErr.setOnClickListener(mRefreshListen);
		}
		cateGridView.setOnItemClickListener(new cateClick());
		mPicGridView.setOnItemClickListener(new picClick());
		
		new AutoLoadListener(callBack);
		AutoLoadListener cateAutoLoadListener = new AutoLoadListener(cateCallBack);
		//下拉刷新  
		mGetPicGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Each pull-to-refresh runs GetDataTask, which reveals the next page of
				// thumbnails.
				new GetDataTask().execute();
			}
		});
		cateGridView.setOnScrollListener(cateAutoLoadListener);
	}
	
	/**
	 * Unwinds one level of UI state. While the loading spinner or the network-error view is
	 * showing, it hides it and returns to the category grid. From the picture grid it also returns
	 * to the category grid and restores the list title. Only on the bare category grid does it
	 * offer the rate/exit dialog.
	 */
	@Override
	public void onBackPressed() {
		// Interrupts any running picture download when the user backs out.
		if (ImageThread!=null) {
			ImageThread.interrupt();
		}
		if (loadingPic.isShown()) {
			loadingPic.setVisibility(View.GONE);
			cateGridView.setVisibility(View.VISIBLE);
			if (mPicGridView.isShown()) {
				mPicGridView.setVisibility(View.GONE);
				mGetPicGv.setVisibility(View.INVISIBLE);
				cateGridView.setVisibility(View.VISIBLE);
				mTitleList.setText(R.string.titlelist);
			} 
		}
		else if (NetErr.isShown()) {
			NetErr.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			cateGridView.setVisibility(View.VISIBLE);
			if (mPicGridView.isShown()) {
				mPicGridView.setVisibility(View.GONE);
				mGetPicGv.setVisibility(View.INVISIBLE);
				cateGridView.setVisibility(View.VISIBLE);
				mTitleList.setText(R.string.titlelist);
			} 
		}
		
		else {
			if (mPicGridView.isShown()) {
				mTitleList.setText(R.string.titlelist);
				mPicGridView.setVisibility(View.GONE);
				mGetPicGv.setVisibility(View.INVISIBLE);
				cateGridView.setVisibility(View.VISIBLE);
			} else {
				new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(R.string.notice)
					.setMessage(R.string.message_notice)
					.setNeutralButton(R.string.ratete, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// The store app's URI scheme is tried first.
								String uriString = "market://details?id="+ CategoryActivity.this.getPackageName();
								Intent localIntent = new Intent(Intent.ACTION_VIEW);
								localIntent.setData(Uri.parse(uriString));
								try {
									   CategoryActivity.this.startActivity(Intent.createChooser(localIntent, CategoryActivity.this.getTitle()));
								} catch (ActivityNotFoundException e) {
									  // With no app to handle the store scheme, the same package
									  // page is opened through a web view intent instead.
									  Intent localIntent1 = new Intent(Intent.ACTION_VIEW);
									  localIntent1.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ CategoryActivity.this.getPackageName()));
									  CategoryActivity.this.startActivity(Intent.createChooser(localIntent1, CategoryActivity.this.getTitle()));
								}
							}
					}).setPositiveButton(R.string.exit, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								// Exit ends the whole process, not just this activity.
								int pid = android.os.Process.myPid();
								android.os.Process.killProcess(pid);
							}
					}).show();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(resetReceiver);
		super.onDestroy();
	}
	
	/**
	 * Dummy payload returned by GetDataTask; onPostExecute ignores it.
	 */
	private String[] mStrings = {"Abbaye de Belloc"};
	//刷新界面  
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return mStrings;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Reveals one more page only while pages remain. For example, with pageCount 3 the
			// picPage value climbs from 0 to 2 and then stops. The refresh indicator is completed
			// in both branches so that the pull never stays spinning.
			if (picAdapter.picPage<picAdapter.pageCount) {
				picAdapter.picPage ++ ;
				Log.i("picAdapter onPostExecute","picAdapter onPostExecute");
				picAdapter.notifyDataSetChanged();
				mGetPicGv.onRefreshComplete();
			}else{
				mGetPicGv.onRefreshComplete();
			}
			

			super.onPostExecute(result);
		}
	}
	
    /**
     * Advances the category adapter's page counter; ImageAdapter.getCount does not read it.
     */
    AutoLoadListener.AutoLoadCallBack cateCallBack = new AutoLoadListener.AutoLoadCallBack() {
        
        @Override
        public void execute() {
        	cateAdapter.picPage ++ ;
        }
    };
    
    /**
     * Refreshes the picture grid and bumps the page, which raises PicAdapter.getCount by up to 18.
     */
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        
        @Override
        public void execute() {
        	picAdapter.notifyDataSetChanged();
        	picAdapter.picPage ++ ;
        }
    };
	/**
	 * Opens the detail screen, passing the current category title and the tapped index into the
	 * loaded picture list.
	 */
	class picClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(CategoryActivity.this,NetDetailActivity.class);
			i.putExtra("catename", mTitleList.getText());
			i.putExtra("position", position);
			startActivity(i);
		}
	}
	
	/**
	 * Constants.CATECODE and Constants.CATENAME are parallel arrays filled in the same loop, so
	 * one position selects both the code to fetch and the title to show.
	 */
	class cateClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			ImageThread = new mDownImageThread(Constants.CATECODE[position]);
			ImageThread.start();
			mTitleList.setText(Constants.CATENAME[position]);
		}
		
	}

	/**
	 * Hides the error views and signals any running categoryThread to stop by clearing isRun and
	 * interrupting it. It then starts a fresh loader, so each tap triggers a new fetch.
	 */
	class RefreshListen implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			refreshText.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.INVISIBLE);
			NetErr.setVisibility(View.INVISIBLE);
			Log.i("onclick","onclick");
			while (refreshThread.isRun) {  
				refreshThread.isRun = false;  
				refreshThread.interrupt();  
			}  
			Log.i("refreshThread","refreshThread"+refreshThread.isRun);
			refreshThread = null;  
			refreshThread = new categoryThread();  
			if (refreshThread.isRun==false) {
				refreshThread.start();
			} 
		}
		
	}
	
	/**
	 * Downloads the picture list for one category code and publishes it through
	 * Constants.mPicJsonArray and Constants.IMAGESURLS, then posts handler code 1 on success or 4
	 * on failure.
	 */
	class mDownImageThread extends Thread {
		
		String cateCode;
		
		public mDownImageThread(String pCateCode){
			cateCode = pCateCode;
		}

		/**
		 * Returns the body only on HTTP 200 and also caches it under the category code. Any other
		 * status or an I/O error yields an empty string, which run() treats as a cue to use the
		 * cache.
		 */
		private String connServerForResult(String strUrl) {  
		HttpGet httpRequest = new HttpGet(strUrl);  
		String strResult="";        
		try {  
		HttpClient httpClient =new DefaultHttpClient();   
		HttpResponse httpResponse = httpClient.execute(httpRequest);  
		if(httpResponse.getStatusLine().getStatusCode() == 200) {  
		strResult =EntityUtils.toString(httpResponse.getEntity());
		// The shared field must already be set, which run() does before calling this.
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(cateCode, strResult);
		editor.commit();
		}  
		httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException  e) {  
		e.printStackTrace();  
		}catch (IOException  e) {  
		e.printStackTrace();  
		}
		return strResult;  
		}  
	
		/**
		 * If the whole text fails to parse, cArray stays null and the Constants arrays keep their
		 * previous contents.
		 */
		private void parseJson(String strResult){
			JSONArray cArray = null;
			try {
			cArray = new JSONArray(strResult);
			} catch (JSONException e1) {
				System.out.println("Json parse error");  
				e1.printStackTrace();
			}  
			if (cArray!=null) {
				Constants.mPicJsonArray = cArray;
				String[] OnePicUrls = new String[cArray.length()];
				for(int i=0;i<cArray.length();i++)
				{  
				  try {
				     // An item that lacks wPath leaves a null at its index rather than shortening
				     // the array.
				     OnePicUrls[i]="http://www.wallpaper-server.example:8080/"+cArray.getJSONObject(i).getString("wPath");
				} catch (JSONException e) 
				{  
					e.printStackTrace();  
				}  
				}
				Constants.IMAGESURLS = OnePicUrls;
				}
		}

		/**
		 * Code 0 shows the spinner before the blocking fetch begins.
		 */
		@Override  
		public void run() {  
		
			mHandler.sendEmptyMessage(0);
			
			shared = getSharedPreferences("jsonArray", Context.MODE_PRIVATE);
			String strResult = connServerForResult("http://www.wallpaper-server.example:8080/walltone/GetCategoryImages?categoryCode="+cateCode);

			// An empty network result falls back to the last body cached for this category code;
			// only if that is also empty is error code 4 posted.
			if (strResult==null||strResult.equalsIgnoreCase("")) {
				strResult = shared.getString(cateCode, "");				
			}
			if(strResult!=null&&!strResult.equals("")){
				Log.i("parseJson","parseJson");
				parseJson(strResult);
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.sendEmptyMessage(4);
			}
		}  
	}
	
	/**
	 * Kept as a field so that onBackPressed can interrupt the download in progress.
	 */
	private mDownImageThread ImageThread;

	/**
	 * Loads the ad key and the category list, fills Constants.CATECODE, Constants.CATENAME and
	 * Constants.CATEICONURLS, and posts code 3 on success or 4 on failure.
	 */
	class categoryThread extends Thread{  
		/**
		 * Set true for the span of run(); RefreshListen reads and clears it to stop this thread.
		 */
		public boolean isRun = false; 
		private String connServerForResult(String strUrl) {  
			HttpGet httpRequest = new HttpGet(strUrl);  
			String strResult="";        
			try {  
			HttpClient httpClient =new DefaultHttpClient();   
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			if(httpResponse.getStatusLine().getStatusCode() == 200) {  
			strResult =EntityUtils.toString(httpResponse.getEntity());
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("jsonarray", strResult);
			editor.commit();
			}  
			httpClient.getConnectionManager().shutdown();
			} catch (ClientProtocolException  e) {  
			e.printStackTrace();  
			}catch (IOException  e) {  
			e.printStackTrace();  
			}  
			
			return strResult;  
			} 
		/**
		 * Builds three parallel arrays of equal length from the code, cPath and cName fields of
		 * each item. An item that fails to parse leaves nulls at its index in any arrays not yet
		 * set for it.
		 */
		private void parseJson(String strResult){
			JSONArray cArray = null;
			try {
			cArray = new JSONArray(strResult);
			} catch (JSONException e1) {
				System.out.println("Json parse error");  
				e1.printStackTrace();
			}  
			if (cArray!=null) {
				Constants.mJsonArray = cArray;
				String[] GetCateUrls = new String[cArray.length()];
				String[] catePicUrls = new String[cArray.length()];
				String[] cateName = new String[cArray.length()];
				for(int i=0;i<cArray.length();i++)
				{  
				  try {
				  GetCateUrls[i]=cArray.getJSONObject(i).getString("code");
				  catePicUrls[i]="http://www.wallpaper-server.example:8080/walltone"+cArray.getJSONObject(i).getString("cPath");
				  cateName[i]=cArray.getJSONObject(i).getString("cName");	
					
				} catch (JSONException e) 
				{  
					e.printStackTrace();  
				}  
				}
				Constants.CATEICONURLS = catePicUrls;
				Constants.CATECODE=GetCateUrls;
				Constants.CATENAME=cateName;
			}
		}
		/**
		 * The fetch order matters: the ad key comes first, then the category list, and the shared
		 * field is assigned before connServerForResult uses it.
		 */
		@Override  
		public void run() {  
			isRun = true;
			mHandler.sendEmptyMessage(0);
			
			shared = getSharedPreferences("jsonArray", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			HttpDownloader httpDownloader = new HttpDownloader();
			String adKey = httpDownloader.download("http://www.wallpaper-server.example:8080/walltone/getAds?aId=APP_ID_PLACEHOLDER");
			// The key is cut out from two characters after the last colon to two before the end.
			// For example, a response of {"k":"abc"} has its last colon at index 4 and a length of
			// 11, so substring(6, 9) gives abc.
			if (adKey!=null&&adKey.equals("")==false&&adKey.length()!=0) {
				// the key is the quoted value after the last colon of the response
				Constants.adkey = adKey.substring(adKey.lastIndexOf(":")+2, adKey.length()-2);
				editor.putString("adkey", Constants.adkey);
				editor.commit();
			}else{
				// The literal "adkey" acts as the "nothing stored" default. A stored value that
				// differs from it is used as the key; otherwise, a non-default key already in
				// Constants is saved for next time.
				if ("adkey".equals(shared.getString("adkey", "adkey"))==false) {
					Constants.adkey = shared.getString("adkey", "adkey");
				}else{
					if (Constants.adkey.equals("adkey")==false) {
						editor.putString("adkey", Constants.adkey);
						editor.commit();
					}
				}
			}
			String strResult = connServerForResult("http://www.wallpaper-server.example:8080/walltone/getCategoryInfo");


			// Falls back to the cached category list, so the grid can still be built offline after
			// one successful load.
			if (strResult==null||strResult.equalsIgnoreCase("")) {
				strResult = shared.getString("jsonarray", "");				
			}
			if(strResult!=null&&!strResult.equals("")){
				parseJson(strResult);
				mHandler.sendEmptyMessage(3);
			}else{
				mHandler.sendEmptyMessage(4);
			}
			// Cleared only after the handler message is posted, so a refresh during the run sees
			// the thread as busy.
			isRun = false;
			
		}  
	}
	
	/**
	 * Caches the two child views of a recycled grid cell so that they are not looked up again.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
	
	/**
	 * Backs the category grid, with one cell per entry of Constants.CATENAME holding its icon URL
	 * and name.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private int picPage = 0;
		public ImageAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return Constants.CATENAME.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A new cell is inflated and tagged only when no recycled view is offered; a recycled
			// cell reuses its holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_grid_view, null);
				holder.imageView = (ImageView)convertView.findViewById(R.id.imagecate);
				holder.textView = (TextView)convertView.findViewById(R.id.catename);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
				holder.imageView = (ImageView)convertView.findViewById(R.id.imagecate);
				holder.textView = (TextView)convertView.findViewById(R.id.catename);
			}
			
				mImageLoader.displayImage(Constants.CATEICONURLS[position], holder.imageView, mOptions,
					new SimpleImageLoadingListener(){

					public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage){
		            	
					}
			});
				holder.textView.setText(Constants.CATENAME[position].toString());
				holder.imageView.setBackgroundResource(R.drawable.biankuang3);
			return convertView;
		}

	}
	
	/**
	 * Backs the picture grid in pages of 18. It reads Constants.IMAGESURLS, which must be set
	 * before construction, as handler case 1 ensures.
	 */
	public class PicAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private int picPage = 0;
		private int pageCount;

		public PicAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			// Ceiling division: 40 URLs give (39 / 18) + 1 = 3 pages. An empty array gives (-1 /
			// 18) + 1 = 1, because Java integer division truncates toward zero.
			pageCount = (Constants.IMAGESURLS.length-1)/18+1;
		}
	
		@Override
		public int getCount() {
			Log.i("getCount","getCount");
			// Shows the first (picPage + 1) × 18 items, capped at the array length. With 40 URLs,
			// picPage 0 shows 18 and picPage 2 shows 40 rather than 54.
			int count = picPage*18+18>Constants.IMAGESURLS.length?Constants.IMAGESURLS.length:picPage*18+18;
			return count;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) mInflater.inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
            String surl = Constants.IMAGESURLS[position];
            // The thumbnail is the full image with "_s" inserted before the last ".png", so
            // a/b.png becomes a/b_s.png; each URL is expected to contain ".png".
            String url = surl.substring(0, surl.lastIndexOf(".png"))+"_s.png";

			mImageLoader.displayImage(url, imageView, mOptions,
					new SimpleImageLoadingListener(){

					public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage){
		            	
					}
			});
			return imageView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

	/**
	 * A broadcast with a reset extra of 1 sends the screen back as if Back were pressed, but only
	 * when the category grid is not already visible. This avoids triggering the exit dialog.
	 */
	public class ResetReceiver extends BroadcastReceiver {
	    
	    private final static String TAG = "ResetReceiver";

	    @Override
	    public void onReceive(final Context pContext, final Intent pIntent) {
	    	Log.i("onReceive","onReceive");
	        final int reset = pIntent.getIntExtra("reset", 0);
	        if ((1 == reset)&&cateGridView.isShown()==false) {
				onBackPressed();
	        }
	    }
	}
	/**
	 * Created on the UI thread with the activity, so the worker threads use it to make every view
	 * change on that thread.
	 */
	Handler mHandler = new Handler() {  
	  
	    public void handleMessage(Message msg) { 
	    	switch (msg.what) {
			// Code 0 shows and spins the loading image and hides the category grid during a fetch.
			case 0:
				Log.i("handler case 0","case");
				Animation circle_anim = AnimationUtils.loadAnimation(CategoryActivity.this, R.anim.grid_load_ic_stub);
	            loadingPic.setAnimation(circle_anim);
	            loadingPic.setVisibility(View.VISIBLE);
	            loadingPic.startAnimation(circle_anim);   
	            cateGridView.setVisibility(View.GONE);
				break;
			// Code 1 means the picture URLs are ready. It swaps to the picture grid and builds a
			// new PicAdapter, whose page count is computed from the new array.
			case 1:
				Log.i("handler case 1","case");
				loadingPic.clearAnimation();
				loadingPic.setVisibility(View.GONE);
				if (cateGridView.isShown()) {
					cateGridView.setVisibility(View.GONE);
				}
				mGetPicGv.setVisibility(View.VISIBLE);
	            mPicGridView.setVisibility(View.VISIBLE);
	            refreshText.setVisibility(View.INVISIBLE);
	            refresh.setVisibility(View.INVISIBLE);
	            NetErr.setVisibility(View.INVISIBLE);
	            picAdapter = new PicAdapter(CategoryActivity.this);
				mPicGridView.setAdapter(picAdapter);
				break;
			// Code 2 shows the refresh controls with a no-network toast but leaves the error image
			// hidden.
			case 2:
				Log.i("handler case 2","case");
				loadingPic.clearAnimation();
				loadingPic.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.VISIBLE);
	            refresh.setVisibility(View.VISIBLE);
				Toast.makeText(CategoryActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				break;
			// Code 3 means the category arrays are ready. A new ImageAdapter is attached because
			// getCount depends on Constants.CATENAME.
			case 3:
				Log.i("handler case 3","case");
				
				loadingPic.clearAnimation();
				loadingPic.setVisibility(View.INVISIBLE);
				cateAdapter = new ImageAdapter(CategoryActivity.this);
				cateGridView.setAdapter(cateAdapter);
				cateGridView.setVisibility(View.VISIBLE);
				break;
			// Code 4 covers a fetch and cache that both came back empty: it stops the spinner and
			// shows the error image, the refresh controls and a toast.
			case 4:
				Log.i("handler case 4","case");
				loadingPic.clearAnimation();
				loadingPic.setVisibility(View.INVISIBLE);
				NetErr.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.VISIBLE);
	            refresh.setVisibility(View.VISIBLE);
				Toast.makeText(CategoryActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
	        
	        super.handleMessage(msg);  
	    }  
	};
	
}
