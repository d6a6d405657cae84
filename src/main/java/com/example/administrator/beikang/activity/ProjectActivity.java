/*
 * Lets the user pick which items are selected. Unselected items show as tappable tiles in a
 * wrapping layout at the top, while selected ones are handed to SelectedProgramFragment. initDb
 * loads every Item row ordered by position and splits the rows by their selected flag. Tapping a
 * tile moves its item into the selected list and gives that list to the fragment. The fragment's
 * onClick(Item) callback turns an item back into a tile, and onPositionChange re-reads the
 * fragment's list. onPause rewrites the whole Item table from both lists.
 */
package com.example.administrator.beikang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beikang.R;
import com.example.administrator.beikang.Fragment.SelectedProgramFragment;
import com.example.administrator.beikang.bean.Item;
import com.example.administrator.beikang.util.DrawUtil;
import com.example.administrator.beikang.view.LineBreakLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

@SuppressLint("CutPasteId")
public class ProjectActivity extends FormatStatusBarActivity implements View.OnClickListener, SelectedProgramFragment.OnProgramItemClickListener
{

    private LineBreakLayout layout_up;
    private List<Item> selectedItemList;
    private ArrayList<Item> unselectedItemList;
    private SelectedProgramFragment fragment;

    private int item_width;

    private int wm_width;
    private int wm_height;

    private RelativeLayout back;

    private DbUtils db;

    private TextView diary_title;


    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        // Created before initDb, which adds the selected rows to it; unselectedItemList is created
        // inside initDb.
        selectedItemList = new ArrayList<Item>();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm_width = wm.getDefaultDisplay().getWidth();
        wm_height = wm.getDefaultDisplay().getHeight();
        // Four tiles per row with five 20dp gaps: on a 1080-pixel screen where 20dp is 60 pixels,
        // (1080 - 300) / 4 = 195.
        item_width = (wm_width - (int) DrawUtil.dp2px(this, 20) * 5) / 4;
        // Must be found before initDb runs, because initDb adds the unselected tiles to this
        // layout.
        layout_up = (LineBreakLayout) findViewById(R.id.xiangmuguanli_select_up);

        back = (RelativeLayout) findViewById(R.id.xiangmuguanli_back);

        db = DbUtils.create(this);
        initDb();

        back.setOnClickListener(this);

        handler = new Handler();

        fragment = new SelectedProgramFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.selectedProgramLayout, fragment);
        fragment.setOnProgramItemClickListener(this);
        fragmentTransaction.commit();
        Log.e("item_width=", item_width + "");
        layout_up.setLeftMargin(10);
        layout_up.setTopMargin(10);
        layout_up.setActivityHandler(handler);

    }

    /**
     * Builds one tile whose tag carries its item, so the click handler knows which item to move.
     */
    public void addView(final LineBreakLayout layout, Item item)
    {

        TextView textView = new TextView(this);
        textView.setWidth(item_width);
        textView.setHeight((int) DrawUtil.dp2px(this, 25));
        textView.setText(item.getmTitle());
        textView.setTag(item);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.b_custom_textview);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Item item = (Item) v.getTag();
                // The lists are updated before the view is removed and before the fragment gets
                // the selected list, so the fragment sees the item already added.
                selectedItemList.add(item);
                unselectedItemList.remove(item);
                v.setOnClickListener(null);
                layout.removeView(v);
                fragment.setSelectedItemList(selectedItemList);
                fragment.refreshCoolDragAndDropGridViewHeight();

            }
        });
        layout.addView(textView);
    }

    public void onChanged(boolean checkState, View v)
    {
        if (checkState)
        {
            Toast.makeText(this, "开", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "关", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.xiangmuguanli_back:
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        // Consumes back only; other keys (volume and the rest) go on as usual.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Clears both lists and the tile layout first, so it can run again without duplicating items.
     */
    private void initDb()
    {
        if (unselectedItemList == null)
        {
            unselectedItemList = new ArrayList<Item>();
        }
        else
        {
            unselectedItemList.clear();
        }

        if (selectedItemList != null)
        {
            selectedItemList.clear();
        }
        if (layout_up != null)
        {
            layout_up.removeAllViews();
        }

        List<Item> itemList = null;
        try
        {
            itemList = db.findAll(Selector.from(Item.class).orderBy("position"));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        if (itemList != null)
        {
            for (Item item : itemList)
            {
                // 1 为已选，0 为未选
                switch (item.getSelected())
                {
                    case 1:
                        selectedItemList.add(item);
                        break;
                    case 0:
                        unselectedItemList.add(item);
                        addView(layout_up, item);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }
    /**
     * Deletes every Item row, then saves both lists with positions renumbered from 0 within each
     * list. If the delete fails, the saves still run.
     */
    @Override
    protected void onPause()
    {
        try
        {
            db.deleteAll(Item.class);
        }
        catch (DbException e1)
        {
            e1.printStackTrace();
        }
        for(int i=0;i<selectedItemList.size();i++)
        {
            Item item = selectedItemList.get(i);
            item.setPosition(i);
            item.setSelected(1);
            selectedItemList.set(i, item);
        }
        for(int i=0;i<unselectedItemList.size();i++)
        {
            Item item = unselectedItemList.get(i);
            item.setPosition(i);
            item.setSelected(0);
            unselectedItemList.set(i, item);
        }
        try
        {
            db.saveAll(selectedItemList);
            db.saveAll(unselectedItemList);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onClick(Item item)
    {
        // The fragment owns the current selected list, so it is read back before the item is
        // returned to the tiles.
        selectedItemList = fragment.getSelectedItemList();
        unselectedItemList.add(item);
        addView(layout_up, item);
    }

    @Override
    public void onPositionChange()
    {
        selectedItemList = fragment.getSelectedItemList();
    }

}
