/*
 * Shows locally saved image files in a swipeable pager and lets the user step through them, share,
 * delete or set one as wallpaper. The file paths and start index come from the launching intent's
 * extras. The adapter loads each page's file asynchronously and records the decoded bitmap in
 * mBitmaps, keyed by page position. Each button click first copies the current page's bitmap into
 * mNowBitmap. The wallpaper action runs on a thread in the workers group and reports back through
 * the handler, and onDestroy recycles the bitmap only when no such thread is active.
 */
package com.lansavan.ertongjie;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lansavan.ertongjie.ui.BaseActivity;
import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class SaveDetailActivity extends BaseActivity {
	
	/**
	 * Bundle key under which onSaveInstanceState stores the current page index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private ImageButton deleteBtn;
	private ImageButton nextBtn;
	private ImageButton prevBtn;
	static int page=0;
	private ImageButton setwallBtn;
	private ImageButton shareBtn;
	private ImageButton homeBtn;
	/**
	 * Same list object the adapter holds, so removing a path here also changes the adapter's
	 * count.
	 */
	private ArrayList<String> localuri;
	private WallpaperManager instance;
	/**
	 * Bitmap of the current page, set on each click and when the current page finishes loading;
	 * null until then.
	 */
	private Bitmap mNowBitmap;
	/**
	 * Page position to loaded bitmap, filled on load completion and cleared in destroyItem, so it
	 * only holds pages the pager keeps alive.
	 */
	private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
	DisplayImageOptions options;
	clicklisten BtnListen;
	private Toast toast;
	/**
	 * Decremented on each successful next/previous move; the swipe hint is shown only while it is
	 * above zero, so it stops after two moves.
	 */
	private int toastTime=2;
	private ProgressBar mProgressBar;
	private AdView adView;
	/** The threads that set the wallpaper: the shown one is not released while one works. */
	private ThreadGroup workers = new ThreadGroup("workers");
	/**
	 * Puts a smart banner into adLayout only when the layout has that container; also called from
	 * the handler on message 3.
	 */
	private void adview(){
		LinearLayout rlay = (LinearLayout)findViewById(R.id.adLayout);
		if(rlay!=null){
		 adView = new AdView(this,  AdSize.SMART_BANNER, Constants.adkey);
		rlay. addView(adView);
		// Initiate a generic request to load it with an ad
		 AdRequest adRequest = new AdRequest();
		
		adView.loadAd(adRequest);
		}

	}
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Recycling is skipped while a wallpaper thread is still active, since that thread may
		// still be reading this bitmap.
		if(mNowBitmap!=null&&workers.activeCount()==0){
			if(!mNowBitmap.isRecycled())
				mNowBitmap.recycle();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_save_detail);
		adview();
		BtnListen=new clicklisten();
		pager = (HackyViewPager)findViewById(R.id.pager);
		setwallBtn=(ImageButton)findViewById(R.id.setwallbtn);
		deleteBtn=(ImageButton)findViewById(R.id.downloadbtn);
		shareBtn=(ImageButton)findViewById(R.id.sharebtn);
		nextBtn=(ImageButton)findViewById(R.id.nextbtn);
		prevBtn=(ImageButton)findViewById(R.id.previousbtn);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		deleteBtn.setOnClickListener(BtnListen);
		shareBtn.setOnClickListener(BtnListen);
		nextBtn.setOnClickListener(BtnListen);
		prevBtn.setOnClickListener(BtnListen);
		setwallBtn.setOnClickListener(BtnListen);
		
	    // The intent must carry extras with a "localimages" list, and "localposition" must index
	    // into it, or the get below throws.
	    Bundle bundle = this.getIntent().getExtras();
	    localuri=bundle.getStringArrayList("localimages");
	    bundle.getString("localname");
	    
	    int pagerPosition = bundle.getInt("localposition", 0);
	    Log.i("pagerPosition", "pagerPosition"+pagerPosition);
	    // Disk caching, in-sample downscaling, full ARGB_8888 colour and a 300 ms fade-in for
	    // every page.
	    options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		
		
		pager.setAdapter(new ImagePagerAdapter(localuri));
		pager.setCurrentItem(pagerPosition);
		Log.i("path:", localuri.get(pagerPosition));
		// The wallpaper's desired minimum size is stored in Constants and suggested back to the
		// manager unchanged.
		instance=WallpaperManager.getInstance(this);
		int wallPaperWidth=instance.getDesiredMinimumWidth();
		int wallPaperHeight=instance.getDesiredMinimumHeight();
		Constants.wallpaperHeight=wallPaperHeight;
		Constants.wallpaperWidth=wallPaperWidth;
		instance.suggestDesiredDimensions(wallPaperWidth, wallPaperHeight);

	}
	/**
	 * One listener shared by all five buttons, which branches on the clicked view's id.
	 */
	private  class clicklisten implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id=v.getId();
			Log.i("onclicke", "onclicke"+id);
			// Taken before the switch so every branch sees the current page's bitmap, or null if
			// that page has not loaded.
			mNowBitmap = mBitmaps.get(pager.getCurrentItem());
			
			switch(id){
			case R.id.nextbtn:
				int temp=pager.getCurrentItem();
				// With 5 paths and the current page at 4, the check fails and the last-page toast
				// is shown instead of moving.
				if(temp<localuri.size()-1){
					if(toastTime>0){
						toastTime--;
						
					}
					pager.setCurrentItem(temp+1);
				}else{
					 Toast.makeText(getApplicationContext(), R.string.pageend, 100).show(); 
				}
				break;
			case R.id.previousbtn:
				 temp=pager.getCurrentItem();
				if(temp>0){
					if(toastTime>0){
						toastTime--;
						
					}
					pager.setCurrentItem(temp-1);
				}else{
					 Toast.makeText(getApplicationContext(), R.string.pageone, 100).show(); 
				}
				break;
			case R.id.sharebtn:
				int currentItem=pager.getCurrentItem();
				 Uri imageUri = Uri.fromFile(new File(localuri.get(currentItem)));
				 Intent share = new Intent(Intent.ACTION_SEND);
				 share.setType("image/*");

				 share.putExtra(Intent.EXTRA_STREAM, imageUri);
				 share.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.recommend));
				 // The share text ends with a store listing link built from this app's package
				 // name.
				 String con=getString(R.string.sharewith)+"https://play.google.com/store/apps/details?id="
						            +getPackageName();
				 share.putExtra(Intent.EXTRA_TEXT,con);
				 share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(Intent.createChooser(share, getTitle()));

				break;
			case R.id.setwallbtn:
				LayoutInflater inflater = LayoutInflater.from(SaveDetailActivity.this);
		         inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));
		         LinearLayout myLinear = (LinearLayout) inflater.inflate(
							R.layout.toast, null);
				 TextView text = (TextView)myLinear.findViewById(R.id.tv_toast);
				// No toast or thread is started when the current page has no loaded bitmap.
				if(mNowBitmap==null){
					Log.i("null!!", "null");
					return ;
				}
				text.setText(R.string.nowsetting);
				toast = new Toast(getApplicationContext());
				toast.setView(myLinear);
				toast.setGravity(Gravity.BOTTOM, 0, 300);
				toast.show();
				// A final copy lets the thread keep the bitmap captured at click time even if
				// mNowBitmap changes later.
				final Bitmap bitmap=mNowBitmap;
				// Starting the thread in workers is what makes onDestroy hold off recycling; it
				// posts message 1 on success and 0 on IOException.
				new Thread(workers, "setwallpaper"){
					public void run(){
						try {
							instance.setBitmap(ImageUtil.zoomBitmap(bitmap));
							handler.sendEmptyMessage(1);
						} catch (IOException e) {
							handler.sendEmptyMessage(0);
						}
					}
				}.start();
				
				break;
			// The button bound to this id deletes the file. The success toast appears only if the
			// delete worked, but the path is removed from the list either way before leaving the
			// screen.
			case R.id.downloadbtn:
				int current=pager.getCurrentItem();
				File deletefile=new File(localuri.get(current));
				if(deletefile.exists()&&deletefile.delete()){
					Toast.makeText(SaveDetailActivity.this,R.string.deleteok, 100).show();
				}
				
				localuri.remove(current);
				onBackPressed();
				
				Log.i("path", deletefile.getPath());
				break;
			default :
				break;
			}
		}
		
	}
	/**
	 * Created in a field initializer, so it is bound to the activity's thread. Messages 0 and 1
	 * cancel the "setting" toast, which is always created before the thread starts, and show the
	 * result.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case 0:
					toast.cancel();
					Toast.makeText(SaveDetailActivity.this, R.string.setwallresult_f, 100).show();
					break;
				case 1:
					toast.cancel();
					Toast.makeText(SaveDetailActivity.this, R.string.setwallresult_s, 100).show();
					break;
				case 3:
					adview();
					break;
				}
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// The current index is saved under STATE_POSITION.
	outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	HackyViewPager pager;

	/**
	 * Builds one PhotoView per page in code, with no layout file.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

	  private ArrayList<String>  images;
		private LayoutInflater inflater;
		

		ImagePagerAdapter(ArrayList<String>  images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View imageLayout = (View) object;
			container.removeView(imageLayout);
			// Drops the page's bitmap so mBitmaps stays in step with the pages that still exist.
			mBitmaps.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup view, final int position) {
			AnimationUtils.loadAnimation(SaveDetailActivity.this, R.anim.load_ic_stub);
			final PhotoView photoView = new PhotoView(view.getContext());
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			LayoutInflater.from(SaveDetailActivity.this);
			// The progress bar is only shown for the page being displayed, not for neighbours the
			// pager builds ahead of time.
			if(pager.getCurrentItem()==position){
				
				mProgressBar.setVisibility(View.VISIBLE);
			}
			// Paths are stored as plain file paths, so the file scheme is added for the loader.
			String uri="file://"+images.get(position);
			
			imageLoader.displayImage(uri, photoView, options,new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Hidden only if this page is still current, so a neighbour's failure does not
					// hide the current page's spinner.
					if(pager.getCurrentItem()==position){
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Stored for every page, but only the current page updates mNowBitmap and may
					// show the swipe hint.
					mBitmaps.put(position, loadedImage);
					if(pager.getCurrentItem()==position){
						mProgressBar.setVisibility(View.INVISIBLE);
					mNowBitmap=loadedImage;
					if(toastTime>0){
						Toast.makeText(getApplicationContext(), R.string.finger, 10).show();
					}
					
					
					}
					
				}

			});

			view.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the PhotoView itself, so identity comparison is enough.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state of its own across restores.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
