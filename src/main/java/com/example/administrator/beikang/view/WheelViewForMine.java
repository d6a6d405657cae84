/*
 * A vertical wheel picker built on a ListView seven rows tall, plus a label that shows the chosen
 * text. setArray pads the caller's items with three blank rows on each side, so the item in the
 * middle row sits three places after the first visible row. onScroll tracks the first visible row
 * and the scroll direction in shared fields. When scrolling stops, onScrollStateChanged snaps to a
 * whole row and reports the caller's index and text to the one StopListener. setArray must run
 * before setCurrentItem, which reads from the padded list.
 */
package com.example.administrator.beikang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class WheelViewForMine extends LinearLayout{
	
	
	//控件初始化
	private View  view;
	/**
	 * Shows the middle row's text, kept up to date during scrolling and set again on stop.
	 */
	private TextView  lable;
	private ListView listview;
	
	public interface StopListener{
		public void onStop(int choice,String text);
	}
	private 	StopListener 	onStopListener = null;
	
	WheelAdapter  adapter;
	/**
	 * The first visible padded row. Because of the padding, it is also the caller's index of the
	 * middle item.
	 */
	private int currentItem ;
	private LinkedList<String> array;
	private Context context;	
	
	/**
	 * onScroll sets it to true when the first visible row index falls, and onScrollStateChanged
	 * reads it at rest.
	 */
	private boolean isUp = false;//标记向上滑动还是向下滑动
	private int firstDown = 0;
	
	private int lable_height;
	public WheelViewForMine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		findView();
	}

	public WheelViewForMine(Context context, AttributeSet attrs ) {
		super(context, attrs );
		this.context = context;
		findView();
	}

	public WheelViewForMine(Context context ) {
		super(context);
		this.context = context;
		findView();
	}

	
	private void findView(){

		// 30 dp in pixels, used as both the label height and each row height, so seven rows fill
		// the list exactly.
		lable_height = (int) DrawUtil.dp2px(context, 30);

		
		view = LayoutInflater.from(context).inflate(R.layout.view_wheel, null);
		listview = (ListView) view.findViewById(R.id.listview);
		lable = (TextView) view.findViewById(R.id.lable);
		lable.setHeight(lable_height);

		// list shows seven rows of label height
		listview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , lable_height * 7));
		adapter = new WheelAdapter();
		array = new LinkedList<String>();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int stateScroll) {
				int choiceItem;
				// When the list comes to rest it snaps so that
				// a whole row is first. After a move toward earlier rows, it snaps one row
				// further.
				if (stateScroll == SCROLL_STATE_IDLE) {
					if (isUp) {
						choiceItem = currentItem + 1;
						listview.setSelection(currentItem + 1);
					} else {
						listview.setSelection(currentItem);
						choiceItem = currentItem;
					}
					// With three blank rows in front, the row snapped to first + 3 is the middle
					// row. So choiceItem is also the index in the caller's list.
					lable.setText(array.get(choiceItem + 3  ));
					if(onStopListener != null){
						onStopListener.onStop(choiceItem , lable.getText().toString());
					}
				}
//                 SCROLL_STATE_FLING 手指没有对listview做操作，由于之前的"推文"手指拨动了listview,视图处于移动状态
//                 SCROLL_STATE_IDLE  手指没有对listview做任何操作，listview不处于滚动状态
//                 SCROLL_STATE_TOUCH_SCROLL 手指触屏listview的一瞬间，视图还未移动
			}

			@Override
			public void onScroll(AbsListView absListView, int first, int visible, int totle) {
					// The direction is worked out before currentItem is overwritten with the new
					// first row.
					isUp = currentItem > first;
					currentItem = first;
					if(isUp){
						if(array.size() >  (first + 4) ){
							// While moving toward earlier rows, the label is taken one row lower
							// than the plain middle row, matching the extra row the stop handler
							// snaps by. The size check keeps the index inside the padded list near
							// its end.
							lable.setText(array.get(first + 4));
						}
					}else{

						if(array.size() >  (first + 3) ){
							lable.setText(array.get(first + 3));
						}
					}

			}

		});
		this.addView(view);

	}
	
	
	/**
	 * Clears and rebuilds the list that the adapter reads, so the adapter is told to refresh
	 * afterward.
	 */
	public void setArray(ArrayList<String> array){
		this.array.clear();

		// three blank rows above and below so every item can reach the middle
		this.array.add("");
		this.array.add("");
		this.array.add("");
		this.array.addAll(array);
		this.array.add("");
		this.array.add("");
		this.array.add("");
		adapter.notifyDataSetChanged();
	}


	
	/**
	 * item is a caller index. Selecting padded row item puts row item + 3, the caller's item, in
	 * the middle, which is also the row the label reads.
	 */
	public void setCurrentItem( int item ){
			this.currentItem = item ;

			lable.setText(array.get(currentItem + 3));
			listview.setSelection(item);
	}
	
	public int getCurrentItem(){
		return currentItem;
	}
	
	/**
	 * Holds a single listener, so each call replaces the previous one.
	 */
	public void addStopListener(StopListener onStopListener){
		this.onStopListener = onStopListener;
	}
	 
	
	
	
	/**
	 * Serves the padded list, blanks included, so the blank rows take up space like real rows.
	 */
	class  WheelAdapter extends BaseAdapter{
		public WheelAdapter() {
		}

		@Override
		public int getCount() {
			return array.size();
		}
		@Override
		public Object getItem(int position) {
			return array.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DateHolder holder ;
			// Rows are inflated once and then reused through the holder in the tag. Each is set to
			// the label height so the row spacing matches the snapping arithmetic.
			if(convertView == null ){
				holder = new DateHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.whell_item, null);
				holder.text  = (TextView) convertView.findViewById(R.id.item_lable);
					holder.text.setHeight(lable_height);
				convertView.setTag(holder);
			}else{
				holder = (DateHolder) convertView.getTag();
			}
			holder.text.setText( array.get(position)  );

			return convertView;
		}
		
	}
	class 	DateHolder{
		public TextView text;
	}
}
