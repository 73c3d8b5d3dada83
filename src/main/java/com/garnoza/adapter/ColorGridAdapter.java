/*
 * Fills a grid with one swatch per entry of a TypedArray of colors and marks one cell as selected.
 * selectedColor holds a cell position, not a color value: getView compares it with each position,
 * drawing the match as a rounded square with its check image visible and every other cell as an
 * oval with the check hidden. Both shapes take their intrinsic size from the color_holder bitmap,
 * so the swatches follow that image's dimensions.
 */
package com.garnoza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnoza.R;

public class ColorGridAdapter extends BaseAdapter {
	private Context context;
	private int selectedColor;
	private TypedArray colors;

	public ColorGridAdapter(Context context, TypedArray colors,
			int selectedColor) {
		this.context = context;
		this.colors = colors;
		this.selectedColor = selectedColor;
	}

	/**
	 * Builds an oval filled with the given color; when the holder bitmap is square the oval is a
	 * circle.
	 */
	private ShapeDrawable createCircleDrawable(int color) {
		Bitmap tempBitmap = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.color_holder)).getBitmap();

		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		shapeDrawable.setIntrinsicHeight(tempBitmap.getWidth());
		shapeDrawable.setIntrinsicWidth(tempBitmap.getHeight());
		shapeDrawable.getPaint().setColor(color);
		return shapeDrawable;
	}

	private ShapeDrawable createRoundedDrawable(int color) {

		Bitmap tempBitmap = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.color_holder)).getBitmap();

		// Eight values give an x and a y radius of 6 pixels for each of the four corners.
		float[] outerR = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
		shapeDrawable.setIntrinsicHeight(tempBitmap.getWidth());
		shapeDrawable.setIntrinsicWidth(tempBitmap.getHeight());
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		return shapeDrawable;
	}

	/**
	 * Only stores the position to highlight and does not redraw, so the change shows after
	 * notifyDataSetChanged or the next bind.
	 */
	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public int getCount() {
		return colors.length();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * The position doubles as the id, since each cell is identified only by its index in the color
	 * array.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater
					.inflate(R.layout.color_grid_item, parent, false);
		}

		RelativeLayout colorLayout = (RelativeLayout) rowView
				.findViewById(R.id.color_row_REl_color);
		ImageView colorSelected = (ImageView) rowView
				.findViewById(R.id.color_row_IMG_selected);

		// getColor returns the default 0, which is fully transparent, when an entry is undefined.
		if (position == selectedColor) {
			colorLayout.setBackgroundDrawable(createRoundedDrawable(colors
					.getColor(position, 0)));
			colorSelected.setVisibility(View.VISIBLE);
		} else {
			colorLayout.setBackgroundDrawable(createCircleDrawable(colors
					.getColor(position, 0)));
			colorSelected.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}
}
