/*
 * Loads images into ImageView objects from three layers in turn: a memory map of soft references,
 * a file cache named by the url's hash code, and an HTTP download on an AsyncTask. On a miss,
 * display puts a grey placeholder in the view that points back at its task, so later calls and the
 * finished task can tell which load owns the view. A finished download is shown through
 * BitmapTransformer, then put in memory and written to disk. The mode from the latest display call
 * sits in a field that every task reads when it finishes.
 */
package com.garnoza.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garnoza.R;
import com.garnoza.utils.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader 
{
    public ImageDownloader()
    {
        // The cache directory is read from ScreenUtil once, when the downloader is built.
        cacheDir=ScreenUtil.imageCacheDir;
    }
    private String cacheDir="";

    /** Grey placeholder that remembers the task loading the image for its view. */
    static class PlaceholderDrawable extends ColorDrawable 
    {
        /**
         * Weak, so the placeholder does not keep a task alive; getTaskRef returns null once the
         * task is collected.
         */
        private final WeakReference<BitmapLoadTask> taskRef;

        public PlaceholderDrawable(BitmapLoadTask backgroundTask) 
        {
            super(Color.LTGRAY);
            this.taskRef = new WeakReference<ImageDownloader.BitmapLoadTask>(backgroundTask);
        }

        public BitmapLoadTask getTaskRef() 
        {
            return taskRef.get();
        }
    }

    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> 
    {
        /**
         * Weak, so a pending download does not hold the view in memory; the view may be gone when
         * the task ends.
         */
        private final WeakReference<ImageView> viewRef;
        /**
         * Set only when doInBackground starts; shouldLoad treats a null url as a different url and
         * cancels the task.
         */
        private String url;
        public BitmapLoadTask(ImageView imageView) 
        {
            this.viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
        	url=params[0];
        	Log.e("","url *** doInBackground "+url);
        	return downloadBitmap(params[0]);
        
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) 
        {
            // The bitmap of a cancelled task is dropped, so it is neither shown nor cached.
            if (isCancelled()) 
            {
                bitmap = null;
            }

            if (viewRef != null) 
            {
                ImageView imageView = viewRef.get();
                // A collected view gives null here, so the identity check below fails and nothing
                // is touched.
                BitmapLoadTask bitmapLoadTask = getBitmapTask(imageView);
                // Only the task still attached to the view may update it
                if (this == bitmapLoadTask) 
                {
                   if (bitmap != null) 
                   {
                	   imageView.setBackgroundColor(Color.TRANSPARENT);
                	   imageView.setVisibility(View.VISIBLE);
                	   imageView.setImageBitmap(new BitmapTransformer().transform(bitmap, 16));

	       	        	// Uses the same key as display: the url's hash code as file name, and the
	       	        	// file path as memory key.
	       	        	String filename = String.valueOf(url.hashCode());
	       			 	File f = new File(cacheDir, filename);
	       			 	Log.e("","********* filename ***"+filename);
	       			 	SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
               			// The cache keeps the untransformed download; only the view gets the
               			// transformed copy.
               			memoryCache.put(f.getPath(), ref);
               			saveBitmap(bitmap,f);
              } else 
              {
            	  imageView.setImageBitmap(null);
            	  Log.e("","********* bitmap *** null");
            	// On a failed load, mode "show" displays the default user image; any other mode
            	// hides the view.
            	if(mode.equalsIgnoreCase("show")){
        			  size.equalsIgnoreCase("big");
        			  imageView.setVisibility(View.VISIBLE);
        			  imageView.setBackgroundResource(R.drawable.temp_user);
        		  }else 
        			  imageView.setVisibility(View.GONE);
              }
          }
      }
    }
        
    }      
   
   /**
    * Keyed by cache file path. Once the VM reclaims a soft reference, get() returns null and
    * display downloads again rather than reading the file.
    */
   Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
   
   	/**
   	 * Runs on the task's background thread and returns null on a non-200 status, a missing entity,
   	 * a decode failure or a caught exception.
   	 */
   	static Bitmap downloadBitmap(String url) 
   	{
          final HttpParams params = new BasicHttpParams();
          params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

          final HttpClient client = new DefaultHttpClient(params);

          final HttpGet getRequest = new HttpGet(url);
          

          try 
          {
           HttpResponse response = client.execute(getRequest);
           final int statusCode = response.getStatusLine().getStatusCode();
           if (statusCode != HttpStatus.SC_OK) 
           {
               Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
               return null;
           }
           
           final HttpEntity entity = response.getEntity();
           if (entity != null) 
           {

               InputStream inputStream = null;
               try 
               {
                   inputStream=entity.getContent();
                   Log.e("", "*************** inputStream "+inputStream.available());
                   
           		BitmapFactory.Options opt = new BitmapFactory.Options();
           		// inPurgeable lets the system reclaim pixel memory; inScaled false means no
           		// density scaling of the decoded image.
           		opt.inPurgeable = true;
           		opt.inScaled=false;
           		return BitmapFactory.decodeStream(inputStream,null,opt);
               } 
               catch(Exception ex)
               {
            	   return null;
               } 
               finally 
               {
                   if (inputStream != null) 
                   {
                       inputStream.close();
                   }
                   // Releases the connection even when decoding failed or returned early.
                   entity.consumeContent();
               }
           }
          } 
          catch (Exception e) 
          {
           // Aborting frees the request's connection after any failure in execute or reading.
           getRequest.abort();
           Log.w("ImageDownloader", "Error while retrieving bitmap from " + url+e.toString());
          } 
          return null;
   	}
   	
   	
   	/**
   	 * PNG is lossless, so the quality value 80 is ignored. Returns false only if opening or
   	 * compressing throws; errors on close are swallowed.
   	 */
   	private boolean saveBitmap(Bitmap b, File f) 
   	{
        FileOutputStream out = null;
        try 
        {
            out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) 
        {
            e.printStackTrace();
            return false;
        } finally
        {
            try
            {
            	if (out != null) 
                {
                    out.close(); 
                }
            } 
            catch (Exception e) 
            {
            	
            }
        }
        return true;
    }
   	
   	/** Cancels a running task for another url; false if the same url is already loading. */
   	private static boolean shouldLoad(String uri, ImageView imageView)
   	{
	        // With no placeholder there is no running task, so loading goes ahead. For example,
	        // while url A is loading, display(B) cancels A and returns true, but display(A)
	        // returns false and leaves A running.
	        BitmapLoadTask bitmapLoadTask = getBitmapTask(imageView);
	        if (bitmapLoadTask != null) 
	        {
	            String bitmapUrl = bitmapLoadTask.url;
	            if (bitmapUrl==null || !bitmapUrl.equals(uri)) 
	            {
	            	bitmapLoadTask.cancel(true);
	            } 
	            else 
	            {
	                return false;
	            }
	        }
	        return true;
   	}
   	
   	/** Picks a sample size from the cached file's length. */
   	private BitmapFactory.Options sampleOptionsFor(String filePath)
 	{
 	        try 
 	        {
 	        	// available() on a fresh stream serves as the file length. A missing file throws
 	        	// and yields null, which decodeFile takes as default options. For example, a
 	        	// 1,500,000-byte file gets inSampleSize 6.
 	        	File filee=new File(filePath);
 	      	    FileInputStream fStream = new FileInputStream(filee);
 	      	    Log.e("", " Photo file length "+fStream.available());
 	            BitmapFactory.Options options = new BitmapFactory.Options();
 	            if(fStream.available()>3000000)
 	            	options.inSampleSize= 11;
 	            else if(fStream.available()>=2000000 && fStream.available()<3000000)
 	            	options.inSampleSize= 8;
 	      	    else if(fStream.available()>=1000000 && fStream.available()<2000000)
 	      	    	options.inSampleSize= 6;
 	            else if(fStream.available()>=800000 && fStream.available()<1000000)
 	            	options.inSampleSize= 4;
 	            else if(fStream.available()>=700000 && fStream.available()<800000)
 	            	options.inSampleSize= 3;
 	            else if(fStream.available()>=500000 && fStream.available()<700000)
 	            	options.inSampleSize= 2;
 	            else
 	            	options.inSampleSize= 0;
 	            return options;
 	        } catch (Exception e) {
 	            return null;
 	        }
 	}
   	
   	/**
   	 * A task is found only while the view's drawable is still the placeholder; once any other
   	 * drawable or bitmap is set, none is attached.
   	 */
   	private static BitmapLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof PlaceholderDrawable) {
                PlaceholderDrawable placeHolder = (PlaceholderDrawable) drawable;
                return placeHolder.getTaskRef();
            }
        }
        return null;
    }
   	/**
   	 * Shared by every task of this downloader, so a task that ends after a later display call uses
   	 * the newer mode.
   	 */
   	String mode="",size="";
   	public void display(String uri,ImageView imageView,String mode,String size) 
   	{
        
        this.mode=mode;this.size=size;
        
        if (shouldLoad(uri, imageView)) 
        {
        	// The view stays hidden while loading; onPostExecute or the cache hit below makes it
        	// visible.
        	imageView.setVisibility(View.GONE);
            String filename = String.valueOf(uri.hashCode());
	       	File f = new File(cacheDir, filename);
	       	Bitmap bitmap = null;
	       	SoftReference<Bitmap> bitmapRef = memoryCache.get(f.getPath());
	       	if (bitmapRef == null) 
	       	{
	       		try
	       		{
	       			// A missing or unreadable file leaves bitmap null, which leads to a download.
	       			bitmap = BitmapFactory.decodeFile(f.getPath(), sampleOptionsFor(f.getPath()));
	       		}
	       		catch (Exception e) 
	       		{
				}
	       		try
	       		{
	       			bitmapRef = new SoftReference<Bitmap>(bitmap);
	       		}
	       		catch (Exception e) 
	       		{
				}
	       		
	       		// Only successful decodes are cached, so a missing file is not remembered as
	       		// missing.
	       		if(bitmap!=null)
	       			memoryCache.put(f.getPath(), bitmapRef);
	       		
	       	} 
	       	else 
	       	{
               bitmap = bitmapRef.get();
          }
          if (bitmap == null) 
          {
              BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(imageView);
              // The placeholder is set before execute, so any later display on the same view finds
              // this task.
              PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(bitmapLoadTask);
              imageView.setImageDrawable(placeholderDrawable);

              bitmapLoadTask.execute(uri);
          } 
          else 
          {
        	  imageView.setVisibility(View.VISIBLE);
        	  // Cached bitmaps get the same transform as fresh downloads.
        	  imageView.setImageBitmap(new BitmapTransformer().transform(bitmap, 16));
        }
        }
   }

}
