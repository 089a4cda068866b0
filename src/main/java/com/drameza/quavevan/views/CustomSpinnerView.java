/*
 * Compound view that inflates a title and a ListView into itself and shows a list of strings as a
 * single-choice list. populateList stores the items and attaches a fresh SpinnerListAdapter. The
 * adapter draws the row at selectedItemIndex in the selected colour and background, and every
 * other row plain. A row click goes through setSelectedItem, which restyles the visible rows
 * directly, then calls the optional CustomSpinnerListener. The colours, the activation-flow flag
 * and the index are fields read both by the adapter and by the direct restyling.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.adapters.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerView extends RelativeLayout implements AdapterView.OnItemClickListener{

	// UI Components
	TextView txtTitle;
	ListView listSpinnerItems;

	// Data Members
	int 					selectedItemIndex 		= 0;
	/**
	 * Colour resource IDs, not colour values; they are resolved with getResources().getColor each
	 * time a row is styled.
	 */
	int						selectedTextColorID		= R.color.blue;
	int						unselectedTextColorID	= R.color.paragraph_text;
	/**
	 * Null until populateList runs; the adapter reads it directly.
	 */
	List<String> 			listItem;
	
	CustomSpinnerListener 	customSpinnerListener;
	
	/**
	 * When true, the selected row gets the drawable without arrows.
	 */
	private boolean isActivationFlow = false;
	
	public interface CustomSpinnerListener{
		void onSpinnerItemClick();
	}
	
	public CustomSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);

		// getString returns null when the header is unset, and the title then keeps the layout's
		// text.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.customSpinner, 0, 0);

		String headerText = "";
		try {
			// Retrieve the header text from the TypedArray
			headerText = a.getString(R.styleable.customSpinner_header);
		} finally {
			// release the TypedArray so that it can be reused.
			a.recycle();
		}


		if(headerText != null){
			txtTitle.setText(headerText);
		}
	}
	
	public CustomSpinnerView(Context context) {
		super(context);
		
		initUI(context);
	}

    public CustomSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        initUI(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.customSpinner, 0, 0);

        String headerText = "";
        try {
            // Retrieve the header text from the TypedArray
            headerText = a.getString(R.styleable.customSpinner_header);
        } finally {
            // release the TypedArray so that it can be reused.
            a.recycle();
        }


        if(headerText != null){
            txtTitle.setText(headerText);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inflated without a parent and then added with addView, so the title and list become children
     * of this layout; the list has no adapter until populateList runs.
     */
    private void initUI(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.activity_base_spinner, null);
		
		txtTitle 		= (TextView) v.findViewById(R.id.txtTitle);
		
		listSpinnerItems 		= (ListView)v.findViewById(R.id.listSpinnerItems);
		
		listSpinnerItems.setOnItemClickListener(this);
		
		addView(v);
	}
    
    public void setSelectedItemIndex(int selectedItem){
    	// Stores the index and redraws the rows through the adapter; before any adapter exists
    	// only the field changes, and it is used once a list is set.
    	selectedItemIndex = selectedItem;
    	if (listSpinnerItems != null && listSpinnerItems.getAdapter() != null){
    		((SpinnerListAdapter)listSpinnerItems.getAdapter()).notifyDataSetChanged();
    	}
    }
	
	public void populateList(CharSequence[] spinnerItems){
		
		// Builds a new list on each call; each element is cast to String, so a CharSequence that
		// is not a String throws ClassCastException.
		listItem = new ArrayList<String>();
		
		for(int i = 0 ; i < spinnerItems.length ; i++){
			listItem.add((String)spinnerItems[i]);
		}

	    // An empty list sets the index to -1 so that no row matches it; a non-empty list keeps the
	    // earlier index.
	    if(listItem.size() == 0){
	        selectedItemIndex = -1;
        }
		
		listSpinnerItems.setAdapter(new SpinnerListAdapter());
	}

	public void populateList(List<String> spinnerItems){

	    // Keeps the caller's list itself, not a copy, so later changes to it show after
	    // notifyDatasetChanged.
	    listItem = spinnerItems;

	    if(listItem.size() == 0){
	        selectedItemIndex = -1;
        }

		listSpinnerItems.setAdapter(new SpinnerListAdapter());
	}

    public void notifyDatasetChanged(){
        if (listSpinnerItems != null && listSpinnerItems.getAdapter() != null){
            ((SpinnerListAdapter)listSpinnerItems.getAdapter()).notifyDataSetChanged();
        }
    }
	
	public void setTitle(String title){
		txtTitle.setText(title);
	}

    public void setTitleVisibility(int visibility){
        txtTitle.setVisibility(visibility);
    }
	
	public int getSelectedItemIndex(){
		return selectedItemIndex;
	}
	
	//////////////////////
	//  List Adapter    //
	//////////////////////
	
	public class SpinnerListAdapter extends BaseListAdapter{
		
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public String getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater=LayoutInflater.from(getContext());
			
			// Rows are recycled, so both branches below set the colour and the background;
			// otherwise a reused row could keep a stale highlight.
			if(convertView==null)
				convertView= inflater.inflate(R.layout.spinner_list_item, parent, false);
			
			TextView txtItem=(TextView) convertView.findViewById(R.id.txtItem);
			txtItem.setText(getItem(position));
			
			if(position==selectedItemIndex)
			{
				txtItem.setTextColor(getResources().getColor(selectedTextColorID));

                ////////////////////////////////////////
                //  This is where the background for  //
                //  selected view can be set.         //
				if(isActivationFlow)
					convertView.setBackgroundResource(R.drawable.spinner_list_item_without_arrows);
				else
					convertView.setBackgroundResource(R.drawable.spinner_list_item_selector);
			
			}else{
				txtItem.setTextColor(getResources().getColor(unselectedTextColorID));
                //////////////////////////////////////////////
                //  This is where the background for        //
                //  unselected view can be set.             //
				convertView.setBackgroundResource(0);
			}
			
			return convertView;
		}

	}
	
	private void removeSelection(){
		// Resets only the rows that are on screen; rows scrolled out of view get their look from
		// getView when they are drawn again.
		for(int i = 0 ; i< listSpinnerItems.getChildCount() ; i++){
			View v = listSpinnerItems.getChildAt(i);

			TextView txtListItem=(TextView) v.findViewById(R.id.txtItem);
			txtListItem.setTextColor(getResources().getColor(unselectedTextColorID));
            //////////////////////////////////////////////
            //  This is where the background for        //
            //  unselected view can be set.             //
			v.setBackgroundResource(0);
		}
	}
	
	public void setSelectedItem(int pos)
	{
		removeSelection();
		
		// Converts the adapter position to a child index. Example: first visible position 3 with
		// no headers and pos 5 gives child 5 - 3 = 2.
		int firstVisibleItemPos = (listSpinnerItems.getFirstVisiblePosition()
				- listSpinnerItems.getHeaderViewsCount());
		
		selectedItemIndex = pos;
		
		// pos must be a visible row; getChildAt returns null for rows that are off screen.
		View v = listSpinnerItems.getChildAt(pos - firstVisibleItemPos);
		TextView txtListItem=(TextView) v.findViewById(R.id.txtItem);
		
		txtListItem.setTextColor(getResources().getColor(selectedTextColorID));

        setSpinnerBackground(v, txtListItem);
	}

    private void setSpinnerBackground(View v, TextView txtListItem){
        //////////////////////////////////////////////
        //  This is where the background for        //
        //  selected view can be set.               //
        if(isActivationFlow)
            v.setBackgroundResource(R.drawable.spinner_list_item_without_arrows);
        else
            v.setBackgroundResource(R.drawable.spinner_list_item_selector);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is updated before the callback, so a listener that reads
		// getSelectedItemIndex sees the clicked row.
		setSelectedItem(position);
		if(customSpinnerListener != null){
			customSpinnerListener.onSpinnerItemClick();
		}
	}
	
	public void setItemTextColors(int selectedTextColorID, int unselectedTextColorID){
		
		// Takes effect for rows styled afterward; rows already drawn keep their colours until they
		// are redrawn.
		this.selectedTextColorID = selectedTextColorID;
		this.unselectedTextColorID = unselectedTextColorID;
	}

    public void setTitleStyle(int styleId){
        // styleId is a text appearance style resource, applied to the title only.
        txtTitle.setTextAppearance(getContext(), styleId);
    }

	public void setOnSpinnerItemClick(CustomSpinnerListener listener){
		customSpinnerListener = listener;
	}
	
	public void isActivationFlow(boolean isActivation){
		// Read the next time a row is styled; a row that is already selected keeps its background
		// until then.
		isActivationFlow = isActivation;
	}
}
