/*
 * Binds a list of UserMeasureData records to item_record rows, showing each record's formatted
 * time, weight and BMI. Each inflated row keeps its three TextViews in a ViewHolder stored as the
 * view's tag, so a recycled row skips the findViewById lookups. The weight unit string given at
 * construction decides whether the shown weight is doubled.
 */
package com.example.administrator.beikang.Adpter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.util.TimeUtil;

import java.util.List;

public class RecordlistAdpter extends BaseAdapter {

    private Context context;
    private List<UserMeasureData> list;
    /**
     * Compared against "kg" in getView, and any other value, including a different letter case,
     * doubles the shown weight.
     */
    private  String weightunit;
    private LayoutInflater inflater;
    private Handler handler;

    public RecordlistAdpter(Context context,List<UserMeasureData> list,String weightunit){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.weightunit =weightunit;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for a record whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a new row, which is inflated with no parent and gets its holder
        // tag here, and later calls reuse that tag at the else branch.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record,null);
            viewHolder.recordDate =  (TextView) convertView.findViewById(R.id.record_date);
            viewHolder.recordWeight = (TextView) convertView.findViewById(R.id.record_weight);
            viewHolder.recordBMI = (TextView) convertView.findViewById(R.id.record_BMI);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取数据
        String datestr = TimeUtil.long2String(Long.parseLong(list.get(position).getDate()),"yyyy-MM-dd HH:mm");
        // getDate holds milliseconds as text, which Long.parseLong reads before formatting as
        // yyyy-MM-dd HH:mm, and a non-numeric date string throws NumberFormatException.
        viewHolder.recordDate.setText(datestr);
        // The weight string is parsed as a Float, so with unit "lb" a stored "60.5" becomes 121.0.
        Float weightStr = Float.valueOf(list.get(position).getWeight());
        if(!weightunit.equals("kg")){
            weightStr = weightStr*2;
        }
        // Concatenating the Float prints its default form, such as "121.0", with no unit suffix.
        viewHolder.recordWeight.setText(weightStr + "");
        viewHolder.recordBMI.setText(list.get(position).getBmi());
        return convertView;
    }

    class ViewHolder{
        TextView recordDate;
        TextView recordWeight;
        TextView recordBMI;
    }
}
