/*
 * Supplies a GridView with tiles for a user's storage slots. It picks one of eight layouts for
 * each item from the item's slot attribute, and runs the dialogs and network calls behind the
 * action tiles. getView inflates and binds a layout for each type and stores the found child views
 * in a typed holder, set as the view's tag, so recycled views can be rebound without new lookups.
 * The free-slot tile leads through dialogUnlock, dialogZhifubao and unLock to unlockSuccess. The
 * charged-slot tile leads through dialogMai and gouMai to zhifu. The account text and the trade
 * identifiers pass between these steps through instance fields, so each step relies on the one
 * before it having set them.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MyHomeEditFolder;
import com.obtatix.flashtag.activity.personalcenter.MyHomeNewFolder;
import com.obtatix.flashtag.activity.personalcenter.SysfolderActivity;
import com.obtatix.flashtag.model.personalcenter.XinjianData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyHomeSellerFileGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    BitmapUtils bitmapUtils;
    /**
     * The adapter keeps the caller's list by reference, so the caller must call
     * notifyDataSetChanged after changing it for the grid to show the change.
     */
    private List<XinjianData> list;// list类，用于存储gridview中的数据
    /**
     * Points to the input of the most recently opened account dialog. It is reassigned each time
     * dialogZhifubao runs, and its click handler reads it.
     */
    private EditText et_zhifubao;
    /**
     * Set from the account dialog's input just before unLock is called. unLock sends this field's
     * value as alipayAccount, so the order of those two steps matters.
     */
    private String zhifubao;
    /**
     * Both trade fields are filled by the gouMai success handler on the UI thread, right before
     * zhifu reads them. If zhifu ran before a successful purchase reply, it would see them unset.
     */
    private String tradeId;
    private String out_trade_no;
    // constructor for custom adapter.
    public MyHomeSellerFileGridViewAdapter(Context context,List<XinjianData> list) {
        // The context is used to inflate views, build dialogs and start activities. zhifu also
        // casts it to Activity, so the purchase path needs an Activity here.
        this.context=context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // inflater.getContext() is the same context passed in, so the image loader is tied to that
        // context too.
        bitmapUtils = new BitmapUtils(inflater.getContext());
    };
    
    /*
     * 该方法返回list中元素的个数
     */
    @Override
    public int getCount() {
        // The tile count is the list size, with no extra tiles added. The "new folder" tile (type
        // 2) must therefore be an entry in the list itself.
        return list.size();
    }

    /*
     * 通过position事先去的list中的item
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /*
     * 这个方法通过定义item的唯一Id来取得元素的id值，在这里我就讲id值可以设定成position
     * 的值，也可以实现同样的效果
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when items are added, removed or
        // reordered.
        return position;
    }

    /*
     * 这个方法里需要返回所有Item显示的视图，例如我们可以简单的使用一个TextView,这样的话xml文件省了 ，当然，我们用xml文件加载也没问题
     * 如果是一个xml文件，那么就有inflate的操作 getLayoutInflater()...这里有ViewHodler的使用
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type comes from the item's slot attribute (see getItemViewType). GridView uses the
        // same value to hand back only a recycled view that was inflated for that type, which
        // keeps the casts of getTag() below safe.
        int type=getItemViewType(position);
       Log.v("dd898989", type+"");
        // A null convertView means no recycled view of this type is available. The view is then
        // inflated, its holder is built and tagged, and click listeners are attached once. A
        // recycled view (else branch) keeps its listeners and only has its data rebound.
        if (convertView == null) {
            switch (type) {
            // 以下 收费
            case 4:
                
                // The charged-slot tile shows fixed text and no item data. Its button starts the
                // purchase flow through dialogMai.
                final viewHolder4 holder4 = new viewHolder4();
                convertView = inflater.inflate(
                        R.layout.item_gridview_fee_goodsallocation,
                        null);
                
                holder4.placeName = (TextView) convertView.findViewById(R.id.textView1);
                holder4.button1 = (Button) convertView.findViewById(R.id.button1);
                convertView.setTag(holder4);
                
                holder4.placeName.setText("收费货位");
               holder4.button1.setOnClickListener(new View.OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   dialogMai();
               }
           });
                break;
            //以下是无法图标                     
            case 5:  
                // Each of types 5, 6 and 3 binds the name, the note count and four preview images,
                // and a tap opens SysfolderActivity with the item's placename and placeId.
                final viewHolder5 holder5 = new viewHolder5();
                convertView = inflater.inflate(
                        R.layout.item_gridview_other_zidinyi,
                        null);
                holder5.root=convertView;
                // The click listener below reads holder5.position when it is tapped, not the
                // captured position. Because the recycle branch updates this field, a reused view
                // opens the item it currently shows.
                holder5.position=position;
                holder5.placeName = (TextView) convertView.findViewById(R.id.textView1);
                holder5.noteNum = (TextView) convertView.findViewById(R.id.textView2);
                holder5.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder5.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder5.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder5.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
               
               holder5.placeName.setText(list.get(position).getPlaceName());
               // Appending "" turns the int count into text. Passing the int straight to setText
               // would make Android treat it as a string resource id.
               holder5.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder5.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder5.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder5.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder5.img4, list.get(position).getUrl4());
               
               
               // The listener is attached to the whole tile root, so a tap anywhere on it opens
               // the folder view.
               holder5.root.setOnClickListener(new View.OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,SysfolderActivity.class);
                   Bundle bundle=new Bundle();
                   bundle.putString("placename", list.get(holder5.position).getPlaceName());
                   bundle.putInt("placeId", list.get(holder5.position).getPlaceId());
                   intent.putExtras(bundle);
                   context.startActivity(intent);
               }
            });
                
                convertView.setTag(holder5);
                break;
            //以下是自定义货位                     
            case 6:   
                // Type 6 uses the same free-slot layout as types 0 and 7, but only type 6 records
                // its position and reacts to taps.
                final viewHolder6 holder6 = new viewHolder6();
                
                convertView = inflater.inflate(
                        R.layout.item_gridview_free_goodsallocation,
                        null);
                holder6.root=convertView;
                holder6.position=position;
                holder6.placeName = (TextView) convertView.findViewById(R.id.textView1);
                holder6.noteNum = (TextView) convertView.findViewById(R.id.textView2);
                holder6.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder6.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder6.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder6.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
               
               holder6.placeName.setText(list.get(position).getPlaceName());
               holder6.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder6.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder6.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder6.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder6.img4, list.get(position).getUrl4());
               convertView.setTag(holder6);
               // Here the tag is set before the listener is attached, unlike type 5. The order has
               // no effect, because the listener only reads the holder at click time.
               holder6.root.setOnClickListener(new View.OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,SysfolderActivity.class);
                   Bundle bundle=new Bundle();
                   bundle.putString("placename", list.get(holder6.position).getPlaceName());
                   bundle.putInt("placeId", list.get(holder6.position).getPlaceId());
                   intent.putExtras(bundle);
                   context.startActivity(intent);
               }
            });
                
                break;
            // 以下免费
            case 1:
                
                // The free-slot tile shows fixed text. Its button starts the chain dialogUnlock,
                // dialogZhifubao, unLock, unlockSuccess.
                final viewHolder1 holder = new viewHolder1();
                convertView = inflater.inflate(
                        R.layout.item_gridview_goodsallaction_lock,
                        null);
                
                holder.placeName = (TextView) convertView.findViewById(R.id.textView1);
                holder.button1 = (Button) convertView.findViewById(R.id.button1);
                convertView.setTag(holder);
                
                holder.placeName.setText("免费货位");
               holder.button1.setOnClickListener(new View.OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   dialogUnlock();
               }
           });
                break;
            //以下新建文件夹、全局固定隐藏
            case 2: 
                
                // The "new folder" tile has no item data bound. Only its inner layout takes taps,
                // which open MyHomeNewFolder.
                final viewHolder2 holder1 =new viewHolder2();
                convertView = inflater.inflate(
                        R.layout.item_gridview_newfile_si,
                        null);
                holder1.lin1 = (LinearLayout)convertView
                        .findViewById(R.id.xin);
                holder1.lin1.setOnClickListener(new View.OnClickListener()
                {
                 
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context,MyHomeNewFolder.class);
                        // The activity is started from the tapped view's context rather than the
                        // adapter's field. Both come from the same inflater here.
                        v.getContext().startActivity(intent);
                    }
                });
                convertView.setTag(holder1);
                break;
            //以下查看资源、自定义货位 
            case 3: 
                  //声明item布局视图
               final viewHolder3 holder3 = new viewHolder3();
               // Type 3 matches type 5 but adds an edit button, so its holder also keeps button1.
               convertView =inflater.inflate(R.layout.item_gridview_userdefined_file,null);
               holder3.root=convertView;
               holder3.position=position;
               holder3.placeName=(TextView) convertView.findViewById(R.id.textView1);
               holder3.noteNum=(TextView) convertView.findViewById(R.id.textView2);
               holder3.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
               holder3.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
               holder3.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
               holder3.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
               holder3.button1=(Button) convertView.findViewById(R.id.button1);
              
                       
              
               holder3.placeName.setText(list.get(position).getPlaceName());
               holder3.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder3.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder3.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder3.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder3.img4, list.get(position).getUrl4());
               
               
               holder3.root.setOnClickListener(new View.OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,SysfolderActivity.class);
                   Bundle bundle=new Bundle();
                   bundle.putString("placename", list.get(holder3.position).getPlaceName());
                   bundle.putInt("placeId", list.get(holder3.position).getPlaceId());
                   intent.putExtras(bundle);
                   context.startActivity(intent);
               }
            });
               holder3.button1.setOnClickListener(new View.OnClickListener()
            {
            
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(context,MyHomeEditFolder.class);
                Bundle bundle=new Bundle();
                // The edit screen gets the slot's placeId under the key folderId, plus its note
                // count. Both are read through holder3.position, so they follow the recycled item.
                bundle.putInt("folderId", list.get(holder3.position).getPlaceId());
                bundle.putInt("noteNum", list.get(holder3.position).getNoteNum());
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
         });
                convertView.setTag(holder3);
                break;
            case 7:
                   // Type 7 only displays data. It keeps no position and attaches no click
                   // listener, so its tiles do nothing when tapped.
                   final viewHolder7 holder7 = new viewHolder7();
                   convertView = inflater.inflate(
                           R.layout.item_gridview_free_goodsallocation,
                           null);
                   holder7.root=convertView;
                   holder7.placeName = (TextView) convertView.findViewById(R.id.textView1);
                   holder7.noteNum = (TextView) convertView.findViewById(R.id.textView2);
                   holder7.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
                   holder7.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
                   holder7.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
                   holder7.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
                  
                  holder7.placeName.setText(list.get(position).getPlaceName());
                  holder7.noteNum.setText(list.get(position).getNoteNum()+"");
                  bitmapUtils.display(holder7.img1, list.get(position).getUrl1());
                  bitmapUtils.display(holder7.img2, list.get(position).getUrl2());
                  bitmapUtils.display(holder7.img3, list.get(position).getUrl3());
                  bitmapUtils.display(holder7.img4, list.get(position).getUrl4());
                  convertView.setTag(holder7);
                  break;
            case 0:    
              
                // Type 0 also only displays data. Its holder has no root or position field, since
                // no listener needs them.
                final viewHolder0 holder0 = new viewHolder0();
                convertView = inflater.inflate(
                        R.layout.item_gridview_free_goodsallocation,
                        null);
                
                holder0.placeName = (TextView) convertView.findViewById(R.id.textView1);
                holder0.noteNum = (TextView) convertView.findViewById(R.id.textView2);
                holder0.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder0.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder0.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder0.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
               
               holder0.placeName.setText(list.get(position).getPlaceName());
               holder0.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder0.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder0.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder0.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder0.img4, list.get(position).getUrl4());
               convertView.setTag(holder0);
               
                break;
            }
            
            // The row height comes from a dimension resource and is set only on newly inflated
            // views. Recycled views keep the height they already have.
            float height=context.getResources().getDimension(R.dimen.dp_235);
            // The layouts are inflated with a null parent, so their root layout params are
            // dropped. GridView needs AbsListView.LayoutParams on each child, which is why they
            // are set here. If the type matches no case from 0 to 7, convertView is still null
            // when this step is reached.
            AbsListView.LayoutParams  param =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height);
            convertView.setLayoutParams(param);
            
            
         } else {
            // Rebinding a recycled view: its tag is cast to the holder for this type, and only the
            // data-bearing fields are refreshed.
            switch (type) {
            case 0:
                
                final viewHolder0 holder0 = (viewHolder0)convertView.getTag();
               holder0.placeName.setText(list.get(position).getPlaceName());
               holder0.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder0.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder0.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder0.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder0.img4, list.get(position).getUrl4());
               break;
            case 1:
                 //声明item布局视图
                final viewHolder1 holder = (viewHolder1) convertView
                        .getTag();
               // The fixed label is rewritten, although the same text was set when the view was
               // inflated.
               holder.placeName.setText("免费货位");
                break;
            case 2: 
                
                  // The new-folder tile has nothing to rebind. Its listener from inflation stays
                  // in place.
                  viewHolder2 holder1 =(viewHolder2) convertView.getTag();
                break;
            case 3: 
                  //声明item布局视图
                  viewHolder3 holder3 =(viewHolder3) convertView.getTag();
                  // Updating position is what points the existing root and edit-button listeners
                  // at the item now shown.
                  holder3.root=convertView;
                  holder3.position=position;
                  
                 holder3.placeName.setText(list.get(position).getPlaceName());
                 holder3.noteNum.setText(list.get(position).getNoteNum()+"");
                 bitmapUtils.display(holder3.img1, list.get(position).getUrl1());
                 bitmapUtils.display(holder3.img2, list.get(position).getUrl2());
                 bitmapUtils.display(holder3.img3, list.get(position).getUrl3());
                 bitmapUtils.display(holder3.img4, list.get(position).getUrl4());
                 
                break;
            case 4:
                //声明item布局视图
               viewHolder4 holder4 =(viewHolder4) convertView.getTag();

               // Only the fixed label and the first image are refreshed for the charged tile. Its
               // button listener from inflation is kept.
               holder4.placeName.setText("收费货位");
               bitmapUtils.display(holder4.img1, list.get(position).getUrl1());
                break;
            case 5:
                //声明item布局视图
               viewHolder5 holder5 =(viewHolder5) convertView.getTag();
               // Updating position makes the tile's existing click listener open the item now
               // shown.
               holder5.position=position;

                holder5.placeName.setText(list.get(position).getPlaceName());
                holder5.noteNum.setText(list.get(position).getNoteNum()+"");
                bitmapUtils.display(holder5.img1, list.get(position).getUrl1());
                bitmapUtils.display(holder5.img2, list.get(position).getUrl2());
                bitmapUtils.display(holder5.img3, list.get(position).getUrl3());
                bitmapUtils.display(holder5.img4, list.get(position).getUrl4());
                break;
           case 6:
                viewHolder6 holder6 =(viewHolder6)convertView.getTag();   
               holder6.placeName.setText(list.get(position).getPlaceName());
               holder6.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder6.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder6.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder6.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder6.img4, list.get(position).getUrl4());
               // position is updated after binding, but before any tap can read it, so the
               // listener still opens the right item.
               holder6.position=position;
               break;
            case 7:
                viewHolder7 holder7 =(viewHolder7)convertView.getTag();   
               holder7.placeName.setText(list.get(position).getPlaceName());
               holder7.noteNum.setText(list.get(position).getNoteNum()+"");
               bitmapUtils.display(holder7.img1, list.get(position).getUrl1());
               bitmapUtils.display(holder7.img2, list.get(position).getUrl2());
               bitmapUtils.display(holder7.img3, list.get(position).getUrl3());
               bitmapUtils.display(holder7.img4, list.get(position).getUrl4());
                
                break;
            }
       }
        // The returned view is either newly built or recycled. In both cases it carries a holder
        // tag that matches its type.
        return convertView;
    }

    /**
     * 8种类型的货位
     * 
     * @return
     */
    @Override
    public int getViewTypeCount()
    {
        // There are eight types, so getItemViewType must return only values 0 to 7. GridView uses
        // the type as an index into its recycle pools.
        return 8;
    }
    /**
     * item的类型即其货位属性
     * 
     * @return
     */
    @Override
    public int getItemViewType(int position)
    {
        XinjianData msg = list.get(position);
        // The slot attribute is used directly as the view type. There is no mapping or range
        // check, so the data decides the layout.
        int type = msg.getHuoweishuxing();
        return type;
    }

    
    // 以下是各种item货位的viewholder
    public class viewHolder4
    {
        public TextView placeName;
        public ImageView img1;
       public Button button1;
        public int huoweishuxing;
    }
    /**
     * The position field is rewritten on each bind and read by the click listener when a tap
     * happens.
     */
    public class viewHolder5
    {
        public int position;
        public TextView placeName;
        public TextView noteNum;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
       public View root;
        public int huoweishuxing;
    }
    /**
     * Same shape as viewHolder5. Its position field is updated in both branches of getView.
     */
    public class viewHolder6
    {
        public int position;
        public TextView placeName;
        public TextView noteNum;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
       public View root;
        public int huoweishuxing;
    }
    /**
     * Adds button1 to the viewHolder5 shape, and both the root and edit-button listeners read
     * position.
     */
    public class viewHolder3
    {
        public int position;
        public TextView placeName;
        public TextView noteNum;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
       public View root;
       public Button button1;
        public int huoweishuxing;
    }
    /**
     * Has no position field, because type 7 tiles get no click listener.
     */
    public class viewHolder7
    {
        public TextView placeName;
        public TextView noteNum;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
       public View root;
        public int huoweishuxing;
    }
    /**
     * Holds only the tappable inner layout of the new-folder tile.
     */
    public class viewHolder2
    {
        public LinearLayout lin1;
        public int huoweishuxing;
    }
    /**
     * Holds the label and the unlock button of the free-slot tile.
     */
    public class viewHolder1
    {
        public TextView placeName;
        public Button button1;
        public int huoweishuxing;
    }
    /**
     * Has no root or position field, because type 0 tiles are display-only.
     */
    public class viewHolder0
    {
        public TextView placeName;
        public TextView noteNum;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
        public int huoweishuxing;
    }

    // 对话框1 解锁内容dialog
    public void dialogUnlock()
    {
        Log.v("dd0000011111", "111");
        // Each call builds a new dialog from the adapter's context, so the dialog lives as long as
        // that context's window.
        final Dialog dialog =new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_alter_isunlock);
        dialog.show();
        Button butto2=(Button) dialog.findViewById(R.id.bt2);                      
        butto2 .setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The account dialog is opened before this one is dismissed, so the user goes
                // straight from one to the other.
                dialogZhifubao();
                dialog.dismiss();

            }
        });
        // bt1 only closes the dialog, ending the unlock flow without any request.
        Button btn1=(Button)dialog.findViewById(R.id.bt1);
        btn1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }
    // 对话框2 输入支付宝
    public void dialogZhifubao()
    {
        Log.v("dd0000011111", "111");
        // This dialog collects the payment account for the unlock request.
        final Dialog dialog =new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_alter_shuruzhifubao);
        dialog.show();
        
        et_zhifubao = (EditText) dialog.findViewById(R.id.et1);
        Button butto2=(Button) dialog.findViewById(R.id.bt2);                                       // 对话框2 
        butto2 .setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The text is stored in the field right away, because unLock reads the field and
                // not a parameter.
                zhifubao = et_zhifubao.getText().toString();
                // An empty input only shows a toast and leaves the dialog open for another try.
                if(!zhifubao.isEmpty()){
                    // isMobile returns one of "mobile", "mail" or "error". The input is accepted
                    // only when it returns "mobile" or "mail", and any other result leaves the
                    // dialog open with a toast.
                    if (!isMobile(zhifubao).equals("mobile")
                            && !isMobile(zhifubao).equals("mail")) {
                        T.showShort(context, "支付账号账号不正确，请输入正确的支付宝账号");
                    } else {
                        // The listener passed here runs unlockSuccess only after the server
                        // answers with code 2000.
                        unLock(new AfterCheckListener() {
                            @Override
                            public void afterCheck() {
                                unlockSuccess();
                            }
                        });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // its result. Failures are reported later only as toasts.
                        dialog.dismiss();
                    }
                }else{
                    T.showShort(context, "请输入支付宝账号！！");
                }
                

            }
        });
        Button btn1=(Button)dialog.findViewById(R.id.bt1);
        btn1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callback that unLock posts to the UI thread after a successful response, so its work may
     * touch views.
     */
    interface AfterCheckListener {
        void afterCheck();
    }

    /**
     * Sends the unlock request with the logged-in user's id and token and the stored account.
     * LoginUtil.user is read without a null check, so a user must be logged in before this is
     * called.
     */
    private void unLock(final AfterCheckListener listener) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
        params.addBodyParameter("token", LoginUtil.user.getToken());
        params.addBodyParameter("alipayAccount", zhifubao);
        // The request is asynchronous. The callback is wrapped in MyRequestCallBack together with
        // the context and a flag, and the results arrive in onSuccess or onFailure below.
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.GET_TurnToSeller, params,
                new MyRequestCallBack(context,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                L.v("Main",
                                        "responseInfo:" + responseInfo.result);
                                // The response body is parsed into a Result, and its code string
                                // picks the branch. Integer.valueOf throws NumberFormatException
                                // if the code is not a number.
                                final Result resultBean = JsonUtils.readValue(
                                        responseInfo.result, Result.class);
                                switch (Integer.valueOf(resultBean.getCode())) {
                                    case 2000: // 解锁成功

                                        // The listener runs through the UI handler, because
                                        // unlockSuccess builds a dialog, which must happen on the
                                        // main thread.
                                        HandlerUtil.getUIHandler().post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.afterCheck();
                                                        }
                                                    }
                                                });
                                        break;

                                    // Any code other than 2000 shows the server's reason text and
                                    // leaves the local user unchanged.
                                    default:
                                        T.showShort(context,
                                                resultBean.getReason());
                                        break;
                                }
                            }

                            // A transport failure shows the library's message. The listener is not
                            // called, so no local role change happens.
                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                T.showShort(context, msg);
                            }
                        }, true));
    }
    // 对话框3 解锁成功
    public void unlockSuccess()
    {
        Log.v("dd0000011111", "111");
       // The user object is checked for null here before its role is set to "2" in memory. This
       // method does not send that change anywhere.
       if (LoginUtil.user != null) {
           LoginUtil.user.setRole("2");
       } else {
           T.showShort(context, "用户未获取");
       }
        final Dialog dialog =new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_alter_unlocksuccess);
        dialog.show();
        // A one-shot Timer closes the success dialog after 1000 ms, then cancels itself so its
        // thread ends.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1000);
      
    }
    // 判断账号是手机号、邮箱还是错误格式
    public static String isMobile(String account){
        // Mobile pattern: exactly 11 digits, starting with 13, 14, 17, 18 or 19 followed by any
        // digit, or with 15 followed by any digit except 4. A string starting 154 therefore fails.
        // The \d{8} tail makes up the last eight digits.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        // Mail pattern: a local part of letters, digits, underscore, hyphen or dot, then @, then
        // either dot-ended domain labels or a bracketed dotted-number prefix, ending in 2 to 4
        // letters or 1 to 3 digits, with an optional closing bracket.
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(account);
        Matcher m2 = pattern.matcher(account);
        // The mobile test runs first, so a string matching both patterns returns "mobile". Both
        // patterns are compiled again on every call.
        String res = m.matches()?"mobile":(m2.matches()?"mail":"error");
        return res;
    }
    
    // 购买收费货位对话框
    public void dialogMai()
    {
        Log.v("dd0000011111", "111");
        // The purchase confirmation dialog uses button1 and button2 as its ids, unlike the bt1 and
        // bt2 used by the unlock dialogs.
        final Dialog dialog =new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_mai_goodsallocation);
        dialog.show();
        // button2 only closes the dialog, ending the purchase flow without any request.
        Button butto2=(Button) dialog.findViewById(R.id.button2);
        butto2 .setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

            }
        });
        Button btn1=(Button)dialog.findViewById(R.id.button1);
        btn1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The purchase request is sent before the dialog closes. Its result shows up
                // later, through zhifu or a toast.
                gouMai();
                dialog.dismiss();
            }
        });
    }

    private void gouMai() {
        // Asks the server to create a purchase for the logged-in user, sending only the user id
        // and token. As in unLock, LoginUtil.user must be set before this is called.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
        params.addBodyParameter("token", LoginUtil.user.getToken());
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.GET_BuyShelfApply, params,
                new MyRequestCallBack(context,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                L.v("Main",
                                        "responseInfo:" + responseInfo.result);
                                final Result resultBean = JsonUtils.readValue(
                                        responseInfo.result, Result.class);
                                // Code 2000 moves on to payment. Any other code shows the server's
                                // reason and stops there.
                                switch (Integer.valueOf(resultBean.getCode())) {
                                    case 2000: // 购买收费货位成功

                                        HandlerUtil.getUIHandler().post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The result is read as an untyped map. Each needed
                                                        // entry is converted to a String through the shared
                                                        // ObjectMapper, not cast directly.
                                                        Map<?, ?> map = resultBean
                                                                .getResult();
                                                        String marksTemp = JsonUtils
                                                                .getObjectMapper()
                                                                .convertValue(
                                                                        map.get("tradeId"),
                                                                        String.class);
                                                        // The trade fields must be assigned before zhifu is
                                                        // called, because zhifu reads them from the fields
                                                        // and takes no arguments.
                                                        tradeId=marksTemp;
                                                         String notePicCountTemp =
                                                         JsonUtils.getObjectMapper().convertValue(map.get("out_trade_no"),
                                                         String.class);
                                                         out_trade_no=notePicCountTemp;
                                                         // Payment starts on the UI thread right after the
                                                         // purchase reply, with no further confirmation from
                                                         // the user.
                                                         zhifu();
                                                         
                                                    }
                                                });
                                        break;

                                    default:
                                        T.showShort(context,
                                                resultBean.getReason());
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                T.showShort(context, msg);
                            }
                        }, true));
    }
    
    private void zhifu(){
        // Logs the trade id and the out trade number joined with no separator.
        LogUtil.log(tradeId+out_trade_no);
        // The adapter's context is cast to Activity, so the adapter must have been built with an
        // Activity for this path to work.
        PayDemoActivity zhifu=new PayDemoActivity((Activity) context);
        zhifu.setTradeNubmer(out_trade_no);
        zhifu.setWho("gu");
        // The out trade number is passed through setTradeNubmer and the tradeId through pay,
        // together with the literal string "0.01".
        zhifu.pay("0.01",tradeId);
    }
}
