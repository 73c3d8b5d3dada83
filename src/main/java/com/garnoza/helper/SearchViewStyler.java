package com.garnoza.helper;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Provide tools to easily style the SearchView native widget
 *
 */
@SuppressLint("NewApi")
public class SearchViewStyler {
	
	/**
	 * A value of 0 means unset, and apply skips that setting.
	 */
	protected int plateBackgroundRes = 0;
	protected int searchButtonRes = 0;
	protected int iconRes = 0;
	protected boolean iconInHint = true;
	protected boolean searchButtonEnabled = true;
	protected int voiceIconRes = 0;
	protected int textColor = 0;
	protected float textSize = 0;
	protected int hintColor = 0;
	protected String hintText = "";
	/**
	 * MIN_VALUE marks unset because 0 is itself a valid input type.
	 */
	protected int inputType = Integer.MIN_VALUE;
	protected int closeIconRes=0;
	
	
	protected Resources resources;
	protected TextView.OnEditorActionListener editorActionListener;
	
	
	/**
	 * Resolve an android view id by its name
	 */
	protected int resolveId(String name) {
		// Looks up framework-internal view ids by name. getIdentifier returns 0 when the platform
		// has no such id.
		return resources.getIdentifier(String.format("android:id/%s", name), null, null);
	}
	
	
	/** Modify the background used by the search plate */
	public SearchViewStyler setPlateBackground(int plateBackgroundRes) {
		this.plateBackgroundRes = plateBackgroundRes;
		return this;
	}
	
	/** Modify icons of the search button and text field plus style */
	public SearchViewStyler setIcons(int searchButtonRes, int iconRes, boolean iconInHint, boolean searchButtonEnabled) {
		this.searchButtonRes = searchButtonRes;
		this.iconRes = iconRes;
		this.iconInHint = iconInHint;
		this.searchButtonEnabled = searchButtonEnabled;
		return this;
	}
	
	
	
	/** Text color of the search text field */
	public SearchViewStyler setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}
	
	/** Text size of the search text field */
	public SearchViewStyler setTextSize(float textSize) {
		this.textSize = textSize;
		return this;
	}
	
	
	/** Hint text color of the search text field */
	public SearchViewStyler setHintColor(int hintColor) {
		this.hintColor = hintColor;
		return this;
	}
	
	/** Hint default text of the search text field */
	public SearchViewStyler setHintText(String hintText) {
		this.hintText = hintText;
		return this;
	}
	
	/** Input type of the text field */
	public SearchViewStyler setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}
	public SearchViewStyler setCloseIcon(int closeIconRes) 
	{
		this.closeIconRes = closeIconRes;
		return this;
	}
	
	/**
	 * Fields are read at call time, so setters called afterwards take effect only on the next
	 * apply. A null SearchView is ignored.
	 */
	public  void apply(SearchView search) 
	{
		if (search == null) {
			return ;
		}
		
		resources = search.getContext().getResources();
		
		int magnifyingGlassResId = resolveId("search_mag_icon");
		int submitAreaId = resolveId("submit_area");

		int searchPlateId = resolveId("search_plate");
		int searchTextId = resolveId("search_src_text");
		int searchVoiceButtonId = resolveId("search_voice_btn");
		int searchButtonId = resolveId("search_button");
		int searchCloseBtn=resolveId("search_close_btn");
		// Apply background to plate
		if(plateBackgroundRes != 0) {
			search.findViewById(searchPlateId).setBackgroundResource(plateBackgroundRes);
			search.findViewById(submitAreaId).setBackgroundResource(plateBackgroundRes);
		}
		
		// Customize voice button icon
		if(voiceIconRes != 0) 
		{
			ImageView searchVoiceButton = (ImageView) search.findViewById(searchVoiceButtonId);
			searchVoiceButton.setImageResource(voiceIconRes);
		}
		
		// Customize close button icon
				if(closeIconRes != 0) 
				{
					ImageView searchCloseButton = (ImageView) search.findViewById(searchCloseBtn);
					searchCloseButton.setImageResource(closeIconRes);
				}
		
		TextView searchText = (TextView) search.findViewById(searchTextId);
		
		// Customize search text font
		if(textColor != 0)
			searchText.setTextColor(resources.getColor(textColor));
		if(textColor != 0) 
		{
			searchText.setTextColor(resources.getColor(textColor));
		}
		if(hintColor != 0)
			searchText.setHintTextColor(resources.getColor(hintColor));
		if(textSize != 0)
			searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if(inputType > Integer.MIN_VALUE) {
			searchText.setInputType(inputType);
		}
		// A hint icon below replaces this hint with one that holds the icon and the same text.
		if(hintText.length() > 0)
			searchText.setHint(hintText);
		
		// Customize magnifying glass and display it in the search field
		if(iconRes != 0) {
			ImageView magnifyingGlass = (ImageView) search.findViewById(magnifyingGlassResId);
			
			if(iconInHint) {
				Drawable icon = resources.getDrawable(iconRes);
				// The icon is a square 1.25 times the text size, so 32 px text gives a 40 px icon.
				int textSize = (int) (searchText.getTextSize() * 1.25F);
				
				icon.setBounds(0, 0, textSize, textSize);
				
				SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
				ssb.append(hintText); // Keep hint text
				// The span replaces the middle of three spaces, leaving one space on each side of
				// the icon before the hint.
				ssb.setSpan(new ImageSpan(icon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				searchText.setHint(ssb);
				
				// Erase magnifying glass
				magnifyingGlass.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}
		}
		
		// Customize search button
		if(searchButtonRes != 0) {
			ImageView magnifyingGlass = (ImageView) search.findViewById(magnifyingGlassResId);
			
			// The button icon is replaced only when the search button is enabled.
			if(searchButtonEnabled) {
				ImageView searchButton = (ImageView) search.findViewById(searchButtonId);
				searchButton.setImageResource(searchButtonRes);
			}
		}
		
		// Attach action listener
		if(editorActionListener!= null) {
			searchText.setOnEditorActionListener(editorActionListener);
		}
		
	}
}
