/*
 * Shows the body measurements of one record, one row per title in arrayList. Each row shows its
 * title, the record's value with a unit, an icon and a level badge. arrayState holds a state code
 * for each position, parsed as an int. getBackground and getRightText turn codes 0, 1 and 2 into a
 * badge shape and a low, normal or high text. setStandard chooses the value and icon by position 0
 * to 8, so the titles must follow that order.
 */
package com.example.administrator.beikang.Adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.Data;

import java.util.ArrayList;
import java.util.List;

public class FatAdapter extends BaseAdapter {
	private List<String> arrayList = new ArrayList<>();
	private List<String> arrayState = new ArrayList<>();
	private Context context;
	private int count = 0;
	/**
	 * Record that supplies the values for every row.
	 */
	private Data data;
	public FatAdapter(Context context, List<String> arrayList,List<String> arrayState,Data data) {
		this.context = context;
		this.arrayList = arrayList;
		this.arrayState = arrayState;
		this.data=data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Replaces only the state codes. The titles and the row count stay as they were, and the list
	 * view is not notified.
	 */
	public void setArrayList(List<String> arrayState) {
		this.arrayState = arrayState;
	}

	@Override
	public int getCount() {
		// The row count follows the titles. arrayState needs an entry for each position from 0 to
		// 8 that appears.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateHolder holder = null;
		if (convertView == null) {
			holder = new DateHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fat, null);
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.textLeft = (TextView) convertView.findViewById(R.id.text_left);
			holder.textCenter = (TextView) convertView.findViewById(R.id.text_center);
			holder.textLe = (TextView) convertView.findViewById(R.id.text_le);
			convertView.setTag(holder);
		} else {
			holder = (DateHolder) convertView.getTag();
		}

		holder.textLeft.setText(arrayList.get(position));
		// When the record is null or has an empty BMI, setStandard returns without touching these
		// views. A recycled row then keeps the value, badge and icon it showed before.
		setStandard(holder.textLe, holder.textCenter, holder.imageIcon, position);

		return convertView;
	}

	
	class DateHolder {
		ImageView imageIcon;
		TextView textLeft;
		TextView textCenter;
		TextView textLe;
		
	}
	
	/**
	 * Maps state 0, 1 and 2 to three badge shapes. Any other code gets the shape used for state 0.
	 */
	public int getBackground(int type) {
		int Background = R.drawable.shape_text_1;
		switch (type) {
		case 0:
			Background = R.drawable.shape_text_1;
			break;
		case 1:
			Background = R.drawable.shape_text_2;
			break;
		case 2:
			Background = R.drawable.shape_text_3;
			break;
		}
		return Background;
	}
	
	/**
	 * Fills row num as follows: 0 BMI, 1 fat %, 2 water %, 3 muscle %, 4 bone kg, 5 BMR kcal, 6
	 * visceral fat, 7 body age, 8 height cm. Positions after 8 are left unchanged.
	 */
	public void setStandard(TextView textLe, TextView textCenter,
			ImageView imageIcon, int num) {
		if (data==null || data.getBmi().length()==0) {
			return ;
		}
		String text="0";
		int type =0;
		int Background =0;
		switch (num) {
		case 0:
			type=Integer
            .parseInt(arrayState.get(num));
	Background=getBackground(type);text=getRightText(type,"0");
	textLe.setBackgroundResource(Background);
			textLe.setText(""+text);
			textCenter.setText(data.getBmi());
			imageIcon.setBackgroundResource(R.drawable.m_icon_bmi_blue);
			break;
		case 1:
			type=Integer
		            .parseInt(arrayState.get(num));
		Background=getBackground(type);text=getRightText(type,"0");
			textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText(data.getFat() + "%");
			imageIcon.setBackgroundResource(R.drawable.m_icon_fat_blue);
			break;
		case 2:
			type=Integer.parseInt(arrayState.get(num));
			Background=getBackground(type);text=getRightText(type,"0");
			textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText(data.getWater()+ "%");
			imageIcon.setBackgroundResource(R.drawable.m_icon_water_blue);
			break;
		case 3:
			type=Integer
        .parseInt(arrayState.get(num));
Background=getBackground(type);text=getRightText(type,"0");
			textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText(data.getMuscle() + "%");
			imageIcon.setBackgroundResource(R.drawable.m_icon_muscle_blue);
			break;
		case 4:
			type=Integer
        .parseInt(arrayState.get(num));
Background=getBackground(type);text=getRightText(type,"0");
textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText(data.getBone()+ "kg");
			imageIcon.setBackgroundResource(R.drawable.m_icon_bone_blue);
			break;
		case 5:
			type=Integer
        .parseInt(arrayState.get(num));
Background=getBackground(type);text=getRightText(type,"0");
			textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText(data.getBmr() + "kcal");
			imageIcon.setBackgroundResource(R.drawable.m_icon_basic_blue);
			break;
		case 6:
			type=Integer
        .parseInt(arrayState.get(num));
Background=getBackground(type);text=getRightText(type,"0");
textLe.setBackgroundResource(Background);
textLe.setText(text);
			// Visceral fat is shown with its fraction dropped. For example, "9.7" shows as 9.
			textCenter.setText((int)Double.parseDouble(data.getVisceralfat()) + "");
			imageIcon.setBackgroundResource(R.drawable.m_icon_v_blue);
			break;
		// Body age always uses the state-1 badge shape. Its text comes from four hint strings, and
		// any code other than 0, 1 or 2 gets the fourth.
		case 7:
			type=Integer
        .parseInt(arrayState.get(num));
			Background=getBackground(1);
			if (type==0) {
				text=context.getString(R.string.text_body_age_hint_1);
			}else if(type==1){
				text=context.getString(R.string.text_body_age_hint_2);
			}else if (type==2) {
				text=context.getString(R.string.text_body_age_hint_3);
			}else {
				text=context.getString(R.string.text_body_age_hint_4);
			}
			textLe.setBackgroundResource(Background);
			textLe.setText(text);
			textCenter.setText((int)Double.parseDouble(data.getBodyage()) + "");
			imageIcon.setBackgroundResource(R.drawable.m_icon_baby_age_blue);
			
			break;
		// The height row sets no icon.
		case 8:
			type=Integer
        .parseInt(arrayState.get(num));
Background=getBackground(type);text=getRightText(type,"0");
textLe.setBackgroundResource(Background);
textLe.setText(text);
textCenter.setText(data.getHeight() + "cm");
			break;
		}
	}
	
	/**
	 * languageMode is not read. Code 0 gives the low text and 2 the high text; 1 and any other
	 * code give the normal text.
	 */
	public String getRightText(int type, String languageMode) {
		String text = "";
		if (type == 0) {
			text = context.getResources().getString(R.string.text_Low_text);
		} else if (type == 1) {
			text = context.getResources().getString(R.string.text_Normal_text);
		} else if (type == 2) {
			text = context.getResources().getString(R.string.text_High_text);
		} else {
			text = context.getResources().getString(R.string.text_Normal_text);
		}
		return text;
	}
}
