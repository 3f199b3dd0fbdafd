/*
 * Shows an RSS feed as a list under a header whose title and colours come from intent extras. init
 * sets the header, picks the row layout from the "RSSImage" configuration flag and binds an
 * ItemAdapter to the articles list, then starts a LoadFeedFromInternetTask; the refresh button
 * starts another one. The task fetches the feed off the main thread, replaces the contents of
 * articles, which the adapter shares by reference, and notifies the adapter. Tapping a row opens
 * ActusDetail_ with the article's fields and this screen's sharing and colour extras.
 */
package com.zenrano.backstageradio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenrano.backstageradio.rss.MediaThumbnail;
import com.zenrano.backstageradio.rss.RSSFeed;
import com.zenrano.backstageradio.rss.RSSItem;
import com.zenrano.backstageradio.rss.RSSReader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@EActivity(R.layout.actus)
public class Actus extends BaseOtherActivity {

	@Extra
	protected String titre;
	@Extra
	protected int idonglet;
	@Extra
	protected String urlFlux;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	@Extra
	protected String rssLimite;
	@Extra
	protected String rssContenu;
	@Extra
	protected String partage;
	
	private ProgressDialog dialog;
	
	private List<RSSItem> articles;
	private ItemAdapter articlesAdapter;
	private String rssImage;

