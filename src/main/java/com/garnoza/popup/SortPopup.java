/*
 * Shows a drop-down PopupWindow under an anchor view that lists sort options as radio rows. The
 * constructor sets up the window and inflates the layout. setOptions must then attach an
 * OptionAdapter before show is called. Tapping a row records it in selected and dismisses the
 * window. Only show and hide set showing, so a dismissal by outside tap leaves it true.
 */
package com.garnoza.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.utils.ScreenUtil;

public class SortPopup implements AdapterView.OnItemClickListener {

	private Context context;
	private View anchor, contentView;
	private LayoutInflater inflater;

	public boolean showing = false;
	private OptionAdapter adapter;
	private ListView optionList;
	public int selected = 0;
	PopupWindow popupWindow;
	public boolean rightAligned;

	public SortPopup(Context context, View anchor, int selected,boolean rightAligned) {
		this.context = context;
		this.anchor = anchor;
		this.selected = selected;
		this.rightAligned = rightAligned;
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.event_detail_popup_sort, null);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));

		// The width comes from a shared ScreenUtil value, and the height wraps the list.
		popupWindow.setWidth(ScreenUtil.sortPopupWidth);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// Focusable and outside-touchable together let the back key and taps outside the window
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Adapter that gives the row at index selected a checked radio icon and every other row an
	 * unchecked one.
	 */
	class OptionAdapter extends ArrayAdapter<String> {
		Context context;
		private String options[];
		private int selected = 0;

		public OptionAdapter(Context context, String[] options, int selected) {
			super(context, R.layout.attendee_type_row_item, options);
			this.context = context;
			this.options = options;
			this.selected = selected;
		}

		public void setSelected(int sel) {
			selected = sel;
			// Redraws the rows so the checked icon moves to the new position.
			this.notifyDataSetChanged();
		}

		@Override
		public String getItem(int position) {
			return options[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item;
			TextView txt;
			int drawableResId;
			// Each call inflates a new row and never reuses convertView.
			item = LayoutInflater.from(context).inflate(
					R.layout.attendee_type_row_item, null);
			txt = (TextView) item.findViewById(R.id.attendee_type_name);

			if (selected == position) {
				txt.setText(options[position]);
				drawableResId = R.drawable.ic_radio_button_checked_red_500_24dp;
			} else {
				txt.setText(options[position]);
				drawableResId = R.drawable.ic_radio_button_unchecked_grey_500_24dp;
			}
			txt.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

			return item;
		}
	}

	public void setOptions(String[] options) {
		// The adapter and the list binding exist only after this call, and a new adapter starts
		// from the current selected index.
		adapter = new OptionAdapter(this.context, options, selected);
		optionList = (ListView) contentView
				.findViewById(R.id.attendee_popup_LV_sort_options);

		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(this);
		RelativeLayout rl = (RelativeLayout)contentView.findViewById(R.id.rl_parent);
		// right padding given in dp, converted to pixels
		int padding;
		// Right-aligned popups get 36 dp of right padding and others get 12 dp. At density 2.0
		// these become (int)(72 + 0.5) = 72 px or 24 px.
		if(rightAligned) {
		padding = (int) (36 * (context.getResources().getDisplayMetrics().density) + 0.5f);}
		else
		padding = (int) (12 * (context.getResources().getDisplayMetrics().density) + 0.5f);

		rl.setPadding(0, 0, padding, 0);
	}

	public void hide() {
		showing = false;
		popupWindow.dismiss();
	}

	public void show() {
		showing = true;
		popupWindow.showAsDropDown(anchor, 1, 1);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter and this field are both updated, so a later setOptions keeps the same
		// choice.
		adapter.setSelected(position);
		selected = position;
		dismissPopup();
	}

}
