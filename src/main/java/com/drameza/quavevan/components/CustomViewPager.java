/*
 * Shows a list of objects as a horizontally paged strip of upper-cased titles. A row of dots marks
 * the current page, and an optional create-group button appears only on the last page. The adapter
 * reads objectsList on each call, so every list replacement is followed by notifyDataSetChanged,
 * and its POSITION_NONE policy rebuilds all pages. Page selections arrive in onPageSelected, which
 * redraws the dots, updates the button and forwards the index to an optional listener.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener
{
    SwipeableViewPager viewPager;
    CustomViewPagerAdapter pagerAdapter;
    LinearLayout pagerIndicatorLayout;
    ImageButton btnCreateGroup;
    /**
     * Backs the adapter; setItemsList replaces it wholesale, and it is never edited in place here.
     */
    List<Object> objectsList;
    int backgroundColor, textColor;
    CustomOnPageChangeListener customOnPageChangeListener;
    /**
     * While false, the create-group button stays hidden on every page.
     */
    boolean isCreateGroupButtonActive;
    
    public CustomViewPager(Context context)
    {
        super(context);
        initAttributes(context, null);
        initUI();
    }
    
    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
        initUI();
    }
    
    public CustomViewPager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initUI();
    }
    
    private void initAttributes(Context context, AttributeSet attrs)
    {
        // Defaults come from color resources and are kept when no attributes are given or the XML
        // omits them.
        int defBgColor = ContextCompat.getColor(context, R.color.group_scroller_background);
        int defTextColor = ContextCompat.getColor(context, R.color.primary_header_text);
        backgroundColor = defBgColor;
        textColor = defTextColor;
        if (attrs == null)
            return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomViewPager, 0, 0);
        backgroundColor = a.getColor(R.styleable.CustomViewPager_backgroundColor, defBgColor);
        textColor = a.getColor(R.styleable.CustomViewPager_textColor, defTextColor);
        a.recycle();
    }
    
    public void initUI()
    {   
        pagerAdapter = new CustomViewPagerAdapter();
        objectsList = new ArrayList<>();
        
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_view_pager, null);
        view.setBackgroundColor(backgroundColor);
        viewPager = view.findViewById(R.id.viewPagerMain);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, instead of the pager's
        // default of one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setSwipe(true);
        pagerIndicatorLayout = view.findViewById(R.id.pagerIndicatorLayout);
        btnCreateGroup = view.findViewById(R.id.btnCreateGroup);        
        addView(view);
    }
    
    public void setCurrentItemIndex(int selectedtIndex)
    {
        // The button state is set before the animated move; the dots are updated by onPageSelected
        // once the pager reports the new page.
        updateCreateGroupButton(selectedtIndex);
        viewPager.setCurrentItem(selectedtIndex, true);
    }
    
    public void setItemsList(List<Object> itemsList, int selectedtIndex)
    {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        objectsList = new ArrayList<>(itemsList);
        pagerAdapter.notifyDataSetChanged();
        updateCreateGroupButton(selectedtIndex);
        viewPager.setCurrentItem(selectedtIndex);
        // The dots are drawn explicitly because setCurrentItem may not trigger onPageSelected when
        // the page is already shown.
        updateIndicators(selectedtIndex);
    }
    
    public void setItemsList(ArrayList<Object> itemsList, Object selectedtObject)
    {
        // Unlike the index overload, this keeps the caller's list by reference. If the object is
        // not found, the pages are rebuilt but the current item, dots and button are left as they
        // were.
        objectsList = itemsList;
        pagerAdapter.notifyDataSetChanged();
        
        int selectedtIndex = getIndex(itemsList, selectedtObject);
        if (selectedtIndex < 0)
            return;

        updateCreateGroupButton(selectedtIndex);
        viewPager.setCurrentItem(selectedtIndex);
        updateIndicators(selectedtIndex);
    }
    
    public void setCurrentObject(Object selectedtObject)
    {
        int selectedtIndex = getIndex(objectsList, selectedtObject);
        viewPager.setCurrentItem(selectedtIndex);
    }

    public void enableViewPager() {
        viewPager.setSwipe(true);
    }

    public void disbleViewPager() {
        viewPager.setSwipe(false);
    }

    private void updateCreateGroupButton(int currentPage)
    {
        // Visible only on the last index. With 4 items and the flag set, page 3 shows it and pages
        // 0-2 hide it. With an empty list the last index is -1, so no page matches.
        if (isCreateGroupButtonActive && (currentPage == objectsList.size()-1))
            btnCreateGroup.setVisibility(VISIBLE);
        else
            btnCreateGroup.setVisibility(GONE);
    }
    
    private int getIndex(List<Object> itemsList, Object selectedtObject)
    {
        for (int i = 0; i < itemsList.size(); i++)
        {
            // Matches with equals, so among duplicates the first equal element wins; -1 is
            // returned when nothing matches.
            if (itemsList.get(i).equals(selectedtObject))
                return i;
        }
        return -1;
    }
    
    public void setCreatGroupButtonActive(boolean active)
    {
        btnCreateGroup.setEnabled(active);
        isCreateGroupButtonActive = active;
        // Hidden right away whatever the flag; it appears again on the next update that lands on
        // the last page.
        btnCreateGroup.setVisibility(GONE);
    }
    
    public void setCreatGroupButtonOnClickListener(OnClickListener listener)
    {
        btnCreateGroup.setOnClickListener(listener);
    }
    
    public void setCustomOnPageChangeListener(CustomOnPageChangeListener listener)
    {
        customOnPageChangeListener = listener;
    }
    
    public class CustomViewPagerAdapter extends PagerAdapter
    {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        public Object getItem(int position)
        {
            return objectsList.get(position);
        }

        @Override
        public int getCount() {
            return objectsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            TextView txtViewTitle = (TextView)LayoutInflater.from(collection.getContext()).inflate(R.layout.groups_horizontal_pager_item, null);
            txtViewTitle.setTextColor(textColor);
            // The title is the item's toString in upper case, so an item printing "Team A" shows
            // "TEAM A".
            txtViewTitle.setText(getItem(position).toString().toUpperCase());
            collection.addView(txtViewTitle);
            return txtViewTitle;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2)
        {
            arg0.removeView((View)arg2);
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so a replaced list never shows stale titles.
            return POSITION_NONE;
        }
    }
    
    private void updateIndicators(int index)
    {
        // Rebuilds one dot per item on each call, using the active drawable only at the given
        // index; the margins are raw pixels.
        pagerIndicatorLayout.removeAllViews();
        for (int i = 0; i < objectsList.size(); i++)
        {
            ImageView imgDot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 5, 15, 5);
            params.gravity = Gravity.CENTER;
            imgDot.setLayoutParams(params);
            if (i == index)
                imgDot.setBackgroundResource(R.drawable.dot_active_new);
            else
                imgDot.setBackgroundResource(R.drawable.dot_inactive_new);
            pagerIndicatorLayout.addView(imgDot, params);
        }
    }
    
    public interface CustomOnPageChangeListener
    {
        public void onPageSelected(int index);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0)
    {
        // Never intercepts, so touches reach the pager and button; onTouchEvent returning false
        // means this layout consumes none itself.
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        
    }

    @Override
    public void onPageSelected(int position)
    {
        updateIndicators(position);
        updateCreateGroupButton(position);
        if (customOnPageChangeListener != null)
            customOnPageChangeListener.onPageSelected(position);
    }
}
