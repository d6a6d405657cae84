/*
 * Shows the items whose selected flag is 1 in a drag-and-drop grid, loaded from the local database
 * in position order. onCreateView builds the list, wraps it in an ItemAdapter and registers this
 * fragment as the grid's click, long-click and drag listener. A long click starts dragging, a drop
 * moves the item inside the list, and a tap removes it. The host hears about taps and reorders
 * through OnProgramItemClickListener. setSelectedItemList and refreshCoolDragAndDropGridViewHeight
 * use fields set in onCreateView, so they must be called after the view is created.
 */
package com.example.administrator.beikang.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.beikang.R;
import com.example.administrator.beikang.bean.Item;
import com.example.administrator.beikang.view.cooldraganddrop.CoolDragAndDropGridView;
import com.example.administrator.beikang.view.cooldraganddrop.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

public class SelectedProgramFragment extends Fragment implements CoolDragAndDropGridView.DragAndDropListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private static final String TAG="CoolDragAndDropGridView";
	private ItemAdapter mItemAdapter;
	private CoolDragAndDropGridView layout_top;
	private LinearLayout mainLayout;
	private List<Item> selectedItemList;
	private OnProgramItemClickListener onProgramItemClickListener;
	private DbUtils db;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selectedprogram, null);
		layout_top = (CoolDragAndDropGridView) view.findViewById(R.id.coolDragAndDropGridView);
		mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		// The list has to exist before initDb, which clears and fills it in place, and before the
		// adapter is built from it.
		selectedItemList = new ArrayList<Item>();
		db = DbUtils.create(getActivity());
		initDb();
		mItemAdapter = new ItemAdapter(getActivity(), selectedItemList);
		layout_top.setAdapter(mItemAdapter);
		layout_top.setDragAndDropListener(this);
		layout_top.setOnItemClickListener(this);
		layout_top.setOnItemLongClickListener(this);
		
		return view;

	}
	public void setOnProgramItemClickListener(
			OnProgramItemClickListener onProgramItemClickListener) {
		this.onProgramItemClickListener = onProgramItemClickListener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		/** 长按的时候拖动 */
		Log.e(TAG, "onItemLongClick");
		// Returning true consumes the long press, so onItemClick is not also delivered for the
		// same gesture.
		layout_top.startDragAndDrop();
		return true;
	}
	public List<Item> getSelectedItemList() {
		return selectedItemList;
	}

	public void setSelectedItemList(List<Item> selectedItemList) {
		this.selectedItemList = selectedItemList;
		mItemAdapter.setPlugins(selectedItemList);
		mItemAdapter.notifyDataSetChanged();
	}
	public void refreshCoolDragAndDropGridViewHeight() {
		layout_top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layout_top.measureChildrens(true)));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/** 点击时从已选列表移除 */
		Log.e(TAG, "onItemClick");
			// The listener gets the item before it is removed, because after remove(position) that
			// index points at the next item.
			if(onProgramItemClickListener!=null)
				onProgramItemClickListener.onClick(selectedItemList.get(position));
			selectedItemList.remove(position);
			mItemAdapter.setPlugins(selectedItemList);
			mItemAdapter.notifyDataSetChanged();
			// The grid is one item shorter now, so its height is measured again.
			refreshCoolDragAndDropGridViewHeight();
		}
	
	
	/******************************* drag and drop ******************************/
	@Override
	public void onDragItem(int from) {
		/** 拖动事件开始 **/
		Log.e(TAG, "onDragItem");
	}

	@Override
	public void onDraggingItem(int from, int to) {
		/** 拖动事件进行中 **/
		Log.e(TAG, "onDraggingItem");
	}

	@Override
	public void onDropItem(int from, int to) {
		/** 拖动事件结束 **/
		Log.e(TAG, "onDropItem");
		// A drop on the same slot changes nothing, so the refresh and the listener callback are
		// skipped.
		if (from == to) {
			return;
		}
		// Remove and then insert at the target: for [A,B,C,D] with from=0 and to=2, removing A
		// gives [B,C,D] and inserting at 2 gives [B,C,A,D].
		selectedItemList.add(to, selectedItemList.remove(from));
		layout_top.getAdapter().notifyDataSetChanged();
		// Called after the list is reordered, so the host can read the new order.
		if(onProgramItemClickListener!=null)onProgramItemClickListener.onPositionChange();
	}

	@Override
	public boolean isDragAndDropEnabled(int index) {
		return true;
	}
	
	public interface OnProgramItemClickListener{
			void onClick(Item item);
			void onPositionChange();
		}

	private void initDb() {
		selectedItemList.clear();
		try {
			// findAll may return null, which the check below handles by leaving the list empty.
			List<Item> itemList=db.findAll(Selector.from(Item.class).orderBy("position"));
			if(itemList!=null){
				for (Item item : itemList) {
					// Only items whose selected value is 1 are kept; because the query sorts by
					// position, the grid starts in stored position order.
					switch (item.getSelected()) {
					case 1:
						selectedItemList.add(item);
						break;
					}
				}
			}
		} catch (DbException e) {
			// On a database error the list stays empty, since it was cleared first.
			e.printStackTrace();
		}
		
	}

}