	@Override
	protected void init() 
	{
		super.initHeader(headerColor, headerTextColor, titre, false);
		
		this.currentItem = idonglet;
		
		super.addRefreshButton();
		// Created already visible and cancelable, so the back key can dismiss it while the first
		// load runs.
		dialog = ProgressDialog.show(Actus.this, "", "Chargement des actualités...", true);
		dialog.setCancelable(true);
		
		ImageButton refreshBtn = (ImageButton) findViewById(R.id.btn_refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Each tap builds a new task because an AsyncTask instance can be executed only
            	// once.
            	new LoadFeedFromInternetTask(urlFlux).execute();
            }
        });
		
		int adapterLayout = R.layout.actus_item;
		Configuration conf = Configuration.getInstance(this);
		// The value is compared with "YES" without a null check, so the configuration must define
		// RSSImage.
		rssImage = (String) conf.properties.get("RSSImage");
		if(rssImage.equals("YES")) {
			// This layout is the one holding R.id.photo, which getView looks up only under the
			// same flag.
			adapterLayout = R.layout.actus_item_image;
		}
		
		articles = new ArrayList<RSSItem>();
		articlesAdapter = new ItemAdapter(this,adapterLayout,articles);
		// This only covers changes made through the adapter's own methods; the task edits the
		// backing list directly and so calls notifyDataSetChanged itself.
		articlesAdapter.setNotifyOnChange(true);
		
		ListView liste = (ListView)findViewById(R.id.liste);
		liste.setAdapter(articlesAdapter);
		
		new LoadFeedFromInternetTask(urlFlux).execute();
		
	}
	
	@UiThread
	protected void showDialog() {
		this.dialog.show();
	}
	
	@UiThread
	protected void hideDialog() {
		this.dialog.dismiss();
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    // Dismissing here keeps the progress dialog from staying up once the screen leaves the
	    // foreground.
	    this.hideDialog();
	}
	
	/**
	 * Binds RSSItem rows and is also the click listener for every row; it finds the tapped article
	 * through the position stored in that row's ViewHolder.
	 */
	private class ItemAdapter extends ArrayAdapter<RSSItem> implements View.OnClickListener
	{
		private final List<RSSItem> articles;
        private final int textViewLayoutId;

        public ItemAdapter(Context context, int textViewResourceId, List<RSSItem> objects)
        {
            super(context, textViewResourceId, objects);
            this.articles = objects;
            this.textViewLayoutId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            final ViewHolder holder;
            // View-holder pattern: a recycled row carries its holder in its tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) 
            {
                final LayoutInflater inflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayoutId, null);
                
                holder = new ViewHolder();
                holder.titre = (TextView) convertView.findViewById(R.id.titre);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                if(rssImage.equals("YES")) {
                	Log.e("IMAGE", "IMAGE");
                	holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                }
                
                
                convertView.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            convertView.setOnClickListener(this);
            
            RSSItem item = articles.get(position);
            
            holder.titre.setText(item.getTitle());
            if(item.getDescription() != null && item.getDescription().length() > 0) 
            {
            	String desc = item.getDescription();
            	int isimg = desc.indexOf("<img");
            	
            	if(isimg>-1) {
            		String imageStripped = desc.substring(0, isimg) + desc.substring(desc.indexOf(">", isimg+1));
            	}
            	
            	// Img tags are removed with a non-greedy regex before Html.fromHtml, so "Hi<img
            	// src=a.jpg/> there" shows "Hi there".
            	holder.description.setText(Html.fromHtml(item.getDescription().replaceAll("<img.+?>", "")));
            }
            Date post_date = item.getPubDate();
            
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.FRANCE);
            
            // Shows the full French date, then the hour and zero-padded minutes; 9:05 gives "... -
            // 9h05", the same format onClick passes to the detail screen.
            holder.date.setText(df.format(post_date) + " - " + post_date.getHours() +"h"+String.format("%02d", post_date.getMinutes()));
            
            
            // Refreshed on every bind because recycled rows are reused for other positions, and
            // onClick relies on this value.
            holder.position = position;
           
            // Image source precedence is the first media thumbnail, then the enclosure, then
            // image, then photo, with pochette_defaut as the placeholder.
            if(rssImage.equals("YES")) {
            	List<MediaThumbnail> photos = item.getThumbnails();
            	String enclosure = item.getEnclosure();
            	String image = item.getImage();
            	String photo = item.getPhoto();
            	
            	if(photos != null && photos.size() > 0) {
            		UrlImageViewHelper.setUrlDrawable(holder.photo, photos.get(0).getUrl().toString(), R.drawable.pochette_defaut);
            	}
            	else if(enclosure != null && enclosure.length() > 0) {	
            		UrlImageViewHelper.setUrlDrawable(holder.photo, enclosure, R.drawable.pochette_defaut);
            	}
            	else if(image != null && image.length() > 0) {
            		UrlImageViewHelper.setUrlDrawable(holder.photo, image, R.drawable.pochette_defaut);
            	}
            	else if(photo != null && photo.length() > 0) {
            		UrlImageViewHelper.setUrlDrawable(holder.photo, photo, R.drawable.pochette_defaut);
            	}
            	
            }
            
            
            return convertView;
        }
        
        @Override
        public int getCount() 
        {
            return this.articles.size();
        }
        
        @Override
        public RSSItem getItem(int position) 
        {
            return this.articles.get(position);
        }


        @Override
        public long getItemId(int position) 
        {
            // Ids are positions, so they are not stable across reloads.
            return position;
        }

		@Override
		public void onClick(View view) 
		{
			// The tag set in getView is the ViewHolder, whose position was updated at the row's
			// last bind.
			Integer i = ((ViewHolder)view.getTag()).position;
			if(i != null)
			{
				RSSItem rss_item = Actus.this.articlesAdapter.getItem(i);
				
		        // Intent pour charger la nouvelle activité
		        Intent intent = new Intent(getBaseContext(), ActusDetail_.class);
		        
		        intent.putExtra("titre", rss_item.getTitle());
		        
		        Date post_date = rss_item.getPubDate();
		        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.FRANCE);
		            
		        intent.putExtra("date", df.format(post_date) + " - " + post_date.getHours() +"h"+String.format("%02d", post_date.getMinutes()));
				intent.putExtra("description", rss_item.getDescription());
				intent.putExtra("content", rss_item.getContent());
				// getLink() must be non-null here because toString is called on it.
				intent.putExtra("link", rss_item.getLink().toString());
				// Sharing and colour extras are forwarded unchanged so the detail screen matches
				// this one.
				intent.putExtra("partage", partage);
				intent.putExtra("rssContenu", rssContenu);
				intent.putExtra("headerColor", headerColor);
				intent.putExtra("headerTextColor", headerTextColor);
		       
		        // Démarre l'activité
		        startActivity(intent);
			}
		}
    }
	
	static class ViewHolder 
	{
        TextView titre;
        TextView description;
        TextView date;
        ImageView photo;
        int position;
    }
	
	/**
	 * Loads the feed URL off the main thread; onPreExecute and onPostExecute run on the main
	 * thread, and only they touch the adapter's list.
	 */
	public class LoadFeedFromInternetTask extends AsyncTask<Void, Void, Void> 
	{
        private final String url;
        private RSSFeed feed;

        public LoadFeedFromInternetTask(String url) 
        {
            this.url = url;
            feed = null;
        }
        @Override
        protected Void doInBackground(Void... params) 
        {
            RSSReader reader = new RSSReader();
             
           try 
           {
               // Any exception leaves feed null, so after the dialog is hidden onPostExecute does
               // nothing and the previous list stays.
               feed = reader.load(url);
           } 
           catch (Exception e) 
           {
        	   Actus.this.hideDialog();
           }
            
           return null;
        }
        
        @Override
        protected void onPreExecute() 
        {
        	Actus.this.showDialog();
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
        	if(feed != null) {
	            List<RSSItem> articles_items = feed.getItems();
	            // Clearing and refilling the same list instance the adapter holds replaces the
	            // rows, so a refresh does not duplicate them.
	            Actus.this.articles.clear();
	            for(int i=0;i<articles_items.size();i++)
	                Actus.this.articles.add(articles_items.get(i));
	            Actus.this.articlesAdapter.notifyDataSetChanged();
	            Actus.this.hideDialog();
        	}
        }
	}

	/**
	 * Sharing does nothing on the list screen.
	 */
	@Override
	protected void shareOnFacebook() {
		
	}


}
